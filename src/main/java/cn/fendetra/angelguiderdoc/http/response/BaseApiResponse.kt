/*
 * Response envelope with an integer code (default 0), an optional message and a nullable payload.
 */
package cn.fendetra.angelguiderdoc.http.response

open class BaseApiResponse<T> {
    var code:Int = 0

    var message:String? = null

    var data:T? = null
}
