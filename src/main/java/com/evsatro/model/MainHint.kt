/*
 * A row of the hint sheet: id is the key for removal, and listener runs on its button.
 */
package com.evsatro.model

import android.view.View

class MainHint(val id: Int, val title: String, val desc: String?, val button: String, val listener: View.OnClickListener)
