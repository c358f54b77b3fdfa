/*
 * Handles a tap on a follow-up time slot. TimesClickListener serves AddChargeActivity through its
 * adapter, and TimeClickHandler serves AddPatientActivity directly. Both read the plan at position
 * in mShiftPlanList and show its time range in the summary label and the tapped row. They turn
 * that row green, return the last one to the default color, and store the plan's period id, plan
 * id and time text as pending choices.
 */
package cn.fendetra.angelguiderdoc.ctl.activity

import android.view.View
import cn.fendetra.angelguiderdoc.R
import org.jetbrains.anko.textColor

internal class TimesClickListener(private val adapter: AddChargeActivity.TimesAdapter, private val position: Int, private val holder: AddChargeActivity.DoctorViewHolder?) : (View?) -> Unit {

    override fun invoke(v: View?) {
        //点击后的直接功能
        if (adapter.activity.mLastItemDoc != null) {
            adapter.activity.mLastItemDoc!!.setTextColor(adapter.activity.resources.getColor(R.color.text_black_light1))
        }

        if (adapter.activity.mTvDocName != null) {
            // mShiftPlanList must be non-null and hold this position. It is the list the date
            // listeners refill from the shift-plan response.
            adapter.activity.mTvDocName!!.text = adapter.activity.mShiftPlanList!![position].times
        }
        if (holder != null) {
            if (holder.mTvDoc != null) {
                holder.mTvDoc!!.text = adapter.activity.mShiftPlanList!![position].times
            }
        }
        if (holder != null) {
            if (holder.mTvDoc != null) {
                holder.mTvDoc!!.textColor = adapter.activity.resources
                        .getColor(R.color.font_green)
            }
        }

        // A second tap on the same slot keeps it green.
        if (adapter.activity.mLastItemDoc != null && adapter.activity.mLastItemDoc !== holder?.mTvDoc) {
            adapter.activity.mLastItemDoc!!.textColor = adapter.activity.resources
                    .getColor(R.color.text_black_light1)
        }
        // Remembered so the next tap can restore this row's color. A null holder leaves nothing to
        // restore.
        adapter.activity.mLastItemDoc = holder?.mTvDoc

        // Stored as a string. A missing list or plan gives a null period id.
        adapter.activity.preChoosedArrangeShiftPeriodId = adapter.activity.mShiftPlanList?.get(position)?.shiftPeriodId?.toString()


        // toString() is applied to the nullable result, so a missing list, plan or id gives the
        // text "null", not null.
        adapter.activity.preChoosedArrangeShiftPlanId = adapter.activity.mShiftPlanList?.get(position)?.id.toString()
        adapter.activity.preChoosedTime = adapter.activity.mShiftPlanList?.get(position)?.times
    }
}

/**
 * Takes the activity itself rather than an adapter. Its steps match TimesClickListener.
 */
internal class TimeClickHandler(private val activity: AddPatientActivity, private val position: Int, private val holder: AddPatientActivity.DoctorViewHolder?) : (View?) -> Unit {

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
        if (activity.mLastItemDoc != null && activity.mLastItemDoc !== holder?.mTvDoc) {
            activity.mLastItemDoc!!.textColor = activity.resources.getColor(R.color.text_black_light1)
        }
        activity.mLastItemDoc = if (holder == null) null else holder.mTvDoc
        activity.preChoosedArrangeShiftPeriodId = activity.mShiftPlanList?.get(position)?.shiftPeriodId?.toString()
        activity.preChoosedArrangeShiftPlanId = activity.mShiftPlanList?.get(position)?.id.toString()
        activity.preChoosedTime = activity.mShiftPlanList?.get(position)?.times
    }
}
