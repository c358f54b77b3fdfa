package cn.fendetra.angelguiderdoc.ctl.activity

import cn.fendetra.angelguiderdoc.http.HttpHelper
import cn.fendetra.angelguiderdoc.http.callback.ModuleBaseHttpRequestCallback
import cn.fendetra.angelguiderdoc.http.response.PeriodsListResponse

class RegisterDatePeriodsCallback(internal val outer: RegisterDateClick) : ModuleBaseHttpRequestCallback<PeriodsListResponse>() {

    override fun onLogicSuccess(response: PeriodsListResponse) {
        super.onLogicSuccess(response)
        // A fresh list replaces the old periods, so null data leaves it empty rather than stale.
        outer.adapter.activity.mShiftPeriods = arrayListOf()
        response.data?.let { outer.adapter.activity.mShiftPeriods?.addAll(it) }

        // Shift plans are requested only after periods arrive, because plan times are filled in
        // from these periods.
        HttpHelper.getInstance().getShiftPlans("AddChargeActivity",
                outer.adapter.activity.choosedArrangeDepartment?.id,
                if (outer.adapter.activity.mRegToDepartmentTag) null else outer.adapter.activity.choosedArrangeDoc?.id,
                outer.adapter.activity.mDateList?.get(outer.position), RegisterDateShiftPlansCallback(this))
    }

    override fun onLogicFailure(response: PeriodsListResponse) {
        super.onLogicFailure(response)
        response.message?.let { outer.adapter.activity.showToast(it) }
    }

    override fun onFailure(errorCode: Int, msg: String) {
        super.onFailure(errorCode, msg)
        outer.adapter.activity.showToast(msg)
    }
}
