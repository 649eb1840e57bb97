/*
 * Shows the courier's orders as three swipeable tabs, each an OrdersFragment given a different
 * "type", plus two banners: one for an overtime order and one for missing location access. A
 * five-minute RxJava timer polls the server and shows or hides the overtime banner. A
 * "checkOverTimeOrder" EventBus message triggers the same poll. The returned status is kept so
 * that tapping the banner can pick the matching tab. Greenrobot EventBus messages set count badges
 * on the first two tabs, and their sum is forwarded through the app's own EventBus. Registration
 * in initViews is paired with unregistering, cancelling requests and disposing the timer in
 * onDestroy.
 */
package com.evsatro.normalMode.fragments

import android.content.Intent
import android.os.Bundle
import android.provider.Settings
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.widget.LinearLayoutCompat
import androidx.viewpager.widget.ViewPager

import com.alibaba.fastjson.JSONObject
import com.example.runfastpeisong.R
import com.flyco.tablayout.SlidingTabLayout
import com.evsatro.base.BaseFragment
import com.evsatro.event.MainRefreshMessageNumEvent
import com.evsatro.http.JSONCallBack
import com.evsatro.http.UrlConstants
import com.evsatro.model.MessageEvent
import com.evsatro.util.CommonUtils
import com.evsatro.util.Global
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItemAdapter
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItems
import com.yanzhenjie.permission.AndPermission
import com.zhy.http.okhttp.OkHttpUtils

import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable

import java.util.concurrent.TimeUnit

import okhttp3.Call

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class MyOrdersFragment : BaseFragment() {

    /**
     * Handle of the running poll timer, kept so that loopCheck and onDestroy can stop it.
     */
    private var loopDisposable: Disposable? = null
    private var llOverTimeOrder: LinearLayoutCompat? = null
    private var tabLayout: SlidingTabLayout? = null
    private var pager: ViewPager? = null
    private var llLocationPermission: LinearLayoutCompat? = null
    /**
     * Latest badge counts of tabs 0 and 1, summed into the total posted outward; "99+" is stored
     * as 100.
     */
    private var dot0Num = 0
    private var dot1Num = 0
    /**
     * Status from the last response that reported an overtime order; it stays empty until one does
     * and is left unchanged when a later poll reports none.
     */
    private var overTimeStatus = ""

    override fun initViews(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?) {
        EventBus.getDefault().register(this)
        view = inflater.inflate(R.layout.fragment_my_orders, container, false)
        tabLayout = view.findViewById(R.id.tab_layout)
        pager = view.findViewById(R.id.pager)
        llOverTimeOrder = view.findViewById(R.id.ll_over_time_order)
        llLocationPermission = view.findViewById(R.id.ll_no_location)
        // Status "5" jumps to the second tab; any other value, including the initial empty string,
        // goes to the first.
        llOverTimeOrder!!.setOnClickListener {
            if ("5" == overTimeStatus)
                tabLayout!!.setCurrentTab(1)
            else tabLayout!!.setCurrentTab(0)
        }
        llLocationPermission!!.setOnClickListener {
            // With permission already held, the system location settings open only when the
            // provider is off, and the banner is not re-evaluated here; onResume does that on
            // return.
            if (AndPermission.hasPermissions(
                    this,
                    Global.localPermissions
                )
            ) {
                if (!CommonUtils.isLocationProviderEnabled())
                    requireContext().startActivity(Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS))
            } else
                AndPermission
                    .with(this)
                    .runtime()
                    .permission(Global.localPermissions).onGranted {
                        if (!CommonUtils.isLocationProviderEnabled())
                            requireContext().startActivity(Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS))
                        checkLocationPermission()
                    }.onDenied {
                        if (!CommonUtils.isLocationProviderEnabled())
                            requireContext().startActivity(Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS))
                        checkLocationPermission()
                    }.start()
        }
        // Each tab's OrdersFragment gets its list kind under "type": 3, 4 and 5 for tabs 0, 1 and
        // 2 in that order.
        val bundle0: Bundle = Bundle()
        bundle0.putInt("type", 3)
        val bundle1: Bundle = Bundle()
        bundle1.putInt("type", 4)
        val bundle2: Bundle = Bundle()
        bundle2.putInt("type", 5)

        val adapter = FragmentPagerItemAdapter(
            childFragmentManager, FragmentPagerItems.with(mActivity)
                .add("待取单", OrdersFragment::class.java, bundle0)
                .add("配送中", OrdersFragment::class.java, bundle1)
                .add("已送达", OrdersFragment::class.java, bundle2)
                .create()
        )
        pager!!.adapter = adapter
        tabLayout!!.setViewPager(pager)
    }

    override fun initVariables() {

    }

    override fun fetchData() {
        loopCheck()
    }

    /**
     * The banner is hidden only when the location provider is on and the permissions are held; if
     * either is missing, it shows.
     */
    private fun checkLocationPermission() {
        if (!CommonUtils.isLocationProviderEnabled())
            llLocationPermission!!.visibility = View.VISIBLE
        else {
            if (AndPermission.hasPermissions(
                    this,
                    Global.localPermissions
                )
            )
                llLocationPermission!!.visibility = View.GONE
            else llLocationPermission!!.visibility = View.VISIBLE
        }
    }

    override fun onResume() {
        super.onResume()
        checkLocationPermission()
    }

    private fun loopCheck() {
        // Disposing first keeps repeated fetchData calls from stacking several timers.
        loopDisposable?.dispose()
        // Fires at once (delay 0) and then every 5 minutes, with ticks delivered on the main
        // thread; errors and completion are ignored, so a failed timer just stops.
        Observable.interval(0, 5, TimeUnit.MINUTES).observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<Long> {

                override fun onSubscribe(d: Disposable) {
                    loopDisposable = d
                }

                override fun onNext(aLong: Long) {
                    checkOverTimeOrder()
                }

                override fun onError(e: Throwable) {}

                override fun onComplete() {}
            })
    }

    private fun checkOverTimeOrder() {
        OkHttpUtils.get()
            .url(UrlConstants.CHECK_OVER_TIME_ORDER)
            .headers(CommonUtils.getHeader())
            .tag(MyOrdersFragment::class.java)
            .build()
            .execute(object : JSONCallBack() {
                override fun onResponse(res: JSONObject?, i: Int) {
                    if (res != null) {
                        // A null body, any code other than 200, or a network error leaves both the
                        // banner and overTimeStatus as they were.
                        if (res.getIntValue("code") == 200) {
                            val jsonObject = res.getJSONObject("data")
                            val has_over_time_order: String =
                                jsonObject.getString("has_over_time_order")
                            // The banner shows only for the exact string "1"; a missing field
                            // reads as null and hides it.
                            llOverTimeOrder!!.visibility =
                                if (TextUtils.equals(has_over_time_order, "1")) View.VISIBLE else View.GONE
                            if (TextUtils.equals(has_over_time_order, "1"))
                                overTimeStatus = jsonObject.getString("status")
                        }
                    }
                }

                override fun onError(call: Call, e: Exception, i: Int) {}
            })
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
        OkHttpUtils.getInstance().cancelTag(MyOrdersFragment::class.java)
        loopDisposable?.dispose()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun checkOverTimeOrder(event: MessageEvent) {
        // Every MessageEvent reaches all three subscribers, and each one filters on action so that
        // only the matching one acts.
        if (TextUtils.equals(event.action, "checkOverTimeOrder")) {
            checkOverTimeOrder()
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    fun changeDot0(event: MessageEvent) {
        if (event.action == "MyOrdersFragment.changeDot0") {
            // s1 is "0" to hide the badge, "99+" for an overflowing count, or otherwise a decimal
            // number; any other text makes toInt throw NumberFormatException.
            if (event.s1 == "0") {
                tabLayout!!.hideMsg(0)
                dot0Num = 0
            } else if (event.s1 == "99+") {
                dot0Num = 100
                tabLayout!!.showMsg(0, 100)
            } else {
                dot0Num = event.s1.toInt()
                tabLayout!!.showMsg(0, event.s1.toInt()) //显示数字

            }
            // Posts the combined badge total of both tabs; for example, 3 + 100 = 103 when tab 1
            // shows "99+".
            com.evsatro.util.EventBus.getInstance()
                .post(MainRefreshMessageNumEvent(1, dot0Num + dot1Num))

            // The badge's horizontal margin is the screen width in dp divided by 3, halved, then
            // minus 20; a 1080-pixel screen at density 3.0 gives 360 / 3 = 120, / 2 = 60, - 20 =
            // 40.
            val display = resources.displayMetrics
            tabLayout!!.setMsgMargin(
                0,
                (display.widthPixels / display.density / 3) / 2 - 20,
                10f
            )

            // After each update, the badge is restyled as red text on white with no outline.
            val msgView = tabLayout!!.getMsgView(0)
            msgView.setBackgroundColor(resources.getColor(R.color.white))
            msgView.setTextColor(resources.getColor(R.color.red))
            msgView.setStrokeWidth(0)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun changeDot1(event: MessageEvent) {
        // Mirrors changeDot0 for tab index 1, updating dot1Num instead.
        if (event.action == "MyOrdersFragment.changeDot1") {
            if (event.s1 == "0") {
                tabLayout!!.hideMsg(1)
                dot1Num = 0
            } else if (event.s1 == "99+") {
                dot1Num = 100
                tabLayout!!.showMsg(1, 100)
            } else {
                dot1Num = event.s1.toInt()
                tabLayout!!.showMsg(1, event.s1.toInt()) //显示数字

            }
            com.evsatro.util.EventBus.getInstance()
                .post(MainRefreshMessageNumEvent(1, dot0Num + dot1Num))
            val display = resources.displayMetrics
            tabLayout!!.setMsgMargin(
                1,
                (display.widthPixels / display.density / 3) / 2 - 20,
                10f
            )

            val msgView = tabLayout!!.getMsgView(1)
            msgView.setBackgroundColor(resources.getColor(R.color.white))
            msgView.setTextColor(resources.getColor(R.color.red))
            msgView.setStrokeWidth(0)
        }
    }
}
