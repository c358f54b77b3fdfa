/*
 * Coded response whose data is a nested holder with one nullable token string.
 */
package cn.fendetra.angelguiderdoc.http.response

class QiNiuTokenResponse : BaseApiResponse<QiNiuTokenResponse.token>() {
    inner class token{
        var token:String? = null
    }
}
