/*
 * Coded response whose data holds a list of ShiftPeriodsBean entries.
 */
package cn.fendetra.angelguiderdoc.http.response

import cn.fendetra.angelguiderdoc.module.ShiftPeriodsBean

import java.util.ArrayList

class PeriodsListResponse : BaseApiResponse<ArrayList<ShiftPeriodsBean>>()
