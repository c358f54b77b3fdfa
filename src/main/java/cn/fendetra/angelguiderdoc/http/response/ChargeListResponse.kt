/*
 * Coded response whose data field holds a ChargeListBean.
 */
package cn.fendetra.angelguiderdoc.http.response

import cn.fendetra.angelguiderdoc.module.ChargeListBean

class ChargeListResponse : BaseApiResponse<ChargeListBean>()
