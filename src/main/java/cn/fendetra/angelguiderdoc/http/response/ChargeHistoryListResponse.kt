/*
 * Coded response whose data field holds a ChargeHistoryListBean.
 */
package cn.fendetra.angelguiderdoc.http.response

import cn.fendetra.angelguiderdoc.module.ChargeHistoryListBean

class ChargeHistoryListResponse : BaseApiResponse<ChargeHistoryListBean>()
