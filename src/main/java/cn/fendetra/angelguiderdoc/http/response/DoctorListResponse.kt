/*
 * Coded response whose data holds a list of DoctorBean entries.
 */
package cn.fendetra.angelguiderdoc.http.response

import cn.fendetra.angelguiderdoc.module.DoctorBean

import java.util.ArrayList

class DoctorListResponse : BaseApiResponse<ArrayList<DoctorBean>>()
