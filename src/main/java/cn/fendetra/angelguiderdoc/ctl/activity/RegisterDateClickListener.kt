/*
 * Handles a tap on a follow-up date in two screens: one listener serves AddChargeActivity and the
 * other AddPatientActivity, with the same steps. The tapped date is enlarged and the last tapped
 * one shrinks back. The date is stored as a pending choice, and any pending time slot is cleared.
 * Shift plans for that date are then loaded. If shift periods are not cached yet, they are
 * requested first through a callback object that holds this listener. A successful plan response
 * refills mShiftPlanList with plans that still have room, then calls showTimes.
 */
package cn.fendetra.angelguiderdoc.ctl.activity

import android.view.View
import cn.fendetra.angelguiderdoc.http.HttpHelper
import cn.fendetra.angelguiderdoc.http.callback.ModuleBaseHttpRequestCallback
import cn.fendetra.angelguiderdoc.http.response.ShiftPlansListResponse

/**
 * Holds the adapter only to reach its activity. It also holds the index into mDateList and the row
 * holder whose text view is highlighted.
 */
class RegisterDateClickListener(val adapter: AddChargeActivity.RegisterDateAdapter, val position: Int, private val holder: AddChargeActivity.DepartmentViewHolder) : (View?) -> Unit {

    override fun invoke(v: View?) {
        //点击后的直接功能
        if (adapter.activity.mLastItemDepart != null) {
            // The last highlighted date is reset to 14sp before the new one grows, so only one
            // date is enlarged at a time. The new view is stored below so the next tap can undo
            // it.
            adapter.activity.mLastItemDepart!!.textSize = 14f
        }
        if (adapter.activity.mTvDepart != null) {
            // If mDateList is null, the safe call gives null and the label is cleared.
            adapter.activity.mTvDepart!!.text = adapter.activity.mDateList?.get(position)
        }
        if (holder.mTvDepartment != null) {
            holder.mTvDepartment!!.textSize = 17f
        }
        adapter.activity.mLastItemDepart = holder.mTvDepartment

        // Only the pending fields change here. choosedArrangeRegisterDate, which the charge
        // confirm checks, is not written by this listener.
        adapter.activity.preChoosedArrangeRegisterDate = adapter.activity.mDateList?.get(position)


        //根据日期获取排班
        if (adapter.activity.mTvDocName != null) {
            // A time slot picked for the earlier date no longer applies. Its label and both
            // pending ids are reset before the new plans arrive.
            adapter.activity.mTvDocName!!.text = "未选择"

        }
        adapter.activity.preChoosedArrangeShiftPeriodId = null
        adapter.activity.preChoosedArrangeShiftPlanId = null
        // If shift periods are not yet loaded, they are fetched first and the plans for the date
        // are requested once they arrive.
        if (adapter.activity.mShiftPeriods == null) {
            //获取班次
            HttpHelper.getInstance().getShiftPeriods(adapter.activity.TAG, RegisterDatePeriodsCallback(this))
        } else {
            //排班
            HttpHelper.getInstance().getShiftPlans(
                    adapter.activity.TAG,
                    adapter.activity.choosedArrangeDepartment?.id,
                    if (adapter.activity.mRegToDepartmentTag) null else adapter.activity.choosedArrangeDoc?.id,
                    adapter.activity.mDateList?.get(position),
                    object : ModuleBaseHttpRequestCallback<ShiftPlansListResponse>() {
                        override fun onLogicSuccess(response: ShiftPlansListResponse) {
                            super.onLogicSuccess(response)
                            // Cleared before refilling so that plans from the previous date don't
                            // remain. When response.data is null the list stays empty and showTimes is
                            // not called.
                            adapter.activity.mShiftPlanList?.clear()
                            if (response.data != null) {
                                for (plan in response.data!!) {
                                    // Only plans with free places are kept. For example, planCount
                                    // 5 and actualCount 3 leave 2, so the plan is kept; 5 and 5
                                    // leave 0, so it is dropped. Both counts are asserted
                                    // non-null.
                                    if (plan.planCount!! - plan.actualCount!! > 0) {
                                        // The matching period gives the slot label: start "08:00"
                                        // and end "12:00" give "08:00-12:00". A plan with no
                                        // matching period is still added, with its times not set
                                        // here.
                                        for (period in adapter.activity.mShiftPeriods!!) {
                                            if (plan.shiftPeriodId == period.id) {
                                                plan.times = period.start + "-" + period.end
                                            }
                                        }
                                        adapter.activity.mShiftPlanList?.add(plan)
                                    }
                                }
                                adapter.activity.showTimes()
                            }
                        }

                        // Shows the server's message when there is one. mShiftPlanList is not
                        // cleared on this path, so it keeps its earlier plans.
                        override fun onLogicFailure(data: ShiftPlansListResponse) {
                            super.onLogicFailure(data)
                            data.message?.let { adapter.activity.showToast(it) }
                        }

                        override fun onFailure(errorCode: Int, msg: String) {
                            super.onFailure(errorCode, msg)
                            adapter.activity.showToast(msg)
                        }
                    })
        }
    }
}

/**
 * Same steps for AddPatientActivity, except that requests use the fixed tag "AddPatientActivity".
 * The periods fallback also goes through RegisterDateShiftPeriodsCallback.
 */
class RegisterDateItemClickListener(val adapter: AddPatientActivity.RegisterDateAdapter, val position: Int, private val holder: AddPatientActivity.DepartmentViewHolder) : (View?) -> Unit {
    private val activity get() = adapter.activity

    override fun invoke(it: View?) {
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

        activity.preChoosedArrangeRegisterDate = if (activity.mDateList != null) activity.mDateList!![position] else null

        if (activity.mTvDocName != null) {
            activity.mTvDocName!!.text = "未选择"
        }

        activity.preChoosedArrangeShiftPeriodId = null
        activity.preChoosedArrangeShiftPlanId = null

        if (activity.mShiftPeriods == null) {
            // Shift periods are not loaded yet; fetch them first
            HttpHelper.getInstance().getShiftPeriods("AddPatientActivity", RegisterDateShiftPeriodsCallback(this))
        } else {
            // The doctor id is sent as null when booking to the department, so plans are asked for
            // the department alone. Department and date are also null when not chosen or not
            // loaded.
            HttpHelper.getInstance().getShiftPlans("AddPatientActivity", if (activity.choosedArrangeDepartment == null) null else activity.choosedArrangeDepartment!!.id,
                    if (activity.mRegToDepartmentTag) null else if (activity.choosedArrangeDoc == null) null else activity.choosedArrangeDoc!!.id,
                    if (activity.mDateList != null) activity.mDateList!![position] else null, object : ModuleBaseHttpRequestCallback<ShiftPlansListResponse>() {
                override fun onLogicSuccess(t: ShiftPlansListResponse) {
                    super.onLogicSuccess(t)
                    activity.mShiftPlanList?.clear()
                    if (t.data != null) {
                        for (shiftPlansBean in t.data!!) {
                            // Only keep plans that still have free slots
                            if (shiftPlansBean.planCount!! - shiftPlansBean.actualCount!! > 0) {
                                for (shiftPeriodsBean in activity.mShiftPeriods!!) {
                                    if (shiftPlansBean.shiftPeriodId == shiftPeriodsBean.id) {
                                        shiftPlansBean.times = shiftPeriodsBean.start + "-" + shiftPeriodsBean.end
                                    }
                                }
                                activity.mShiftPlanList?.add(shiftPlansBean)
                            }
                        }
                        // showTimes runs whenever the data list is non-null, even if filtering
                        // left mShiftPlanList empty.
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
