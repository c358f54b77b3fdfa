/*
 * Coded response envelope whose payload type is left open as Any.
 */
package cn.fendetra.angelguiderdoc.http.response

class SimpleApiResponse : BaseApiResponse<Any>()
