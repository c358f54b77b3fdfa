/*
 * Envelope holding only a nullable typed payload, with no status code.
 */
package cn.fendetra.angelguiderdoc.http.response

open class BaseSimleApiResponse<T> {
    var data:T? = null
}
