/*
 * Coded response whose data holds a list of DepartmentBean entries.
 */
package cn.fendetra.angelguiderdoc.http.response

import cn.fendetra.angelguiderdoc.module.DepartmentBean

import java.util.ArrayList

class DepartmentListResponse : BaseApiResponse<ArrayList<DepartmentBean>>()
