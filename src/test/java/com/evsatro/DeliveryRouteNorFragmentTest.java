/*
 * Tests the fragment that lists an order's delivery log, looked up either by order id or by trade
 * number. show() adds a new fragment with one argument to a single shared host activity, settles,
 * and returns the fragment's root, which is the list. row() turns one row into a line of
 * text:colour pairs plus the visibilities of the two dots and the connecting line. That lets one
 * string compare check a row's content and styling.
 */
package com.evsatro;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.evsatro.normalMode.fragments.DeliveryRouteNorFragment;
import com.example.runfastpeisong.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import server.CourierServer;

public class DeliveryRouteNorFragmentTest extends AppTestBase {

    private FragmentActivity host;

    // added, not replaced: a fragment that goes cancels every instance's request (one tag)
    private RecyclerView show(String key, String value) {
        // The host is created on first use and reused for every fragment in the test.
        if (host == null) host = start(Robolectric.buildActivity(FragmentActivity.class));
        Bundle args = new Bundle();
        args.putString(key, value);
        DeliveryRouteNorFragment fragment = new DeliveryRouteNorFragment();
        fragment.setArguments(args);
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        settle();
        // The cast holds because the fragment's root view is the RecyclerView.
        return (RecyclerView) fragment.getView();
    }

    /** Texts with their colours, then the visibility of the blue dot, grey dot and line. */
    private static String row(RecyclerView list, int i) {
        View row = list.getChildAt(i);
        String s = "";
        for (int id : new int[]{R.id.tv_route, R.id.tv_name, R.id.tv_tel, R.id.tv_time}) {
            TextView v = row.findViewById(id);
            // The colour is ARGB, and substring(2) drops the alpha byte: 0xff1e88e5 prints as
            // "ff1e88e5" and is kept as "1e88e5".
            s += v.getText() + ":" + Integer.toHexString(v.getCurrentTextColor()).substring(2) + " ";
        }
        // Visibility constants are 0 for VISIBLE and 8 for GONE, so "080" means blue dot shown,
        // grey dot gone, line shown.
        return s + row.findViewById(R.id.iv_blue).getVisibility() + row.findViewById(R.id.iv_grey).getVisibility()
                + row.findViewById(R.id.line).getVisibility();
    }

    @Test
    public void logRowsShowAndTelDials() throws Exception {
        // Adds a third log entry to order 1003 on the server before the fragment asks for it.
        server.order("1003").getJSONArray("log").add(JSON.parseObject(
                "{time:'2026-12-17 09:30',name:'李四',tel:'13800000002',title:'骑手已取货'}"));
        RecyclerView list = show("order_id", "1003");
        // The first row is all blue and shows the blue dot; later rows are grey except the tel,
        // show the grey dot, and only the last hides the line.
        assertEquals("商家已出单:1e88e5 鲜果坊:1e88e5 0571-87000003:1e88e5 2026-12-17 09:00:1e88e5 080", row(list, 0));
        assertEquals("骑手已接单:888888 张三:888888 13800000001:1e88e5 2026-12-17 09:05:888888 800", row(list, 1));
        assertEquals("骑手已取货:888888 李四:888888 13800000002:1e88e5 2026-12-17 09:30:888888 808", row(list, 2));
        list.getChildAt(2).findViewById(R.id.tv_tel).performClick();
        assertEquals("tel:13800000002", shadowOf(host).getNextStartedActivity().getDataString());

        // A single row is both first and last: blue dot, no line.
        assertEquals("订单已送达:1e88e5 张三:1e88e5 13800000001:1e88e5 2026-12-17 08:00:1e88e5 088", row(show("trade_no", "T1005"), 0));
        // An unknown order id gives an empty list.
        assertEquals(0, show("order_id", "9999").getChildCount());
        // With the server down the request fails with the network toast; finally restarts it for
        // later tests.
        server.stop();
        try {
            show("trade_no", "T1003");
            assertEquals("网络异常", ShadowToast.getTextOfLatestToast());
        } finally {
            server = CourierServer.start();
        }
    }
}
