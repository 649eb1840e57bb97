/*
 * A date and text pair stored as a LitePal table row through LitePalSupport.
 */
package com.evsatro.model

import org.litepal.crud.LitePalSupport

class LogEvent(var date: String? = null, var content: String? = null) : LitePalSupport()
