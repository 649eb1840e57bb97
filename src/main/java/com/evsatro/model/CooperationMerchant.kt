package com.evsatro.model

class CooperationMerchant {
    var team_id: String? = null
    var team_name: String? = null
    var tel: String? = null
    var address: String? = null
    var backup_contact_tel: String? = null
    // "1" marks the courier's current team
    var selected: String? = null
    // empty: no appeal; "0" under review; "-1" refused
    var appeal_status: String? = null
}
