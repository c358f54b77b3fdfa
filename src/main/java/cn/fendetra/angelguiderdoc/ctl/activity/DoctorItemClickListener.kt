/*
 * Handles a tap on a doctor row by showing the doctor's name at the top and in the row, colouring
 * the row green and returning the previously picked row to black. It stores the doctor in
 * preChoosedDoc or preChoosedArrangeDoc depending on mIsMainChoosing, matching the department
 * listener's two slots.
 */
package cn.fendetra.angelguiderdoc.ctl.activity

import android.view.View
import cn.fendetra.angelguiderdoc.R
import org.jetbrains.anko.textColor

class DoctorItemClickListener(
        private val adapter: AddPatientActivity.DoctorAdapter,
        private val position: Int,
        private val holder: AddPatientActivity.DoctorViewHolder?) : (View?) -> Unit {
    override fun invoke(p1: View?) {
        //显示上一个选过的专家恢复黑色
        if (adapter.activity.mLastItemDoc != null) {
            // This also runs when the same row is tapped again; the green set just after restores
            // its colour.
            adapter.activity.mLastItemDoc?.setTextColor(adapter.activity.resources.getColor(R.color.text_black_light1))
        }
        //顶部专家文字显示已选项
        if (adapter.activity.mTvDocName != null) {
            adapter.activity.mTvDocName?.text = adapter.activity.mDocList!![position].name
        }

        if (holder?.mTvDoc != null) {
            holder.mTvDoc?.text = adapter.activity.mDocList!![position].name
        }

        // 已选项绿色显示
        holder?.mTvDoc?.textColor = adapter.activity.resources.getColor(R.color.font_green)
        // 之前的专家文字恢复原样（再点同一行时保持绿色）
        if (adapter.activity.mLastItemDoc !== holder?.mTvDoc) adapter.activity.mLastItemDoc?.textColor = adapter.activity.resources.getColor(R.color.text_black_light1)
        // holder may be null, in which case mLastItemDoc becomes null and the next tap skips the
        // reset.
        adapter.activity.mLastItemDoc = holder?.mTvDoc
        //保存选择的专家 方便用户直接确认
        if (adapter.activity.mIsMainChoosing) {
            // position indexes the current mDocList, which the department listener replaces when
            // the department changes.
            adapter.activity.preChoosedDoc = adapter.activity.mDocList?.get(position)
        } else {
            adapter.activity.preChoosedArrangeDoc = adapter.activity.mDocList?.get(position)
        }
    }
}
