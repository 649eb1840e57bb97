/*
 * Shows the delivery route log for one order. The arguments supply order_id or trade_no.
 * initVariables attaches a DeliveryRouteAdapter backed by an empty list, and fetchData sends a GET
 * to UrlConstants.GET_ORDER_LOG with the headers from CommonUtils.getHeader. When a response has
 * code 200, its data array is parsed into OrderTimeinfo items, which replace the adapter's list
 * before a full refresh. The request is tagged with the class so that onDestroy can cancel it.
 */
package com.evsatro.normalMode.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.example.runfastpeisong.R;
import com.evsatro.base.BaseFragment;
import com.evsatro.http.UrlConstants;
import com.evsatro.model.OrderTimeinfo;
import com.evsatro.normalMode.adapters.DeliveryRouteAdapter;
import com.evsatro.util.CommonUtils;
import com.evsatro.util.RecyclerViewNoBugLinearLayoutManager;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

public class DeliveryRouteNorFragment extends BaseFragment {

    private RecyclerView mRecyclerView;
    private String order_id, trade_no;
    private DeliveryRouteAdapter adapter;

    /**
     * Starts empty so the adapter has a list to count before the response arrives. A successful
     * response replaces it with a new list.
     */
    private List<OrderTimeinfo> orderTimeinfos = new ArrayList<>();

    @Override
    protected void initViews(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_delivery_route, container, false);
        mRecyclerView = view.findViewById(R.id.recycler_view);
        mRecyclerView.setLayoutManager(new RecyclerViewNoBugLinearLayoutManager(mActivity));
    }

    @Override
    protected void initVariables() {
        // Reads both ids from the arguments. Either may be absent, and fetchData picks which one
        // to send. mRecyclerView must already be set by initViews.
        order_id = getArguments().getString("order_id");
        trade_no = getArguments().getString("trade_no");
        adapter = new DeliveryRouteAdapter(mActivity);
        adapter.setDatas(orderTimeinfos);
        mRecyclerView.setAdapter(adapter);
    }

    @Override
    protected void fetchData() {
        Map<String, String> params = new HashMap<>();
        // trade_no is sent only when order_id is null, and order_id only when trade_no is null.
        if (order_id == null) {
            params.put("trade_no", trade_no);
        } else if (trade_no == null) {
            params.put("order_id", order_id);
        }
        OkHttpUtils.get().url(UrlConstants.GET_ORDER_LOG).headers(CommonUtils.getHeader()).params(params)
                .tag(DeliveryRouteNorFragment.class).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                CommonUtils.toast("网络异常");
            }

            @Override
            public void onResponse(String response, int id) {
                try {
                    JSONObject jsonObject = JSON.parseObject(response);
                    int code = jsonObject.getIntValue("code");
                    if (code == 200) {
                        // parseArray builds a fresh list, so the adapter's reference is updated
                        // before notifyDataSetChanged. Any code other than 200 leaves the rows
                        // unchanged and shows no message.
                        orderTimeinfos = JSON.parseArray(jsonObject.getString("data"), OrderTimeinfo.class);
                        adapter.setDatas(orderTimeinfos);
                        adapter.notifyDataSetChanged();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    CommonUtils.toast("网络异常");
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels by class tag, which matches requests from every instance of this fragment.
        OkHttpUtils.getInstance().cancelTag(DeliveryRouteNorFragment.class);
    }

}
