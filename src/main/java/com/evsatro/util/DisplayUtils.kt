/*
 * Converts dp to pixels with the system density, rounded; for example, 3 dp at density 1.5 gives
 * 5.
 */
package com.evsatro.util

import android.content.res.Resources

fun dp2px(dp: Int): Int = (dp * Resources.getSystem().displayMetrics.density + 0.5f).toInt()
