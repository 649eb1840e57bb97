/*
 * Tests the two order tabs inside NormalModeActivity. OpenOrdersFragment and MyOrdersFragment each
 * hold child list fragments told apart by an int type argument: 1 and 2 in open orders, 3 to 5 in
 * my orders. The helpers find a tab, lay out one child list and read its rows, shop labels and tab
 * badges. Tests cover list contents and badges for each type, the no-location banner and its
 * permission or settings path, the polling of overdue orders on an RxJava computation scheduler
 * replaced by a TestScheduler, and ticking orders to build a route that PathActivity lists. Rx
 * plugin handlers are reset after each test so the replaced scheduler does not carry into the next
 * one.
 */
package com.evsatro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.evsatro.activity.PathActivity;
import com.evsatro.normalMode.activities.NormalModeActivity;
import com.evsatro.normalMode.fragments.MyOrdersFragment;
import com.evsatro.normalMode.fragments.OpenOrdersFragment;
import com.example.runfastpeisong.R;
import com.flyco.tablayout.SlidingTabLayout;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;

public class OrderTabsTest extends AppTestBase {

    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void resetRx() {
        RxJavaPlugins.reset();
    }

    /**
     * Returns the first fragment in the activity's manager that is an instance of type. Fails with
     * the class as its message if that tab has not been added.
     */
    private static <T extends Fragment> T tab(NormalModeActivity activity, Class<T> type) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) return type.cast(fragment);
        }
        throw new AssertionError(type);
    }

    /**
     * The rows that the list of that type shows, "#id shop" each.
     */
    private static List<View> rows(Fragment tab, int type) {
        for (Fragment list : tab.getChildFragmentManager().getFragments()) {
            // requireArguments throws if a child fragment was added without arguments, so every
            // child list must carry its type.
            if (list.requireArguments().getInt("type") == type) {
                RecyclerView recycler = (RecyclerView) list.requireView();
                // An exact 1080x1920 measure and layout makes the RecyclerView bind the rows that
                // fit; without a layout it has no children.
                recycler.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
                recycler.layout(0, 0, 1080, 1920);
                List<View> rows = new ArrayList<>();
                for (int i = 0; i < recycler.getChildCount(); i++) rows.add(recycler.getChildAt(i));
                return rows;
            }
        }
        throw new AssertionError("no list of type " + type);
    }

    private static String shop(View row) {
        return ((TextView) row.findViewById(R.id.tv_order_shop)).getText().toString();
    }

    /**
     * Returns the badge text, or an empty string when the badge is not visible, so a hidden badge
     * compares equal to "".
     */
    private static String badge(Fragment tab, int index) {
        TextView msg = ((SlidingTabLayout) tab.requireView().findViewById(R.id.tab_layout)).getMsgView(index);
        return msg.getVisibility() == View.VISIBLE ? msg.getText().toString() : "";
    }

    /**
     * Switches the GPS and network providers together. The banners below show either when location
     * permission is missing or when the providers are off.
     */
    private void setLocationProvider(boolean enabled) {
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, enabled);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.NETWORK_PROVIDER, enabled);
    }

    /**
     * The tab must be clicked first, because the fragment is looked up among those already added.
     */
    private static MyOrdersFragment myOrders(NormalModeActivity activity) {
        activity.findViewById(R.id.ll_my_order).performClick();
        settle();
        return tab(activity, MyOrdersFragment.class);
    }

    @Test
    public void openOrdersListBothTypesWithBadgesAndAskForLocation() {
        setLocationProvider(true);
        NormalModeActivity activity = start(NormalModeActivity.class);
        OpenOrdersFragment open = tab(activity, OpenOrdersFragment.class);
        assertEquals("#1001 老王面馆", shop(rows(open, 1).get(0)));
        assertEquals("#1002 小李烧烤", shop(rows(open, 2).get(0)));
        assertEquals("1", badge(open, 0));
        assertEquals("1", badge(open, 1));
        assertEquals("2", ((TextView) activity.findViewById(R.id.tv_get_order_num)).getText().toString());

        View banner = open.requireView().findViewById(R.id.ll_no_location);
        assertEquals(View.VISIBLE, banner.getVisibility());
        // With the providers enabled, granting both location permissions from the banner click
        // hides the banner. waitFor polls because the result does not arrive at once.
        answerPermissions(banner::performClick, true, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        waitFor(() -> banner.getVisibility() == View.GONE);
    }

    @Test
    public void myOrdersListThreeTypesAndPollOverdueOrders() {
        // The overdue poll runs on the computation scheduler. Routing it to a TestScheduler makes
        // it run only on triggerActions or advanceTimeBy.
        TestScheduler clock = new TestScheduler();
        RxJavaPlugins.setComputationSchedulerHandler(scheduler -> clock);
        // A past deadline makes order 1004 overdue, so the overdue bar shows and clicking it
        // selects tab 1, where the type 4 list holds 1004.
        server.order("1004").put("deadline", "2020-01-01 12:00");
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        setLocationProvider(false);
        NormalModeActivity activity = start(NormalModeActivity.class);
        activity.findViewById(R.id.ll_my_order).performClick();
        // triggerActions runs the work that is already due, the first overdue check, without
        // moving the clock.
        clock.triggerActions();
        settle();
        MyOrdersFragment mine = tab(activity, MyOrdersFragment.class);
        assertEquals("#1003 鲜果坊", shop(rows(mine, 3).get(0)));
        assertEquals("#1004 甜品屋", shop(rows(mine, 4).get(0)));
        assertEquals("1", badge(mine, 0));
        assertEquals("1", badge(mine, 1));
        assertEquals("2", ((TextView) activity.findViewById(R.id.tv_my_order_num)).getText().toString());

        View overdue = mine.requireView().findViewById(R.id.ll_over_time_order);
        SlidingTabLayout tabs = mine.requireView().findViewById(R.id.tab_layout);
        assertEquals(View.VISIBLE, overdue.getVisibility());
        overdue.performClick();
        assertEquals(1, tabs.getCurrentTab());
        // Moving the overdue deadline to 1003 and posting checkOverTimeOrder makes the bar select
        // tab 0, the type 3 list.
        server.order("1004").put("deadline", "2099-01-01 12:00");
        server.order("1003").put("deadline", "2020-01-01 12:00");
        org.greenrobot.eventbus.EventBus.getDefault().post(new com.evsatro.model.MessageEvent("checkOverTimeOrder"));
        settle();
        overdue.performClick();
        assertEquals(0, tabs.getCurrentTab());
        // Once no order is overdue, the bar hides only after the test clock moves five minutes and
        // the next poll runs.
        server.order("1003").put("deadline", "2099-01-01 12:00");
        clock.advanceTimeBy(5, TimeUnit.MINUTES);
        settle();
        assertEquals(View.GONE, overdue.getVisibility());

        // Tab 2 holds the type 5 list. Permission is granted but the providers are off, so the
        // banner here opens the location source settings instead of asking for permission.
        tabs.setCurrentTab(2);
        settle();
        assertEquals("#1005 便利店", shop(rows(mine, 5).get(0)));
        View banner = mine.requireView().findViewById(R.id.ll_no_location);
        assertEquals(View.VISIBLE, banner.getVisibility());
        banner.performClick();
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(app).getNextStartedActivity().getAction());
    }

    @Test
    public void tickedOrdersGetARouteThatPathShowsInOrder() {
        NormalModeActivity activity = start(NormalModeActivity.class);
        MyOrdersFragment mine = myOrders(activity);
        // Ticking rows in two lists swaps the bottom bar for the path bar.
        rows(mine, 3).get(0).findViewById(R.id.cb_select).performClick();
        rows(mine, 4).get(0).findViewById(R.id.cb_select).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tvPathLayout).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.rl_bottom).getVisibility());
        startedActivities();

        activity.findViewById(R.id.tvPath).performClick();
        settle();
        Intent path = shadowOf(app).getNextStartedActivity();
        // The ticked ids, here 1003 then 1004, travel as one comma-separated extra.
        assertEquals("1003,1004", path.getStringExtra("ids"));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rl_bottom).getVisibility());
        assertFalse(((CheckBox) rows(mine, 3).get(0).findViewById(R.id.cb_select)).isChecked());
        // Builds PathActivity from the captured intent. Its numbered stops put 1004's delivery
        // before 1003's pickup and delivery, so the route does not follow tick order.
        PathActivity stops = Robolectric.buildActivity(PathActivity.class, path).setup().get();
        assertEquals("1. 送达 #1004 顾客  天目山路18号\n2. 取货 #1003 鲜果坊  文二路8号\n3. 送达 #1003 顾客  古翠路66号",
                ((TextView) ((ViewGroup) stops.findViewById(android.R.id.content)).getChildAt(0)).getText().toString());
    }

    @Test
    public void cancelClearsTicksAndARefusedRouteShowsTheMessage() {
        NormalModeActivity activity = start(NormalModeActivity.class);
        MyOrdersFragment mine = myOrders(activity);
        rows(mine, 3).get(0).findViewById(R.id.cb_select).performClick();
        activity.findViewById(R.id.tvCancelPath).performClick();
        settle();
        assertFalse(((CheckBox) rows(mine, 3).get(0).findViewById(R.id.cb_select)).isChecked());
        assertEquals(View.GONE, activity.findViewById(R.id.tvPathLayout).getVisibility());

        rows(mine, 4).get(0).findViewById(R.id.cb_select).performClick();
        // Type 5 is a status the route refuses. An alert shows the message for order 1004, and
        // PathActivity is never started.
        server.order("1004").put("type", 5);
        activity.findViewById(R.id.tvPath).performClick();
        settle();
        assertEquals("订单1004不在待取单或配送中", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertTrue(startedActivities().stream().noneMatch(PathActivity.class.getName()::equals));
    }
}
