/*
 * Holds the courier record parsed from JSON, with property names matching the reply's keys. The
 * nested Team, Spread and RealNameAuth classes hold the sub-objects. A missing key leaves a string
 * null and an int 0, so for example an absent real-name block makes real_name_auth null.
 */
package com.evsatro.model

class User {
    var state: String? = null
    var tel: String? = null
    var photo: String? = null
    var address: String? = null
    var insure_title: String? = null
    var insure_status: String? = null
    var courier_position_upload: String? = null
    var scan_collect_mode = 0
    var open_chat_func = 0
    var is_set_addition_info = 0
    var focus_status = 0
    var team_id: String? = null
    var team: Team? = null
    var spread: Spread? = null
    var real_name_auth: RealNameAuth? = null

    class Team {
        var team_id: String? = null
        var team_contact_tel: String? = null
    }

    class Spread {
        var spread_id: String? = null
    }

    class RealNameAuth {
        var is_force = 0
        var auth_status = 0
    }
}
