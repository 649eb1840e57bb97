/*
 * A plain holder of four nullable strings, each null until it is assigned.
 */
package com.evsatro.model

class OrderTimeinfo {
    var time: String? = null
    var name: String? = null
    var tel: String? = null
    var title: String? = null
}
