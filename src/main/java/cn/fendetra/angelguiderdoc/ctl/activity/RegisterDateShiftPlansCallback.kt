package cn.fendetra.angelguiderdoc.ctl.activity

import cn.fendetra.angelguiderdoc.http.callback.ModuleBaseHttpRequestCallback
import cn.fendetra.angelguiderdoc.http.response.ShiftPlansListResponse

class RegisterDateShiftPlansCallback(private val outer: RegisterDatePeriodsCallback) : ModuleBaseHttpRequestCallback<ShiftPlansListResponse>() {

    override fun onLogicSuccess(response: ShiftPlansListResponse) {
        super.onLogicSuccess(response)
        // The list is cleared even when data is null, but showTimes then does not run.
        outer.outer.adapter.activity.mShiftPlanList?.clear()
        response.data?.let {
            for (plan in it) {
                // Only plans with remaining places are listed
                if ((plan.planCount!! - plan.actualCount!!) > 0) {
                    // times becomes "start-end" from the matching period. With no match, times
                    // keeps its earlier value.
                    outer.outer.adapter.activity.mShiftPeriods!!.forEach { period ->
                        if (plan.shiftPeriodId == period.id) {
                            plan.times = "${period.start}-${period.end}"
                        }
                    }
                    outer.outer.adapter.activity.mShiftPlanList?.add(plan)
                }
            }
            outer.outer.adapter.activity.showTimes()
        }
    }

    override fun onLogicFailure(response: ShiftPlansListResponse) {
        super.onLogicFailure(response)
        response.message?.let { outer.outer.adapter.activity.showToast(it) }
    }

    override fun onFailure(errorCode: Int, msg: String) {
        super.onFailure(errorCode, msg)
        outer.outer.adapter.activity.showToast(msg)
    }
}
