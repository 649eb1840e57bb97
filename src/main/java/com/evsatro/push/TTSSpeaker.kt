/*
 * Keeps one shared TextToSpeech engine. The first init creates it and later calls leave it as is;
 * its language is set to Chinese once the engine reports success.
 */
package com.evsatro.push

import android.content.Context
import android.speech.tts.TextToSpeech

import java.util.Locale

/**
 * The speech engine that reads order notices aloud.
 */
object TTSSpeaker {

    private var tts: TextToSpeech? = null

    fun init(context: Context) {
        if (tts == null) {
            tts = TextToSpeech(context) { status ->
                if (status == TextToSpeech.SUCCESS) tts?.language = Locale.CHINESE
            }
        }
    }
}
