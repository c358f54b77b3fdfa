/*
 * Handles the shift-plans reply requested by RegisterDatePeriodsCallback. It refills the
 * activity's mShiftPlanList with plans that still have places, labelling each one with its
 * period's start and end taken from mShiftPeriods, and then redraws the times.
 */
package cn.fendetra.angelguiderdoc.ctl.activity

import cn.fendetra.angelguiderdoc.http.callback.ModuleBaseHttpRequestCallback
import cn.fendetra.angelguiderdoc.http.response.ShiftPlansListResponse

class RegisterDateShiftPlansCallback(private val periodsCallback: RegisterDatePeriodsCallback) : ModuleBaseHttpRequestCallback<ShiftPlansListResponse>() {

    override fun onLogicSuccess(response: ShiftPlansListResponse) {
        super.onLogicSuccess(response)
        // Clearing first removes plans from a previously picked date, even when the new reply has
        // no data.
        periodsCallback.listener.adapter.activity.mShiftPlanList?.clear()
        response.data?.let {
            for (plan in it) {
                // Only plans with remaining places are listed
                if ((plan.planCount!! - plan.actualCount!!) > 0) {
                    // mShiftPeriods is expected to be set already by the periods callback; a
                    // matching period with start 08:00 and end 09:00 gives times "08:00-09:00".
                    periodsCallback.listener.adapter.activity.mShiftPeriods!!.forEach { period ->
                        if (plan.shiftPeriodId == period.id) {
                            plan.times = "${period.start}-${period.end}"
                        }
                    }
                    periodsCallback.listener.adapter.activity.mShiftPlanList?.add(plan)
                }
            }
            // showTimes runs only when data is non-null.
            periodsCallback.listener.adapter.activity.showTimes()
        }
    }

    /**
     * A logic failure keeps the cleared list and shows the server message if there is one.
     */
    override fun onLogicFailure(response: ShiftPlansListResponse) {
        super.onLogicFailure(response)
        response.message?.let { periodsCallback.listener.adapter.activity.showToast(it) }
    }

    override fun onFailure(errorCode: Int, msg: String) {
        super.onFailure(errorCode, msg)
        periodsCallback.listener.adapter.activity.showToast(msg)
    }
}
