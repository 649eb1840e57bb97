package com.evsatro.views

import android.app.AlertDialog
import android.app.Dialog
import android.os.Bundle

import androidx.fragment.app.DialogFragment

/**
 * Tells the courier that a deposit is needed before the work state can change.
 */
class DepositDialog : DialogFragment() {

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog =
        AlertDialog.Builder(requireContext())
            .setTitle("暂不满足条件")
            .setMessage("您还未缴纳押金，缴纳后方可切换工作状态")
            .setPositiveButton("知道了", null)
            .create()
}
