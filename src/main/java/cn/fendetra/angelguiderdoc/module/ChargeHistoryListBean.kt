/*
 * Wraps one page of ChargeHistoryBean rows, with count and pageIndex kept as strings.
 */
package cn.fendetra.angelguiderdoc.module

class ChargeHistoryListBean {
    var rows: ArrayList<ChargeHistoryBean>? = null
    var count: String? = null
    var pageIndex: String? = null
}
