/*
 * Envelope without a code, carrying a TickBean payload; it fits JsonHardHttpRequestCallback's type
 * bound.
 */
package cn.fendetra.angelguiderdoc.http.response

import cn.fendetra.angelguiderdoc.module.TickBean

class TickedResponse : BaseSimleApiResponse<TickBean>()
