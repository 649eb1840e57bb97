// Written as the ViewBinding generator would write it for R.layout.activity_normal_mode (there is no Gradle here).
package com.example.runfastpeisong.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.example.runfastpeisong.R;

/**
 * Gives typed access to the views of the normal-mode screen: the root, plus one field for each id,
 * each looked up once when the binding is built.
 */
public final class ActivityNormalModeBinding implements ViewBinding {

    /**
     * The layout's top view, a RelativeLayout, which getRoot returns.
     */
    @NonNull
    private final RelativeLayout rootView;

    @NonNull
    public final ImageView btnCenter;

    @NonNull
    public final FrameLayout flChangeState;

    @NonNull
    public final ImageView ivChat;

    @NonNull
    public final ImageView ivMyOrder;

    @NonNull
    public final ImageView ivOpenOrder;

    @NonNull
    public final TextView ivScan;

    @NonNull
    public final LinearLayout llBottom;

    @NonNull
    public final LinearLayout llCenter;

    @NonNull
    public final LinearLayout llChangeState;

    @NonNull
    public final LinearLayout llMyOrder;

    @NonNull
    public final LinearLayout llOpenOrder;

    @NonNull
    public final LinearLayout llState;

    /**
     * Typed as a plain View, so only View methods such as visibility changes can be called on it
     * without a cast.
     */
    @NonNull
    public final View redPoint;

    @NonNull
    public final RelativeLayout rlNotifications;

    @NonNull
    public final TextView tvCenter;

    @NonNull
    public final TextView tvChangeState;

    @NonNull
    public final TextView tvGetOrderNum;

    @NonNull
    public final TextView tvMyOrder;

    @NonNull
    public final TextView tvMyOrderNum;

    @NonNull
    public final TextView tvOpenOrder;

    @NonNull
    public final TextView tvSearch;

    @NonNull
    public final TextView tvStateConnect;

    @NonNull
    public final TextView tvStateNumber;

    /**
     * Private, so a binding can only come from the inflate methods. Every field is final and set
     * here by a lookup under the root.
     */
    private ActivityNormalModeBinding(@NonNull RelativeLayout rootView) {
        this.rootView = rootView;
        btnCenter = rootView.findViewById(R.id.btn_center);
        flChangeState = rootView.findViewById(R.id.fl_change_state);
        ivChat = rootView.findViewById(R.id.iv_chat);
        ivMyOrder = rootView.findViewById(R.id.iv_my_order);
        ivOpenOrder = rootView.findViewById(R.id.iv_open_order);
        ivScan = rootView.findViewById(R.id.iv_scan);
        llBottom = rootView.findViewById(R.id.ll_bottom);
        llCenter = rootView.findViewById(R.id.ll_center);
        llChangeState = rootView.findViewById(R.id.ll_change_state);
        llMyOrder = rootView.findViewById(R.id.ll_my_order);
        llOpenOrder = rootView.findViewById(R.id.ll_open_order);
        llState = rootView.findViewById(R.id.ll_state);
        redPoint = rootView.findViewById(R.id.red_point);
        rlNotifications = rootView.findViewById(R.id.rl_notifications);
        tvCenter = rootView.findViewById(R.id.tv_center);
        tvChangeState = rootView.findViewById(R.id.tv_change_state);
        tvGetOrderNum = rootView.findViewById(R.id.tv_get_order_num);
        tvMyOrder = rootView.findViewById(R.id.tv_my_order);
        tvMyOrderNum = rootView.findViewById(R.id.tv_my_order_num);
        tvOpenOrder = rootView.findViewById(R.id.tv_open_order);
        tvSearch = rootView.findViewById(R.id.tv_search);
        tvStateConnect = rootView.findViewById(R.id.tv_state_connect);
        tvStateNumber = rootView.findViewById(R.id.tv_state_number);
    }

    /**
     * Callers pass this view to setContentView, or read it after inflating into a parent.
     */
    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    /**
     * For when the caller attaches the root itself, for example through setContentView; no parent
     * is used and nothing is attached.
     */
    @NonNull
    public static ActivityNormalModeBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityNormalModeBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // A parent, when given, only supplies layout params here. Attaching is done separately, so
        // inflate always gets the layout's own root back, never the parent.
        View root = inflater.inflate(R.layout.activity_normal_mode, parent, false);
        if (attachToParent) {
            // Reached only when attachToParent is true, which needs parent to be non-null.
            parent.addView(root);
        }
        // The cast assumes the layout's top element is a RelativeLayout; any other root type
        // throws ClassCastException here.
        return new ActivityNormalModeBinding((RelativeLayout) root);
    }
}
