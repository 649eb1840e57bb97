/*
 * Gives activities a fixed start-up order and a one-call HTTP helper. onCreate runs initView, then
 * initVariables, then fetchData; all three are empty hooks for subclasses. doHttp sends a request
 * with the shared headers and passes the parsed reply, or null on failure, to onHttpRequest with
 * the caller's flag, so one override can tell requests apart. A single progress dialog is made on
 * first show and reused after that.
 */
package com.evsatro.base

import android.app.ProgressDialog
import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity

import com.alibaba.fastjson.JSONObject
import com.evsatro.http.HttpMethod
import com.evsatro.http.JSONCallBack
import com.evsatro.util.CommonUtils
import com.zhy.http.okhttp.OkHttpUtils

import okhttp3.Call

open class BaseActivity : AppCompatActivity() {

    private var progressDialog: ProgressDialog? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initView()
        initVariables()
        fetchData()
    }

    open fun initView() {}

    open fun initVariables() {}

    open fun fetchData() {}

    /**
     * The parsed reply, or null on a transport or parse error, goes to onHttpRequest under flag.
     */
    fun <T> doHttp(flag: Int, method: HttpMethod, url: String, params: Map<String, T>?, tag: Any?) {
        // Any method other than GET builds a POST request.
        val builder = if (method == HttpMethod.GET) OkHttpUtils.get() else OkHttpUtils.post()
        // The tag lets callers cancel this request through OkHttpUtils by using the same object.
        builder.url(url).headers(CommonUtils.getHeader()).tag(tag)
            .params(params?.mapValues { it.value.toString() })
            .build().execute(object : JSONCallBack() {
                override fun onResponse(response: JSONObject?, id: Int) = onHttpRequest(flag, response)

                override fun onError(call: Call, e: Exception, id: Int) = onHttpRequest(flag, null)
            })
    }

    open fun onHttpRequest(flag: Int, res: JSONObject?) {}

    fun showProgressDialog() {
        if (progressDialog == null) {
            progressDialog = ProgressDialog(this).apply { setMessage("加载中…") }
        }
        progressDialog!!.show()
    }

    fun dismissProgressDialog() {
        progressDialog?.dismiss()
    }
}
