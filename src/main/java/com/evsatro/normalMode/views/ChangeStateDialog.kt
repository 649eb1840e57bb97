/*
 * Inflates a reason box with confirm and cancel buttons. Confirm trims the input, then either
 * warns and stays open, or closes and passes the reason on. The listener is set with
 * setIChangeState after creation and is held in a plain field; if none is set, confirm just closes
 * the dialog.
 */
package com.evsatro.normalMode.views

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText

import androidx.fragment.app.DialogFragment

import com.evsatro.util.CommonUtils
import com.example.runfastpeisong.R

/**
 * Asks why the courier wants to change state; a reason goes to IChangeState, an empty one is refused.
 */
class ChangeStateDialog : DialogFragment() {

    fun interface IChangeState {
        fun onChangeState(reason: String)
    }

    private var iChangeState: IChangeState? = null

    fun setIChangeState(iChangeState: IChangeState) {
        this.iChangeState = iChangeState
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.dialog_change_state, container, false)
        val etReason = view.findViewById<EditText>(R.id.et_reason)
        view.findViewById<View>(R.id.btn_confirm).setOnClickListener {
            val reason = etReason.text.toString().trim()
            // Input made only of whitespace trims to empty and is refused the same way as no
            // input.
            if (reason.isEmpty()) {
                CommonUtils.toast("请输入申请理由")
            } else {
                // The dialog is dismissed before the callback, so the callback can show another
                // dialog without this one on top.
                dismiss()
                iChangeState?.onChangeState(reason)
            }
        }
        view.findViewById<View>(R.id.btn_cancel).setOnClickListener { dismiss() }
        return view
    }
}
