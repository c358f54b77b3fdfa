/*
 * Checks the add-patient form of AddPatientActivity when the save view is clicked, then asks the
 * user to confirm the fees and posts the new patient. The listener is a function object of type
 * (View?) -> Unit, so it can be passed wherever a click lambda is expected. The checks run in
 * order and stop at the first failure, which shows a toast. The fee strings are built, a
 * department and doctor are required, and the follow-up fields are required only when mIsHasBack
 * is set. On confirm, HttpHelper posts the form and the callback either opens MainActivity or
 * shows the returned message.
 */
package cn.fendetra.angelguiderdoc.ctl.activity

import android.view.View
import android.widget.EditText
import android.widget.TextView
import cn.fendetra.angelguiderdoc.R
import cn.fendetra.angelguiderdoc.ctl.dialog.ConfirmChargeDialog
import cn.fendetra.angelguiderdoc.http.HttpHelper
import cn.fendetra.angelguiderdoc.http.callback.ModuleBaseHttpRequestCallback
import cn.fendetra.angelguiderdoc.http.response.SimpleApiResponse
import cn.finalteam.toolsfinal.StringUtils
import org.jetbrains.anko.startActivity

/**
 * Keeps only the activity and reads all form state from it at click time, so nothing is cached
 * between clicks.
 */
internal class PatientSaveClickListener(private val activity: AddPatientActivity) : (View?) -> Unit {

    override fun invoke(it: View?) {
        // The first empty field decides the toast. For example, if both name and age are empty,
        // only the name message appears.
        if (StringUtils.isEmpty(activity.findViewById<EditText>(R.id.mEtPatientName).text.toString()))
            activity.showToast("患者姓名不能为空")
        else if (StringUtils.isEmpty(activity.findViewById<EditText>(R.id.mEtPatientAge).text.toString()))
            activity.showToast("患者年龄不能为空")
        else if (StringUtils.isEmpty(activity.findViewById<EditText>(R.id.mEtMobile).text.toString()))
            activity.showToast("患者手机号不能为空")
        else if ("未选择" == activity.findViewById<TextView>(R.id.mTvFrom).text.toString())
            activity.showToast("请选择患者来源")
        else {
            // A blank fee becomes "0.00 ¥". Otherwise the typed text gets " ¥" appended without
            // formatting, so "12.5" becomes "12.5 ¥". The same strings go to the dialog and to the
            // request.
            var drugFee: String = "0.00 ¥"
            if (!StringUtils.isEmpty(activity.findViewById<EditText>(R.id.mEtDrugFee).text.toString())) {
                drugFee = activity.findViewById<EditText>(R.id.mEtDrugFee).text.toString() + " ¥"
            }
            var treatFee: String = "0.00 ¥"
            if (!StringUtils.isEmpty(activity.findViewById<EditText>(R.id.mEtCareFee).text.toString())) {
                treatFee = activity.findViewById<EditText>(R.id.mEtCareFee).text.toString() + " ¥"
            }
            // Department and doctor are checked only after the fee strings are built, but still
            // before any dialog opens.
            if (activity.choosedDepartment == null)
                activity.showToast("请选择科室")
            else if (activity.choosedDoc == null)
                activity.showToast("请选择医生")
            else {
                // Follow-up fields are checked only for a follow-up visit. Each return leaves
                // invoke without opening the dialog.
                if (activity.mIsHasBack) {

                    if (activity.choosedArrangeDepartment == null) {
                        activity.showToast("请选择复诊科室")
                        return
                    }

                    // When mRegToDepartmentTag is set, the follow-up goes to the department and no
                    // doctor is needed. The request then sends null as the follow-up doctor id.
                    if (!activity.mRegToDepartmentTag && activity.choosedArrangeDoc == null) {
                        activity.showToast("请选择复诊医生")
                        return
                    }

                    // A missing date, plan id or period id all show the same toast.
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

                // The request is sent only from confirm, so closing the dialog any other way sends
                // nothing.
                ConfirmChargeDialog.Builder(activity)
                        .setFee(drugFee, treatFee)
                        .setConfirmListener(object : ConfirmChargeDialog.ConfirmListener {
                            override fun confirm(it: View?) {
                                // Each of the three callbacks below hides this loading dialog, so
                                // it is not left on screen whatever the outcome.
                                activity.showLoadingDialog("")

                                // Text fields are read again when confirm is pressed. Follow-up
                                // values are passed whether or not mIsHasBack is set, so they may be
                                // null; only mIsHasBack sends them.
                                HttpHelper.getInstance().postAddPatient(activity.TAG,
                                        activity.findViewById<EditText>(R.id.mCareLog).text.toString(),
                                        if (activity.choosedDepartment == null) null else activity.choosedDepartment!!.id,
                                        if (activity.choosedDoc == null) null else activity.choosedDoc!!.id,
                                        drugFee,
                                        activity.findViewById<EditText>(R.id.mEtPatientAge).text.toString(),

                                        activity.gender.toString(),
                                        activity.findViewById<EditText>(R.id.mEtMobile).text.toString(),
                                        activity.findViewById<EditText>(R.id.mEtPatientName).text.toString(),

                                        activity.choosedFrom.toString(),
                                        treatFee,
                                        activity.choosedArrangeShiftPlanId,
                                        if (activity.choosedArrangeDepartment == null) null else activity.choosedArrangeDepartment!!.id,
                                        if (activity.mRegToDepartmentTag) null else if (activity.choosedArrangeDoc == null) null else activity.choosedArrangeDoc!!.id,

                                        activity.choosedArrangeRegisterDate,
                                        activity.choosedArrangeShiftPeriodId,
                                        activity.findViewById<EditText>(R.id.mEtArrangeMark).text.toString(),

                                        activity.mIsHasBack,
                                        object : ModuleBaseHttpRequestCallback<SimpleApiResponse>() {
                                            // Logic success means the server accepted the patient.
                                            override fun onLogicSuccess(t: SimpleApiResponse) {
                                                super.onLogicSuccess(t)
                                                activity.hideLoadingDialog()
                                                activity.showSuccessToast(t.message!!)

                                                // Opens MainActivity with the extra "launchnum" set
                                                // to 1, then finishes this activity so Back does not
                                                // return to the filled-in form.
                                                activity.startActivity<MainActivity>("launchnum" to 1)
                                                activity.finish()
                                            }

                                            // The server answered but rejected the request. The
                                            // form stays open so the user can correct it and save
                                            // again.
                                            override fun onLogicFailure(t: SimpleApiResponse) {
                                                super.onLogicFailure(t)
                                                activity.hideLoadingDialog()
                                                activity.showToast(t.message!!)
                                            }

                                            // The request failed before a logic result arrived, so
                                            // the message passed with the error code is shown
                                            // instead.
                                            override fun onFailure(errorCode: Int, msg: String) {
                                                super.onFailure(errorCode, msg)
                                                activity.hideLoadingDialog()
                                                activity.showToast(msg)
                                            }
                                        })
                            }
                        }).create().show()
            }
        }
    }
}
