/*
 * Handles a tap on a doctor row: it recolors the rows so that only the tapped one is green and
 * shows the doctor's name in the summary label. It then stores the doctor as the main or the
 * arrange pre-choice, depending on mIsMainChoosing.
 */
package cn.fendetra.angelguiderdoc.ctl.activity

import android.view.View
import cn.fendetra.angelguiderdoc.R
import org.jetbrains.anko.textColor

class DoctorItemClick(private val adapter: AddChargeActivity.DoctorAdapter,
                      private val position: Int,
                      private val holder: AddChargeActivity.DoctorViewHolder?) : (View?) -> Unit {

    override fun invoke(v: View?) {
        // Resets the last highlighted row to the normal color before the new row is colored.
        adapter.activity.mLastItemDoc?.textColor = adapter.activity.resources.getColor(R.color.text_black_light1)
        adapter.activity.mTvDocName?.text = adapter.activity.mDocList!![position].name
        holder?.mTvDoc?.text = adapter.activity.mDocList!![position].name
        holder?.mTvDoc?.textColor = adapter.activity.resources.getColor(R.color.font_green)
        // A second tap on the same row keeps it green.
        if (adapter.activity.mLastItemDoc !== holder?.mTvDoc) adapter.activity.mLastItemDoc?.textColor = adapter.activity.resources.getColor(R.color.text_black_light1)
        // When holder is null, nothing is recolored and the remembered row becomes null.
        adapter.activity.mLastItemDoc = holder?.mTvDoc

        if (adapter.activity.mIsMainChoosing) {
            adapter.activity.preChoosedDoc = adapter.activity.mDocList?.get(position)
        } else {
            adapter.activity.preChoosedArrangeDoc = adapter.activity.mDocList?.get(position)
        }
    }
}
