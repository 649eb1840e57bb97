/*
 * Pairs each constant with a string key; the only one, INSURED, carries "16".
 */
package com.evsatro.enums

enum class InsureEnum(val key: String) {
    INSURED("16")
}
