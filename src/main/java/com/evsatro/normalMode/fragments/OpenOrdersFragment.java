/*
 * Hosts two order-list tabs in a ViewPager, a group-grab list and an assigned list. It keeps a
 * location banner and the unread badge on each tab current. initViews registers with the
 * greenrobot EventBus, builds the tabs, and wires the banner so that a tap requests location
 * permissions or opens the system location settings. checkLocationPermission shows the banner
 * whenever the location provider is off or the permissions are missing; it runs on every resume
 * and after a permission prompt. The two Subscribe methods update a tab's badge from MessageEvent
 * text, then post the combined count as a MainRefreshMessageNumEvent through the app's own
 * EventBus.
 */
package com.evsatro.normalMode.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.viewpager.widget.ViewPager;

import com.example.runfastpeisong.R;
import com.flyco.tablayout.SlidingTabLayout;
import com.flyco.tablayout.widget.MsgView;
import com.evsatro.base.BaseFragment;
import com.evsatro.event.MainRefreshMessageNumEvent;
import com.evsatro.model.MessageEvent;
import com.evsatro.util.CommonUtils;
import com.evsatro.util.Global;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItemAdapter;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItems;
import com.yanzhenjie.permission.AndPermission;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class OpenOrdersFragment extends BaseFragment {

    private ViewPager pager;

    private SlidingTabLayout tabLayout;
    /**
     * Last badge counts for tab 0 and tab 1. Both are summed into the total posted on each badge
     * change, with "99+" stored as 100.
     */
    private int dot0Num = 0, dot1Num = 0;
    private LinearLayoutCompat llLocationPermission;

    @Override
    protected void initVariables() {

    }

    @Override
    protected void initViews(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // Registration here pairs with the unregister in onDestroy.
        EventBus.getDefault().register(this);
        view = inflater.inflate(R.layout.fragment_open_orders, container, false);
        tabLayout = view.findViewById(R.id.tab_layout);
        llLocationPermission = view.findViewById(R.id.ll_no_location);
        llLocationPermission.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view1) {
                // With the permissions held, a tap opens location settings only when the provider
                // is off; otherwise it does nothing.
                if (AndPermission.hasPermissions(OpenOrdersFragment.this, Global.localPermissions)) {
                    if (!CommonUtils.isLocationProviderEnabled()) {
                        Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                        requireContext().startActivity(intent);
                    }
                } else {
                    // Whether the permissions are granted or denied, the result opens settings if
                    // the provider is off and then re-evaluates the banner.
                    AndPermission.with(OpenOrdersFragment.this).runtime()
                            .permission(Global.localPermissions)
                            .onGranted(permissions -> {
                                if (!CommonUtils.isLocationProviderEnabled()) {
                                    Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                                    requireContext().startActivity(intent);
                                }
                                checkLocationPermission();
                            }).onDenied(permissions -> {
                        if (!CommonUtils.isLocationProviderEnabled()) {
                            Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                            requireContext().startActivity(intent);
                        }
                        checkLocationPermission();
                    }).start();
                }
            }
        });

        pager = view.findViewById(R.id.pager);
        // Each child page gets a type argument: 1 for the group list and 2 for the assigned list.
        Bundle bundle1 = new Bundle();
        bundle1.putInt("type", 1);
        Bundle bundle2 = new Bundle();
        bundle2.putInt("type", 2);
        FragmentPagerItemAdapter adapter = new FragmentPagerItemAdapter(getChildFragmentManager(),
                FragmentPagerItems.with(mActivity)
                        .add("群抢单", GroupListFragment.class, bundle1)
                        .add("指派单", OrdersFragment.class, bundle2)
                        .create());
        pager.setAdapter(adapter);
        tabLayout.setViewPager(pager);
        tabLayout.setTabPadding(0);
    }

    /**
     * The banner hides only when the location provider is on and Global.localPermissions are held.
     * For example, with the provider on but permission denied, the banner stays visible.
     */
    private void checkLocationPermission() {
        if (!CommonUtils.isLocationProviderEnabled()) {
            llLocationPermission.setVisibility(View.VISIBLE);
        } else if (AndPermission.hasPermissions(this, Global.localPermissions)) {
            llLocationPermission.setVisibility(View.GONE);
        } else {
            llLocationPermission.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void fetchData() {

    }

    @Override
    public void onResume() {
        super.onResume();
        // Rechecks on each resume so that returning from the settings screen updates the banner.
        checkLocationPermission();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * 改变第一个ViewPagerTab的Dot
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void changeDot0(MessageEvent event) {
        // Every MessageEvent reaches both Subscribe methods, and the action string picks which tab
        // it is for.
        if (event.action.equals("OpenOrdersFragment.changeDot0")) {
            // The text is "0" to hide the badge, or "99+" for an overflow counted as 100. Any
            // other text must be a decimal integer, or parseInt throws.
            switch (event.s1) {
                case "0":
                    dot0Num = 0;
                    tabLayout.hideMsg(0);
                    break;
                case "99+":
                    dot0Num = 100;
                    tabLayout.showMsg(0, 100);
                    break;
                default:
                    dot0Num = Integer.parseInt(event.s1);
                    tabLayout.showMsg(0, Integer.valueOf(event.s1));
                    break;
            }
            // Posts through the app's own EventBus, not greenrobot's, and sends the sum of both
            // tabs; for example, counts of 5 and 100 give 105.
            com.evsatro.util.EventBus.Companion.getInstance().post(
                    new MainRefreshMessageNumEvent(0, dot0Num + dot1Num));

            // 设置消息小圆点的位置
            DisplayMetrics dm = getResources().getDisplayMetrics();
            // The horizontal offset is the screen width in dp halved twice, minus 20. A 1080-pixel
            // screen at density 3 is 360 dp, giving 90 - 20 = 70, with 10 as the vertical offset.
            tabLayout.setMsgMargin(0, dm.widthPixels / dm.density / 2F / 2F - 20, 10F);
            // 设置消息小圆点为白色背景、红色文字、无边框
            MsgView msgView = tabLayout.getMsgView(0);
            msgView.setBackgroundColor(getResources().getColor(R.color.white));
            msgView.setTextColor(getResources().getColor(R.color.red));
            msgView.setStrokeWidth(0);
        }
    }

    /**
     * 改变第二个ViewPagerTab的Dot
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void changeDot1(MessageEvent event) {
        // Follows the same flow as changeDot0 but for tab 1, and the posted total still combines
        // both counts.
        if (event.action.equals("OpenOrdersFragment.changeDot1")) {
            switch (event.s1) {
                case "0":
                    dot1Num = 0;
                    tabLayout.hideMsg(1);
                    break;
                case "99+":
                    dot1Num = 100;
                    tabLayout.showMsg(1, 100);
                    break;
                default:
                    dot1Num = Integer.parseInt(event.s1);
                    tabLayout.showMsg(1, Integer.valueOf(event.s1));
                    break;
            }
            com.evsatro.util.EventBus.Companion.getInstance().post(
                    new MainRefreshMessageNumEvent(0, dot0Num + dot1Num));

            // 设置消息小圆点的位置
            DisplayMetrics dm = getResources().getDisplayMetrics();
            // Uses the same offset formula as tab 0, applied to the second tab's badge.
            tabLayout.setMsgMargin(1, dm.widthPixels / dm.density / 2F / 2F - 20, 10F);
            // 设置消息小圆点为白色背景、红色文字、无边框
            MsgView msgView = tabLayout.getMsgView(1);
            msgView.setBackgroundColor(getResources().getColor(R.color.white));
            msgView.setTextColor(getResources().getColor(R.color.red));
            msgView.setStrokeWidth(0);
        }
    }
}
