/*
 * Coded response whose data holds a list of ShiftPlansBean entries.
 */
package cn.fendetra.angelguiderdoc.http.response

import cn.fendetra.angelguiderdoc.module.ShiftPlansBean

import java.util.ArrayList

class ShiftPlansListResponse : BaseApiResponse<ArrayList<ShiftPlansBean>>()
