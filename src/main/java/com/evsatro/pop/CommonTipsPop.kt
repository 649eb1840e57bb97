package com.evsatro.pop

import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface

/**
 * A tips pop whose buttons hand it to their callbacks; it closes only when a callback dismisses it.
 */
class CommonTipsPop(
    private val context: Context,
    private val title: String,
    private val content: String,
    private val confirm: String,
    private val cancel: String,
    private val onConfirm: (CommonTipsPop?) -> Unit,
    private val onCancel: (CommonTipsPop?) -> Unit
) {
    private var dialog: AlertDialog? = null

    fun show(cancelable: Boolean) {
        val dialog = AlertDialog.Builder(context).setTitle(title).setMessage(content)
            .setPositiveButton(confirm, null).setNegativeButton(cancel, null)
            .setCancelable(cancelable).show()
        // set after show, so that a tap does not close the dialog by itself
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener { onConfirm(this) }
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setOnClickListener { onCancel(this) }
        this.dialog = dialog
    }

    fun dismiss() {
        dialog?.dismiss()
    }
}
