package cn.fendetra.angelguiderdoc.ctl.activity

import android.view.View
import cn.fendetra.angelguiderdoc.R
import org.jetbrains.anko.textColor

/**
 * Handles picking a time slot. With a null holder, no row is highlighted and mLastItemDoc becomes
 * null.
 */
internal class TimesClickListener(private val activity: AddPatientActivity, private val position: Int, private val holder: AddPatientActivity.DoctorViewHolder?) : (View?) -> Unit {

    override fun invoke(it: View?) {
        if (activity.mLastItemDoc != null) {
            activity.mLastItemDoc!!.setTextColor(activity.resources.getColor(R.color.text_black_light1))
        }
        if (activity.mTvDocName != null) {
            activity.mTvDocName!!.text = activity.mShiftPlanList!![position].times
        }
        if (holder != null && holder.mTvDoc != null) {
            holder.mTvDoc!!.text = activity.mShiftPlanList!![position].times
        }
        if (holder != null && holder.mTvDoc != null) {
            holder.mTvDoc!!.textColor = activity.resources.getColor(R.color.font_green)
        }
        if (activity.mLastItemDoc != null) {
            activity.mLastItemDoc!!.textColor = activity.resources.getColor(R.color.text_black_light1)
        }
        // Tracked so the next pick can turn this row back to the default colour.
        activity.mLastItemDoc = if (holder == null) null else holder.mTvDoc
        activity.setPreChoosedArrangeShiftPeriodId(activity.mShiftPlanList?.get(position)?.shiftPeriodId?.toString())
        activity.setPreChoosedArrangeShiftPlanId(activity.mShiftPlanList?.get(position)?.id.toString())
        activity.setPreChoosedTime(activity.mShiftPlanList?.get(position)?.times)
    }
}
