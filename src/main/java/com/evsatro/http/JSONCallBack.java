/*
 * Base for request callbacks whose reply body is parsed into one JSON object before onResponse
 * receives it. A body that does not parse throws here.
 */
package com.evsatro.http;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.zhy.http.okhttp.callback.Callback;

import okhttp3.Response;

public abstract class JSONCallBack extends Callback<JSONObject> {

    @Override
    public JSONObject parseNetworkResponse(Response response, int id) throws Exception {
        return JSON.parseObject(response.body().string());
    }
}
