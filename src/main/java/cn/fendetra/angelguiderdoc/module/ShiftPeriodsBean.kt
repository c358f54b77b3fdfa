/*
 * Time span with an id, where start and end are unparsed strings.
 */
package cn.fendetra.angelguiderdoc.module

class ShiftPeriodsBean {
    var end: String? = null
    var id: Int? = null
    var start: String? = null
}
