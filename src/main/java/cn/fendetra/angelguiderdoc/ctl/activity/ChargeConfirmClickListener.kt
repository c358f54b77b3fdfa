/*
 * Checks the add-charge form and, after the user confirms a fee dialog, sends the charge to the
 * server. Both fee fields are read and formatted first. The required choices are then checked one
 * at a time, and the first missing one shows a toast and ends the click. Only a complete form
 * opens ConfirmChargeDialog. Its confirm button sends everything through
 * HttpHelper.postChargePatient, and each of the three callbacks hides the loading dialog before it
 * reports. On success an AddChargeEvent is posted and the activity finishes.
 */
package cn.fendetra.angelguiderdoc.ctl.activity

import android.view.View
import android.widget.EditText
import cn.fendetra.angelguiderdoc.R
import cn.fendetra.angelguiderdoc.ctl.dialog.ConfirmChargeDialog
import cn.fendetra.angelguiderdoc.event.AddChargeEvent
import cn.fendetra.angelguiderdoc.http.HttpHelper
import cn.fendetra.angelguiderdoc.http.callback.ModuleBaseHttpRequestCallback
import cn.fendetra.angelguiderdoc.http.response.SimpleApiResponse
import cn.finalteam.toolsfinal.StringUtils
import org.simple.eventbus.EventBus

/**
 * A function type, so it fits any click API that takes (View?) -> Unit. The tapped view is
 * ignored; only the activity's fields and views are read.
 */
internal class ChargeConfirmClickListener(private val activity: AddChargeActivity) : (View?) -> Unit {

    override fun invoke(v: View?) {
        // A fee keeps the typed text with " ¥" added, and this string is also what the server
        // receives. For example, "12.5" becomes "12.5 ¥", and an empty field becomes "0.00 ¥".
        var drugFee = ""
        if (StringUtils.isEmpty(activity.findViewById<EditText>(R.id.mEtDrugFee).text.toString())) {
            drugFee = "0.00 ¥"
        } else {
            drugFee = activity.findViewById<EditText>(R.id.mEtDrugFee).text.toString() + " ¥"
        }
        var treatFee = ""
        if (StringUtils.isEmpty(activity.findViewById<EditText>(R.id.mEtCareFee).text.toString())) {
            treatFee = "0.00 ¥"
        } else {
            treatFee = activity.findViewById<EditText>(R.id.mEtCareFee).text.toString() + " ¥"
        }
        // Department and doctor are always required. The fees are built before these checks, but
        // nothing is sent when a check fails.
        if (activity.choosedDepartment == null) {
            activity.showToast("请选择科室")
            return
        }
        if (activity.choosedDoc == null) {
            activity.showToast("请选择医生")
            return
        }

        // The follow-up fields are checked only when mIsHasBack is set. When it is not, their
        // values are still passed to the request along with the flag.
        if (activity.mIsHasBack) {
            if (activity.choosedArrangeDepartment == null) {
                activity.showToast("请选择复诊科室")
                return
            }
            // A follow-up doctor is needed only when the booking is not made to the department as
            // a whole. This matches the null doctor id sent in that case.
            if (!activity.mRegToDepartmentTag && activity.choosedArrangeDoc == null) {
                activity.showToast("请选择复诊医生")
                return
            }
            // Date, shift plan and shift period all show the same toast, saying only that the
            // follow-up information is incomplete.
            if (activity.choosedArrangeRegisterDate == null) {
                activity.showToast("请完善复诊信息")
                return
            }
            if (activity.choosedArrangeShiftPlanId == null) {
                activity.showToast("请完善复诊信息")
                return
            }
            if (activity.choosedArrangeShiftPeriodId == null) {
                activity.showToast("请完善复诊信息")
                return
            }
        }

        ConfirmChargeDialog.Builder(activity).setFee(drugFee, treatFee)
                .setConfirmListener(object : ConfirmChargeDialog.ConfirmListener {
                    // The two remark fields and the chosen items are read here, when confirm is
                    // pressed, but the fees were fixed when the listener ran.
                    override fun confirm(v: View?) {
                        activity.showLoadingDialog("")
                        //提交数据
                        HttpHelper.getInstance().postChargePatient(activity.TAG,
                                activity.findViewById<EditText>(R.id.mEtMark).text.toString(),
                                activity.choosedDepartment?.id,
                                activity.choosedDoc?.id,
                                drugFee,
                                treatFee,
                                activity.mRegistrationId,
                                activity.choosedArrangeShiftPlanId,
                                activity.choosedArrangeDepartment?.id,
                                if (activity.mRegToDepartmentTag) null else activity.choosedArrangeDoc?.id,
                                activity.choosedArrangeRegisterDate,
                                activity.choosedArrangeShiftPeriodId,
                                activity.findViewById<EditText>(R.id.mEtArrangeMark).text.toString(),
                                activity.mIsHasBack,
                                activity.mIsAngelGuideRegistration,
                                object : ModuleBaseHttpRequestCallback<SimpleApiResponse>() {

                                    // The event is posted before finish() and carries the entry's
                                    // position and origin. mPosition must be set by now, since it
                                    // is asserted non-null.
                                    override fun onLogicSuccess(data: SimpleApiResponse) {
                                        super.onLogicSuccess(data)
                                        activity.hideLoadingDialog()
                                        //发送eventbus
                                        EventBus.getDefault().post(AddChargeEvent(activity.mPosition!!, activity.mFrom))
                                        activity.showSuccessToast(data.message!!)
                                        activity.finish()
                                    }

                                    // The server answered but rejected the charge. The activity
                                    // stays open so the user can confirm again.
                                    override fun onLogicFailure(data: SimpleApiResponse) {
                                        super.onLogicFailure(data)
                                        activity.hideLoadingDialog()
                                        activity.showToast(data.message!!)

                                    }

                                    override fun onFailure(errorCode: Int, msg: String) {
                                        super.onFailure(errorCode, msg)
                                        activity.hideLoadingDialog()
                                        activity.showToast(msg)
                                    }
                                })
                    }
                })
                .create()
                .show()
    }


}
