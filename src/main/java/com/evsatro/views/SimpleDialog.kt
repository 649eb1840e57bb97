/*
 * The builder collects a title, a message and one negative button, then shows an alert dialog with
 * them on the given activity.
 */
package com.evsatro.views

import android.app.Activity
import android.app.AlertDialog
import android.content.DialogInterface

class SimpleDialog {

    class Builder {
        private var title: String? = null
        private var message: String? = null
        private var negativeText: String? = null
        private var onNegative: ((DialogInterface?) -> Unit)? = null

        fun setTitle(title: String?) = apply { this.title = title }

        fun setMessage(message: String?) = apply { this.message = message }

        fun setNegativeButton(text: String?, listener: (DialogInterface?) -> Unit) = apply {
            negativeText = text
            onNegative = listener
        }

        /**
         * The negative button closes the dialog after the listener runs. If the text is null,
         * AlertDialog adds no button.
         */
        fun show(activity: Activity): AlertDialog = AlertDialog.Builder(activity)
            .setTitle(title)
            .setMessage(message)
            .setNegativeButton(negativeText) { dialog, _ -> onNegative?.invoke(dialog) }
            .show()
    }
}
