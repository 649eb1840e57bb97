package com.evsatro.services

import android.app.Service
import android.content.Intent
import android.media.MediaPlayer
import android.os.IBinder

import com.example.runfastpeisong.R

/**
 * Loops a silent sound, which keeps the process playing media and so less likely to be killed.
 */
class PlayerMusicService : Service() {

    private var player: MediaPlayer? = null

    override fun onBind(intent: Intent?): IBinder? = null

    override fun onCreate() {
        super.onCreate()
        player = MediaPlayer.create(this, R.raw.silent)?.apply {
            isLooping = true
            start()
        }
    }

    override fun onDestroy() {
        player?.release()
        super.onDestroy()
    }
}
