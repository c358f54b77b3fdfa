/*
 * Wraps one page of ChargeBean rows in the same shape; rows stays null until it is assigned.
 */
package cn.fendetra.angelguiderdoc.module

class ChargeListBean {
    var rows: ArrayList<ChargeBean>? = null
    var count: String? = null
    var pageIndex: String? = null
}
