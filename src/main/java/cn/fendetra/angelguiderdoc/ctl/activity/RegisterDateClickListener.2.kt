package cn.fendetra.angelguiderdoc.ctl.activity

import android.view.View
import cn.fendetra.angelguiderdoc.http.HttpHelper
import cn.fendetra.angelguiderdoc.http.callback.ModuleBaseHttpRequestCallback
import cn.fendetra.angelguiderdoc.http.response.ShiftPlansListResponse
import cn.fendetra.angelguiderdoc.module.ShiftPlansBean

/**
 * Handles a tap on a register-date row. It highlights the row, records the date, clears any chosen
 * time, then loads the shift plans for that date.
 */
internal class RegisterDateClickListener(private val activity: AddPatientActivity, private val position: Int, private val holder: AddPatientActivity.DepartmentViewHolder) : (View?) -> Unit {

    override fun invoke(it: View?) {
        // Only one row is enlarged at a time: the last one goes back to 14sp before this holder's
        // text is set to 17sp.
        if (activity.mLastItemDepart != null) {
            activity.mLastItemDepart!!.textSize = 14f
        }
        if (activity.mTvDepart != null) {
            activity.mTvDepart!!.text = if (activity.mDateList != null) activity.mDateList!![position] else null
        }
        if (holder.mTvDepartment != null) {
            holder.mTvDepartment!!.textSize = 17f
        }
        activity.mLastItemDepart = holder.mTvDepartment

        activity.setPreChoosedArrangeRegisterDate(if (activity.mDateList != null) activity.mDateList!![position] else null)

        // Changing the date drops any chosen time, so the time label goes back to its unselected
        // text.
        if (activity.mTvDocName != null) {
            activity.mTvDocName!!.text = "未选择"
        }

        // Period and plan ids are cleared together. Save validation then fails until a new time is
        // picked for this date.
        activity.setPreChoosedArrangeShiftPeriodId(null)
        activity.setPreChoosedArrangeShiftPlanId(null)

        if (activity.mShiftPeriods == null) {
            // Shift periods are not loaded yet; fetch them first
            HttpHelper.getInstance().getShiftPeriods("AddPatientActivity", RegisterDateShiftPeriodsCallback(this))
        } else {
            // When registering to a department, no doctor id is sent.
            HttpHelper.getInstance().getShiftPlans("AddPatientActivity", if (activity.choosedArrangeDepartment == null) null else activity.choosedArrangeDepartment!!.id,
                    if (activity.mRegToDepartmentTag) null else if (activity.choosedArrangeDoc == null) null else activity.choosedArrangeDoc!!.id,
                    if (activity.mDateList != null) activity.mDateList!![position] else null, object : ModuleBaseHttpRequestCallback<ShiftPlansListResponse>() {
                override fun onLogicSuccess(t: ShiftPlansListResponse) {
                    super.onLogicSuccess(t)
                    // The list is cleared before refilling, so plans from the previous date never
                    // remain. If data is null, the list stays empty and showTimes is not called.
                    activity.mShiftPlanList?.clear()
                    if (t.data != null) {
                        for (shiftPlansBean in (t.data as ArrayList<ShiftPlansBean>?)!!) {
                            val planCount = shiftPlansBean.planCount
                            val actualCount = shiftPlansBean.actualCount
                            // Only keep plans that still have free slots
                            if (planCount!! - actualCount!! > 0) {
                                // Builds the label from the matching period, e.g. start "08:00"
                                // and end "12:00" give "08:00-12:00". With no matching period,
                                // times is left as it was.
                                for (shiftPeriodsBean in activity.mShiftPeriods!!) {
                                    if (shiftPlansBean.shiftPeriodId == shiftPeriodsBean.id) {
                                        shiftPlansBean.times = shiftPeriodsBean.start + "-" + shiftPeriodsBean.end
                                    }
                                }
                                activity.mShiftPlanList?.add(shiftPlansBean)
                            }
                        }
                        activity.showTimes()
                    }
                }

                override fun onLogicFailure(t: ShiftPlansListResponse) {
                    super.onLogicFailure(t)
                    if (null != t.message) {
                        activity.showToast(t.message!!)
                    }
                }

                override fun onFailure(errorCode: Int, msg: String) {
                    super.onFailure(errorCode, msg)
                    activity.showToast(msg)
                }
            })
        }
    }
}
