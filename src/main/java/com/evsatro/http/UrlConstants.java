/*
 * Collects the backend URLs. Each is HOST followed by a fixed path, so every address moves
 * together when HOST changes. The strings are plain constants joined at compile time. None carries
 * query parameters; callers add those per request, as OrdersFragment does with "type".
 */
package com.evsatro.http;

public class UrlConstants {

    // The one host setting: the backend on this machine (the replacement server in stubs/ listens here).
    public static final String HOST = "http://localhost:18866";

    /**
     * The paths are grouped under resource prefixes: courier, notice, order, insure, system and
     * team.
     */
    public static final String GET_INFO = HOST + "/courier/getInfo";
    public static final String GET_NO_READ_NOTICE_COUNT = HOST + "/notice/getNoReadCount";
    public static final String COURIER_GET_AUTH_INFO = HOST + "/courier/getAuthInfo";
    public static final String GET_FAIL_NOTIFY_NUM = HOST + "/order/getFailNotifyNum";
    public static final String CHECK_COURIER_INSURE_FAIL = HOST + "/insure/checkFail";
    public static final String GET_BLACK_APPS = HOST + "/system/getBlackApps";
    public static final String GET_AGREEMENTS = HOST + "/system/getAgreements";
    public static final String GET_STATE_CHECK = HOST + "/courier/getStateCheck";
    public static final String UPDATE_STATE = HOST + "/courier/updateState";
    public static final String GET_COURIER_PUSH_CONFIG = HOST + "/courier/getPushConfig";
    public static final String GET_PARTNER_MODULE = HOST + "/team/getPartnerModule";
    public static final String GET_ROUTE_PATH = HOST + "/order/getRoutePath";
    public static final String GET_TEAM_JOIN_APPEAL = HOST + "/team/getJoinAppeal";
    public static final String GET_RELATE_TEAMS = HOST + "/team/getRelateTeams";
    public static final String CANCEL_COURIER_RELATE_TEAM = HOST + "/team/cancelRelate";
    public static final String SELECT_TEAM = HOST + "/team/select";
    public static final String DECLARE_INSURE = HOST + "/insure/declare";
    public static final String GET_INSURE_INFO = HOST + "/insure/getInfo";
    public static final String GET_ORDER_LOG = HOST + "/order/getLog";
    public static final String CHECK_OVER_TIME_ORDER = HOST + "/order/checkOverTime";
    public static final String SCAN_COLLECT_ORDER = HOST + "/order/scanCollect";
    /**
     * OrdersFragment reads this with GET and a "type" parameter and expects the orders as a JSON
     * array under "data".
     */
    public static final String GET_ORDER_LIST = HOST + "/order/getList";
    public static final String UPLOAD_LOCATION = HOST + "/courier/uploadLocation";
}
