package com.evsatro.activity

import android.os.Bundle
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject

/**
 * The stops of the route in the "data" extra, in the order given ("ids" holds the orders it serves).
 */
class PathActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val stops = JSON.parseArray(intent.getStringExtra("data"), JSONObject::class.java)
        setContentView(TextView(this).apply {
            setPadding(40, 40, 40, 40)
            text = stops.mapIndexed { i, stop ->
                "${i + 1}. ${stop.getString("action")} #${stop.getString("order_id")} ${stop.getString("name")}  ${stop.getString("address")}"
            }.joinToString("\n")
        })
    }
}
