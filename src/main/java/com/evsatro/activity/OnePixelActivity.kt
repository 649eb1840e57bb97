/*
 * Shrinks its own window to one pixel at the top-left corner, then registers itself with
 * ScreenManager as its single activity.
 */
package com.evsatro.activity

import android.os.Bundle
import android.view.Gravity

import androidx.appcompat.app.AppCompatActivity

import com.evsatro.util.ScreenManager

/**
 * The 1-pixel activity that ScreenManager keeps while the screen is off.
 */
class OnePixelActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window.setGravity(Gravity.START or Gravity.TOP)
        // Width and height 1 at offset 0,0 keep the window at one pixel, and the START|TOP gravity
        // makes x and y count from the top-left corner.
        window.attributes = window.attributes.also {
            it.x = 0
            it.y = 0
            it.width = 1
            it.height = 1
        }
        ScreenManager.getScreenManagerInstance(this).setSingleActivity(this)
    }
}
