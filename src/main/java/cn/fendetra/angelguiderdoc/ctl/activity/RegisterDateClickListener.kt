package cn.fendetra.angelguiderdoc.ctl.activity

import android.view.View
import cn.fendetra.angelguiderdoc.http.HttpHelper
import cn.fendetra.angelguiderdoc.http.callback.ModuleBaseHttpRequestCallback
import cn.fendetra.angelguiderdoc.http.response.ShiftPeriodsResponse
import cn.fendetra.angelguiderdoc.http.response.ShiftPlansListResponse

/**
 * Click handler for a date in the follow-up schedule: marks the tapped date as chosen and loads
 * that date's shift plans.
 */
internal class RegisterDateClickListener(private val adapter: AddChargeActivity.RegisterDateAdapter, private val position: Int, private val holder: AddChargeActivity.DepartmentViewHolder) : (View?) -> Unit {

    override fun invoke(v: View?) {
        //点击后的直接功能
        if (adapter.activity.mLastItemDepart != null) {
            // Returns the previously chosen date to normal size (14) before the new one is
            // enlarged to 17.
            adapter.activity.mLastItemDepart!!.textSize = 14f
        }
        if (adapter.activity.mTvDepart != null) {
            adapter.activity.mTvDepart!!.text = adapter.activity.mDateList?.get(position)
        }
        if (holder.mTvDepartment != null) {
            holder.mTvDepartment!!.textSize = 17f
        }
        // Remembered so that the next tap can shrink this item again.
        adapter.activity.mLastItemDepart = holder.mTvDepartment

        adapter.activity.preChoosedArrangeRegisterDate = adapter.activity.mDateList?.get(position)


        //根据日期获取排班
        if (adapter.activity.mTvDocName != null) {
            adapter.activity.mTvDocName!!.text = "未选择"

        }
        // Period and plan choices belong to the previous date, so they are cleared together with
        // the time label.
        adapter.activity.preChoosedArrangeShiftPeriodId = null
        adapter.activity.preChoosedArrangeShiftPlanId = null
        // If shift periods are not yet loaded, this tap only fetches them. Plans for the date are
        // requested on a later tap.
        if (adapter.activity.mShiftPeriods == null) {
            //获取班次
            HttpHelper.getInstance().getShiftPeriods("AddChargeActivity", object : ModuleBaseHttpRequestCallback<ShiftPeriodsResponse>() {
                override fun onLogicSuccess(data: ShiftPeriodsResponse?) {
                    super.onLogicSuccess(data)
                    adapter.activity.mShiftPeriods = data!!.data

                }
            })
        } else {
            //排班
            HttpHelper.getInstance().getShiftPlans(
                    "AddChargeActivity",
                    adapter.activity.choosedArrangeDepartment?.id,
                    if (adapter.activity.mRegToDepartmentTag) null else adapter.activity.choosedArrangeDoc?.id,
                    adapter.activity.mDateList?.get(position),
                    object : ModuleBaseHttpRequestCallback<ShiftPlansListResponse>() {
                        override fun onLogicSuccess(data: ShiftPlansListResponse) {
                            super.onLogicSuccess(data)
                            // Cleared before refilling so that plans from the previous date don't
                            // remain. When data.data is null the list stays empty and showTimes is
                            // not called.
                            adapter.activity.mShiftPlanList?.clear()
                            if (data.data != null) {
                                for (d in data.data!!) {
                                    // Keeps only plans with free slots. For example, 10 planned
                                    // and 10 booked gives 0, so that plan is dropped. Throws if
                                    // either count is null.
                                    if (d.planCount!! - d.actualCount!! > 0) {
                                        // Non-null here, since this branch runs only when periods
                                        // were already loaded.
                                        for (period in adapter.activity.mShiftPeriods!!) {
                                            if (d.shiftPeriodId == period.id) {
                                                // Time label is "start-end", for example "08:00" and
                                                // "12:00" give "08:00-12:00".
                                                d.times = period.start + "-" + period.end
                                            }
                                        }
                                        adapter.activity.mShiftPlanList?.add(d)
                                    }
                                }
                                adapter.activity.showTimes()
                            }
                        }

                        override fun onLogicFailure(data: ShiftPlansListResponse) {
                            super.onLogicFailure(data)
                            data.message?.let { adapter.activity.showToast(it) }
                        }

                        override fun onFailure(statusCode: Int, error_msg: String) {
                            super.onFailure(statusCode, error_msg)
                            adapter.activity.showToast(error_msg)
                        }
                    })
        }
    }
}
