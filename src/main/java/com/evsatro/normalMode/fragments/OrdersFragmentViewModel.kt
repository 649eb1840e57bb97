package com.evsatro.normalMode.fragments

import android.os.Looper

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.evsatro.model.MainHint

/**
 * Shared by the main screen and its order lists: the orders ticked for a route, and the status hints.
 */
class OrdersFragmentViewModel : ViewModel() {

    private val selectOrderIds = MutableLiveData<MutableList<String?>>(mutableListOf())
    private val hints = MutableLiveData<MutableList<MainHint>>(mutableListOf())

    fun getSelectOrderIds(): LiveData<MutableList<String?>> = selectOrderIds

    fun selectOrderId(id: String?, selected: Boolean) {
        val ids = selectOrderIds.value!!.filter { it != id }.toMutableList()
        if (selected) ids.add(id)
        selectOrderIds.value = ids
    }

    fun clearSelectOrderId() {
        selectOrderIds.value = mutableListOf()
    }

    fun getHints(): LiveData<MutableList<MainHint>> = hints

    fun addHint(hint: MainHint) = setHints(hints.value!! + hint)

    fun removeHint(id: Int) = setHints(hints.value!!.filter { it.id != id })

    // the midnight timer removes a hint from its own thread, where LiveData takes only postValue
    private fun setHints(list: List<MainHint>) {
        if (Looper.myLooper() == Looper.getMainLooper()) hints.value = list.toMutableList()
        else hints.postValue(list.toMutableList())
    }
}
