/*
 * Builds its list in code: a RecyclerView in which each row shows one order from the last loaded
 * reply. fetchData watches the shared ticked-order list, so every change redraws the rows, and
 * then loads the orders. A "notifyOrderList" EventBus message reloads the list. The subscription
 * and the pending requests tagged with this fragment end with the view. Each load posts the order
 * count for the matching tab badge.
 */
package com.evsatro.normalMode.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.TextView

import androidx.fragment.app.activityViewModels
import androidx.recyclerview.widget.RecyclerView

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.evsatro.base.BaseFragment
import com.evsatro.http.JSONCallBack
import com.evsatro.http.UrlConstants
import com.evsatro.model.MessageEvent
import com.evsatro.util.CommonUtils
import com.evsatro.util.RecyclerViewNoBugLinearLayoutManager
import com.example.runfastpeisong.R
import com.zhy.http.okhttp.OkHttpUtils

import okhttp3.Call

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * The courier's orders of one type (argument "type": 2 assigned, 3 to pick up, 4 delivering, 5 delivered).
 * Its count goes to the tab badges; rows of types 3 and 4 can be ticked for a route.
 */
open class OrdersFragment : BaseFragment() {

    /**
     * This is scoped to the host activity, so the main screen and every list share the same ticked
     * ids.
     */
    private val viewModel: OrdersFragmentViewModel by activityViewModels()
    private var type = 0
    private var orders: List<JSONObject> = emptyList()
    private lateinit var adapter: RecyclerView.Adapter<RecyclerView.ViewHolder>

    override fun initViews(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?) {
        // Registering here and unregistering in onDestroyView gives each created view exactly one
        // registration; a second registration would throw.
        EventBus.getDefault().register(this)
        type = requireArguments().getInt("type")
        val recyclerView = RecyclerView(inflater.context)
        recyclerView.layoutManager = RecyclerViewNoBugLinearLayoutManager(inflater.context)
        adapter = object : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = object :
                RecyclerView.ViewHolder(inflater.inflate(R.layout.item_order, parent, false)) {}

            override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) = bindOrder(holder.itemView, orders[position])

            override fun getItemCount() = orders.size
        }
        recyclerView.adapter = adapter
        view = recyclerView
    }

    override fun initVariables() {}

    override fun fetchData() {
        // The observer uses the view's lifecycle, so it goes away with the view. Any tick anywhere
        // redraws all rows to refresh the checkbox states.
        viewModel.getSelectOrderIds().observe(viewLifecycleOwner) { adapter.notifyDataSetChanged() }
        loadOrders()
    }

    private fun bindOrder(row: View, order: JSONObject) {
        val id = order.getString("order_id")
        row.findViewById<TextView>(R.id.tv_order_shop).text = "#" + id + " " + order.getString("shop_name")
        row.findViewById<TextView>(R.id.tv_order_address).text = order.getString("customer_address")
        row.findViewById<TextView>(R.id.tv_order_deadline).text = "送达时限 " + order.getString("deadline")
        val checkBox = row.findViewById<CheckBox>(R.id.cb_select)
        checkBox.visibility = if (type == 3 || type == 4) View.VISIBLE else View.GONE
        // The listener is cleared before the checked state is set, so a recycled row does not
        // report the previous order's tick to the view model.
        checkBox.setOnCheckedChangeListener(null)
        // The view model starts this value as an empty list, so it is never null here.
        checkBox.isChecked = viewModel.getSelectOrderIds().value!!.contains(id)
        checkBox.setOnCheckedChangeListener { _, checked -> viewModel.selectOrderId(id, checked) }
    }

    private fun loadOrders() {
        OkHttpUtils.get().url(UrlConstants.GET_ORDER_LIST).headers(CommonUtils.getHeader())
            .addParams("type", type.toString()).tag(this).build().execute(object : JSONCallBack() {
                override fun onResponse(response: JSONObject?, id: Int) {
                    if (response == null || response.getIntValue("code") != 200) {
                        // A non-200 reply shows its own message and a null reply shows a network
                        // error; in both cases the old rows stay.
                        CommonUtils.toast(response?.getString("message") ?: "网络异常")
                        return
                    }
                    orders = JSON.parseArray(response.getString("data"), JSONObject::class.java)
                    adapter.notifyDataSetChanged()
                    // Types 1 and 2 feed the open-orders tab dots, and 3 and 4 feed the my-orders
                    // tab dots. Other types, such as 5, return before posting.
                    val action = when (type) {
                        1 -> "OpenOrdersFragment.changeDot0"
                        2 -> "OpenOrdersFragment.changeDot1"
                        3 -> "MyOrdersFragment.changeDot0"
                        4 -> "MyOrdersFragment.changeDot1"
                        else -> return
                    }
                    // Counts above 99 are capped: 120 orders post "99+", while 7 orders post "7".
                    EventBus.getDefault().post(MessageEvent(action, if (orders.size > 99) "99+" else orders.size.toString()))
                }

                override fun onError(call: Call, e: Exception, id: Int) {
                    CommonUtils.toast("网络异常")
                }
            })
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun notifyOrderList(event: MessageEvent) {
        // Every MessageEvent reaches this subscriber, so only the matching action triggers a
        // reload.
        if (event.action == "notifyOrderList") loadOrders()
    }

    // the pager drops the views of far pages and makes them again, so the subscription follows the view
    override fun onDestroyView() {
        super.onDestroyView()
        EventBus.getDefault().unregister(this)
        // Cancels this fragment's running requests, so a late reply does not update rows for a
        // view that is gone.
        OkHttpUtils.getInstance().cancelTag(this)
    }
}
