package com.evsatro.util

import android.os.SystemClock
import android.view.View

/**
 * A click runs action; further clicks within interval ms of it are dropped.
 */
fun View.throttleClicks(interval: Long = 500L, action: (View) -> Unit) {
    var next = 0L
    setOnClickListener {
        val now = SystemClock.elapsedRealtime()
        if (now >= next) {
            next = now + interval
            action(it)
        }
    }
}
