/*
 * Adds a typed view binding to BaseActivity. Subclasses say how to inflate it, the lazy property
 * makes it only once, and onCreate sets its root as the content view.
 */
package com.evsatro.base

import android.os.Bundle
import android.view.LayoutInflater

import androidx.viewbinding.ViewBinding

abstract class BaseViewBindActivity<VB : ViewBinding> : BaseActivity() {

    val binding: VB by lazy { getViewBinding(layoutInflater) }

    abstract fun getViewBinding(inflater: LayoutInflater): VB

    override fun onCreate(savedInstanceState: Bundle?) {
        // BaseActivity.onCreate runs initView, which inflates the binding on first use
        super.onCreate(savedInstanceState)
        setContentView(binding.root)
    }
}
