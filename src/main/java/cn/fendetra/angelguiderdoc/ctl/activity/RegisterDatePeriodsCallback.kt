/*
 * Handles the replies to the requests made after a date is picked for booking. The shift periods
 * are loaded first and stored in mShiftPeriods, and only then are the shift plans requested, so
 * each plan can be labelled with its period's start and end. The plans request uses the chosen
 * arrange department, the date at listener.position and a doctor id, which is null when
 * mRegToDepartmentTag is set. RegisterDatePeriodsCallback hands the plans reply to
 * RegisterDateShiftPlansCallback, while RegisterDateShiftPeriodsCallback handles the same flow
 * with an inline callback.
 */
package cn.fendetra.angelguiderdoc.ctl.activity

import cn.fendetra.angelguiderdoc.http.HttpHelper
import cn.fendetra.angelguiderdoc.http.callback.ModuleBaseHttpRequestCallback
import cn.fendetra.angelguiderdoc.http.response.PeriodsListResponse
import cn.fendetra.angelguiderdoc.http.response.ShiftPlansListResponse

/**
 * listener is internal so that RegisterDateShiftPlansCallback can reach the activity through it.
 */
class RegisterDatePeriodsCallback(internal val listener: RegisterDateClickListener) : ModuleBaseHttpRequestCallback<PeriodsListResponse>() {

    override fun onLogicSuccess(response: PeriodsListResponse) {
        super.onLogicSuccess(response)
        // A new list replaces the old one rather than clearing it, and null data leaves it empty.
        listener.adapter.activity.mShiftPeriods = arrayListOf()
        response.data?.let { listener.adapter.activity.mShiftPeriods?.addAll(it) }

        // Periods must already be stored when the plans reply arrives, which is why this request
        // is only made from the periods success path.
        HttpHelper.getInstance().getShiftPlans(listener.adapter.activity.TAG,
                listener.adapter.activity.choosedArrangeDepartment?.id,
                if (listener.adapter.activity.mRegToDepartmentTag) null else listener.adapter.activity.choosedArrangeDoc?.id,
                listener.adapter.activity.mDateList?.get(listener.position), RegisterDateShiftPlansCallback(this))
    }

    /**
     * On any failure the plans are never requested; a toast appears only if the server sent a
     * message.
     */
    override fun onLogicFailure(response: PeriodsListResponse) {
        super.onLogicFailure(response)
        response.message?.let { listener.adapter.activity.showToast(it) }
    }

    override fun onFailure(errorCode: Int, msg: String) {
        super.onFailure(errorCode, msg)
        listener.adapter.activity.showToast(msg)
    }
}

/**
 * Same periods-then-plans sequence, driven by RegisterDateItemClickListener, with the plans reply
 * handled inline and a fixed request tag.
 */
class RegisterDateShiftPeriodsCallback(private val listener: RegisterDateItemClickListener) : ModuleBaseHttpRequestCallback<PeriodsListResponse>() {
    override fun onLogicSuccess(t: PeriodsListResponse) {
        super.onLogicSuccess(t)
        listener.adapter.activity.mShiftPeriods = ArrayList()
        // Null data is treated as an empty list.
        listener.adapter.activity.mShiftPeriods?.addAll(t.data ?: arrayListOf())

        HttpHelper.getInstance().getShiftPlans("AddPatientActivity", listener.adapter.activity.choosedArrangeDepartment?.id, if (listener.adapter.activity.mRegToDepartmentTag) null else listener.adapter.activity.choosedArrangeDoc?.id, listener.adapter.activity.mDateList?.get(listener.position), object : ModuleBaseHttpRequestCallback<ShiftPlansListResponse>() {

            override fun onLogicSuccess(t: ShiftPlansListResponse) {
                super.onLogicSuccess(t)
                listener.adapter.activity.mShiftPlanList?.clear()
                if (t.data != null) {
                    t.data!!.forEach {
                        // For example, planCount 10 and actualCount 7 leaves 3 places, so the plan
                        // is kept; 10 and 10 leaves 0, so it is dropped.
                        if (it.planCount!! - it.actualCount!! > 0) {
                            // Plans whose shiftPeriodId matches no loaded period keep their
                            // existing times value.
                            listener.adapter.activity.mShiftPeriods!!.forEach { period ->
                                if (it.shiftPeriodId == period.id) {
                                    it.times = "${period.start}-${period.end}"
                                }
                            }
                            listener.adapter.activity.mShiftPlanList?.add(it)

                        }
                    }

                    // If data is null, the plan list has been cleared but showTimes is not called.
                    listener.adapter.activity.showTimes()
                }

            }

            override fun onLogicFailure(t: ShiftPlansListResponse) {
                super.onLogicFailure(t)
                if (t.message != null) {
                    listener.adapter.activity.showToast(t.message!!)
                }
            }

            // Transport errors show the message passed to onFailure.
            override fun onFailure(errorCode: Int, msg: String) {
                super.onFailure(errorCode, msg)
                listener.adapter.activity.showToast(msg)
            }
        }
        )
    }

    override fun onLogicFailure(t: PeriodsListResponse) {
        super.onLogicFailure(t)
        if (t.message != null) {
            listener.adapter.activity.showToast(t.message!!)
        }
    }

    override fun onFailure(errorCode: Int, msg: String) {
        super.onFailure(errorCode, msg)
        listener.adapter.activity.showToast(msg)
    }
}
