package server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.evsatro.http.UrlConstants;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okio.Okio;

/**
 * Small working replacement for the courier backend (which can't be had here), on the JDK's HTTP server.
 * It keeps one courier, their teams, orders, notices and settings in memory, seeded from seed.json beside
 * it, and computes every reply from that state: {"code":200,"message":..,"data":..}, another code for a
 * refused request. It listens on the port of UrlConstants.HOST; tests and tries read and change its state
 * in process, through state().
 */
public class CourierServer {

    private final HttpServer http;
    private JSONObject state;

    private CourierServer() throws IOException {
        reset();
        http = HttpServer.create(new InetSocketAddress("localhost", URI.create(UrlConstants.HOST).getPort()), 0);
        http.createContext("/", this::handle);
        http.start();
    }

    public static CourierServer start() throws IOException {
        return new CourierServer();
    }

    public void stop() {
        http.stop(0);
    }

    /**
     * Back to the seed.
     */
    public synchronized void reset() throws IOException {
        state = JSON.parseObject(new String(Files.readAllBytes(Paths.get("stubs/server/seed.json")), StandardCharsets.UTF_8));
    }

    public synchronized JSONObject state() {
        return state;
    }

    public JSONObject courier() {
        return state().getJSONObject("courier");
    }

    public JSONObject order(String orderId) {
        return find("orders", "order_id", orderId);
    }

    public JSONObject team(String teamId) {
        return find("teams", "team_id", teamId);
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        Map<String, String> p = new HashMap<>();
        parse(exchange.getRequestURI().getRawQuery(), p);
        parse(Okio.buffer(Okio.source(exchange.getRequestBody())).readUtf8(), p);
        JSONObject reply;
        try {
            reply = reply(UrlConstants.HOST + exchange.getRequestURI().getPath(), p);
        } catch (RuntimeException e) {
            reply = fail(500, "服务器错误：" + e);
        }
        byte[] body = reply.toJSONString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private JSONObject reply(String url, Map<String, String> p) {
        JSONObject courier = courier();
        JSONObject team = team(courier.getString("team_id"));
        switch (url) {
            case UrlConstants.GET_INFO: {
                JSONObject info = (JSONObject) courier.clone();
                info.put("team", new JSONObject().fluentPut("team_id", courier.getString("team_id"))
                        .fluentPut("team_contact_tel", team == null ? null : team.getString("team_contact_tel")));
                return ok(info);
            }
            case UrlConstants.GET_NO_READ_NOTICE_COUNT:
                return ok(new JSONObject().fluentPut("count", String.valueOf(count("notices", "read", 0))));
            case UrlConstants.COURIER_GET_AUTH_INFO:
                return ok(new JSONObject().fluentPut("real_name_auth", courier.getJSONObject("real_name_auth")));
            case UrlConstants.GET_FAIL_NOTIFY_NUM:
                return ok(new JSONObject().fluentPut("fail_num", String.valueOf(count("orders", "abnormal", 1))));
            case UrlConstants.CHECK_COURIER_INSURE_FAIL:
                return ok(new JSONObject().fluentPut("fail_insure", courier.getString("insure_fail"))
                        .fluentPut("desc", courier.getString("insure_fail_desc")));
            case UrlConstants.GET_BLACK_APPS:
                return ok(String.join(",", state.getJSONArray("black_apps").toJavaList(String.class)));
            case UrlConstants.GET_AGREEMENTS: {
                JSONArray agreements = new JSONArray();
                for (JSONObject agreement : list("agreements")) {
                    if (agreement.getString("type").equals(p.get("type"))) {
                        agreements.add(agreement);
                    }
                }
                return ok(agreements);
            }
            case UrlConstants.GET_STATE_CHECK:
                if (team == null) return fail(400, "您还未加入团队");
                return ok(new JSONObject()
                        .fluentPut("need_deposit", team.getIntValue("need_deposit") == 1 && courier.getIntValue("deposit_paid") == 0 ? 1 : 0)
                        .fluentPut("allow_courier_state", team.getIntValue("allow_courier_state"))
                        .fluentPut("need_attendance", team.getIntValue("need_attendance")));
            case UrlConstants.UPDATE_STATE:
                return updateState(courier, team, p);
            case UrlConstants.GET_COURIER_PUSH_CONFIG:
                return ok(state.getJSONObject("push_config"));
            case UrlConstants.GET_PARTNER_MODULE: {
                JSONObject partner = team(p.get("team_id"));
                return partner == null ? fail(404, "团队不存在") : ok(partner.getJSONArray("modules"));
            }
            case UrlConstants.GET_ROUTE_PATH:
                return routePath(courier, p.get("order_ids"));
            case UrlConstants.GET_TEAM_JOIN_APPEAL:
                return ok(merchants("join_appeals", courier));
            case UrlConstants.GET_RELATE_TEAMS:
                return ok(merchants("relations", courier));
            case UrlConstants.CANCEL_COURIER_RELATE_TEAM:
            case UrlConstants.SELECT_TEAM: {
                JSONObject relation = find("relations", "team_id", p.get("team_id"));
                if (relation == null) return fail(404, "您未与该团队合作");
                if (!relation.getString("appeal_status").isEmpty()) return fail(400, "该团队申请审核中，暂不能操作");
                if (url.equals(UrlConstants.SELECT_TEAM)) {
                    courier.put("team_id", relation.getString("team_id"));
                    return ok(null, "切换成功");
                }
                state.getJSONArray("relations").remove(relation);
                if (relation.getString("team_id").equals(courier.getString("team_id"))) courier.put("team_id", "0");
                return ok(null, "解除成功");
            }
            case UrlConstants.DECLARE_INSURE:
                state.getJSONArray("insure_declarations").add(new JSONObject().fluentPut("time", now()));
                return ok(null, "报案已记录");
            case UrlConstants.GET_INSURE_INFO:
                if (team == null) return fail(400, "您还未加入团队");
                return ok(new JSONObject().fluentPut("insure_status", courier.getString("insure_status"))
                        .fluentPut("insure_title", courier.getString("insure_title"))
                        .fluentPut("insure_message", courier.getString("insure_message"))
                        .fluentPut("contact_tel", team == null ? null : team.getString("team_contact_tel")));
            case UrlConstants.GET_ORDER_LOG: {
                JSONObject order = p.containsKey("order_id") ? order(p.get("order_id")) : find("orders", "trade_no", p.get("trade_no"));
                return order == null ? fail(404, "订单不存在") : ok(order.getJSONArray("log"));
            }
            case UrlConstants.CHECK_OVER_TIME_ORDER: {
                for (JSONObject order : list("orders")) {
                    int type = order.getIntValue("type");
                    if ((type == 3 || type == 4) && order.getString("deadline").compareTo(now()) < 0) {
                        // status 5: an order on the way (配送中); 4: one still to pick up
                        return ok(new JSONObject().fluentPut("has_over_time_order", "1").fluentPut("status", type == 4 ? "5" : "4"));
                    }
                }
                return ok(new JSONObject().fluentPut("has_over_time_order", "0"));
            }
            case UrlConstants.SCAN_COLLECT_ORDER:
                return scanCollect(courier, p);
            case UrlConstants.GET_ORDER_LIST: {
                JSONArray orders = new JSONArray();
                for (JSONObject order : list("orders")) {
                    if (order.getString("type").equals(p.get("type"))) orders.add(order);
                }
                return ok(orders);
            }
            case UrlConstants.UPLOAD_LOCATION:
                courier.put("longitude", Double.parseDouble(p.get("longitude")));
                courier.put("latitude", Double.parseDouble(p.get("latitude")));
                return ok(null);
            default:
                return fail(404, "接口不存在");
        }
    }

    /**
     * With need_attendance 1 the tag ("longitude,latitude") must lie within the team's radius, unless
     * force_check is 1. A team that doesn't let couriers change state themselves takes an appeal instead.
     */
    private JSONObject updateState(JSONObject courier, JSONObject team, Map<String, String> p) {
        String newState = p.get("state");
        if (team == null) return fail(400, "您还未加入团队");
        if (!"0".equals(newState) && !"-1".equals(newState)) return fail(400, "状态错误");
        if (team.getIntValue("need_attendance") == 1 && !"1".equals(p.get("force_check"))) {
            String[] tag = p.getOrDefault("tag", "").split(",");
            if (tag.length != 2 || distance(Double.parseDouble(tag[0]), Double.parseDouble(tag[1]),
                    team.getDoubleValue("longitude"), team.getDoubleValue("latitude")) > team.getDoubleValue("radius")) {
                return fail(214, "您未在规定地点进行操作");
            }
        }
        if (team.getIntValue("allow_courier_state") == 1) {
            courier.put("state", newState);
            return ok(null, "切换成功");
        }
        if (p.getOrDefault("reason", "").isEmpty()) return fail(400, "请填写申请理由");
        state.getJSONArray("state_appeals").add(new JSONObject().fluentPut("state", newState)
                .fluentPut("reason", p.get("reason")).fluentPut("time", now()));
        return ok(null, "申请已提交");
    }

    /**
     * The stops of the chosen orders, nearest first from the courier's last position; an order still to
     * pick up is picked up before it is delivered.
     */
    private JSONObject routePath(JSONObject courier, String orderIds) {
        if (orderIds == null || orderIds.isEmpty()) return fail(400, "请选择订单");
        List<JSONObject> stops = new ArrayList<>();
        for (String id : orderIds.split(",")) {
            JSONObject order = order(id);
            if (order == null || (order.getIntValue("type") != 3 && order.getIntValue("type") != 4)) {
                return fail(400, "订单" + id + "不在待取单或配送中");
            }
            if (order.getIntValue("type") == 3) stops.add(stop(order, "取货", "shop"));
            stops.add(stop(order, "送达", "customer"));
        }
        JSONArray route = new JSONArray();
        double lng = courier.getDoubleValue("longitude"), lat = courier.getDoubleValue("latitude");
        while (!stops.isEmpty()) {
            JSONObject next = null;
            for (JSONObject stop : stops) {
                boolean pickedUp = "取货".equals(stop.getString("action")) || !hasStop(stops, stop.getString("order_id"), "取货");
                if (pickedUp && (next == null || distance(lng, lat, stop.getDoubleValue("longitude"), stop.getDoubleValue("latitude"))
                        < distance(lng, lat, next.getDoubleValue("longitude"), next.getDoubleValue("latitude")))) {
                    next = stop;
                }
            }
            stops.remove(next);
            route.add(next);
            lng = next.getDoubleValue("longitude");
            lat = next.getDoubleValue("latitude");
        }
        return ok(route);
    }

    private static boolean hasStop(List<JSONObject> stops, String orderId, String action) {
        for (JSONObject stop : stops) {
            if (stop.getString("order_id").equals(orderId) && stop.getString("action").equals(action)) return true;
        }
        return false;
    }

    private static JSONObject stop(JSONObject order, String action, String place) {
        return new JSONObject().fluentPut("order_id", order.getString("order_id")).fluentPut("action", action)
                .fluentPut("name", place.equals("shop") ? order.getString("shop_name") : "顾客")
                .fluentPut("address", order.getString(place + "_address"))
                .fluentPut("longitude", order.getDoubleValue(place + "_lng")).fluentPut("latitude", order.getDoubleValue(place + "_lat"));
    }

    /**
     * A group (1) or assigned (2) order becomes the courier's, to pick up (3).
     */
    private JSONObject scanCollect(JSONObject courier, Map<String, String> p) {
        JSONObject order = find("orders", "qrcode", p.get("qrcode"));
        if (order == null) return fail(404, "无效的订单二维码");
        if (courier.getIntValue("scan_collect_mode") == 0) return fail(403, "您的团队未对您开放收单权限");
        if (order.getIntValue("type") > 2) return fail(400, "该订单已被接单");
        order.put("type", 3);
        order.getJSONArray("log").add(new JSONObject().fluentPut("time", now()).fluentPut("name", courier.getString("real_name"))
                .fluentPut("tel", courier.getString("tel")).fluentPut("title", "骑手已扫码接单"));
        String[] tag = p.getOrDefault("courier_tag", "").split(",");
        if (tag.length == 2) {
            courier.put("longitude", Double.parseDouble(tag[0]));
            courier.put("latitude", Double.parseDouble(tag[1]));
        }
        return ok(null, "扫码接单成功");
    }

    /**
     * The teams listed in relations or join_appeals, as the teams screen reads them.
     */
    private JSONArray merchants(String key, JSONObject courier) {
        JSONArray merchants = new JSONArray();
        for (JSONObject link : list(key)) {
            JSONObject merchant = (JSONObject) team(link.getString("team_id")).clone();
            merchant.put("selected", merchant.getString("team_id").equals(courier.getString("team_id")) ? "1" : "0");
            merchant.put("appeal_status", link.getString("appeal_status"));
            merchants.add(merchant);
        }
        return merchants;
    }

    private List<JSONObject> list(String key) {
        return state.getJSONArray(key).toJavaList(JSONObject.class);
    }

    private JSONObject find(String key, String field, String value) {
        for (JSONObject item : list(key)) {
            if (item.getString(field).equals(value)) return item;
        }
        return null;
    }

    private int count(String key, String field, int value) {
        int n = 0;
        for (JSONObject item : list(key)) {
            if (item.getIntValue(field) == value) n++;
        }
        return n;
    }

    private static double distance(double lng1, double lat1, double lng2, double lat2) {
        double x = Math.toRadians(lng2 - lng1) * Math.cos(Math.toRadians((lat1 + lat2) / 2));
        double y = Math.toRadians(lat2 - lat1);
        return Math.sqrt(x * x + y * y) * 6371000;
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
    }

    private static JSONObject ok(Object data) {
        return ok(data, "success");
    }

    private static JSONObject ok(Object data, String message) {
        return new JSONObject().fluentPut("code", 200).fluentPut("message", message).fluentPut("data", data);
    }

    private static JSONObject fail(int code, String message) {
        return new JSONObject().fluentPut("code", code).fluentPut("message", message);
    }

    private static void parse(String encoded, Map<String, String> into) throws IOException {
        if (encoded == null || encoded.isEmpty()) return;
        for (String pair : encoded.split("&")) {
            int eq = pair.indexOf('=');
            into.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8"),
                    eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
    }
}
