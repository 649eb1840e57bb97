/*
 * These are the two request kinds doHttp can send; anything that is not GET goes as POST.
 */
package com.evsatro.http

enum class HttpMethod {
    GET, POST
}
