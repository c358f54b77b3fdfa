/*
 * Handles a tap on a department row in the department list of AddChargeActivity. It moves the
 * enlarged text from the previously tapped row to this one and stores the department as the main
 * or the arrange pre-choice, depending on mIsMainChoosing. It then clears any doctor pre-choice
 * and either shows that department's doctors or marks the booking as registering to the department
 * itself. Doctor lists are cached in the activity's map by department id, so the network is only
 * used the first time a department is opened.
 */
package cn.fendetra.angelguiderdoc.ctl.activity

import android.view.View
import cn.fendetra.angelguiderdoc.http.HttpHelper
import cn.fendetra.angelguiderdoc.http.callback.ModuleBaseHttpRequestCallback
import cn.fendetra.angelguiderdoc.http.response.DoctorListResponse

class DepartmentItemClick(private val adapter: AddChargeActivity.DepartmentAdapter,
                          private val position: Int,
                          private val holder: AddChargeActivity.DepartmentViewHolder) : (View?) -> Unit {

    override fun invoke(v: View?) {
        // Shrinks the previously highlighted row back to 14 before this row is enlarged to 17, so
        // only one row looks selected.
        adapter.activity.mLastItemDepart?.textSize = 14f
        adapter.activity.mTvDepart?.text = adapter.activity.mDepartmentList?.get(position)?.name
        holder.mTvDepartment?.textSize = 17f
        adapter.activity.mLastItemDepart = holder.mTvDepartment

        if (adapter.activity.mIsMainChoosing) {
            adapter.activity.preChoosedDepartment = adapter.activity.mDepartmentList?.get(position)
        } else {
            adapter.activity.preChoosedArrangeDepartment = adapter.activity.mDepartmentList?.get(position)
        }
        // Both doctor pre-choices are cleared in either mode, because a doctor picked under the
        // old department no longer belongs to the new one.
        adapter.activity.mTvDocName?.text = "未选择"
        adapter.activity.preChoosedDoc = null
        adapter.activity.preChoosedArrangeDoc = null

        // Doctors are listed when choosing the main department, or when the arrange department does not register to the department itself
        if (adapter.activity.mIsMainChoosing || !adapter.activity.mIsMainChoosing && adapter.activity.mDepartmentList?.get(position)?.regToDepartment?.trim() == "0") {
            // RegisterDatePeriodsCallback reads this flag to decide whether a doctor id is sent
            // with the shift-plan request.
            adapter.activity.mRegToDepartmentTag = false
            // A cache hit fills mDocList from the map without a request; the !! calls below assume
            // mDepartmentList is non-null.
            if (adapter.activity.map.containsKey(adapter.activity.mDepartmentList?.get(position)?.id)) {
                adapter.activity.mDocList?.clear()
                adapter.activity.mDocList?.addAll(adapter.activity.map[adapter.activity.mDepartmentList!![position].id]!!)
                adapter.activity.showDoctors()
            } else {
                HttpHelper.getInstance().getDoctorList(adapter.activity.TAG, adapter.activity.mDepartmentList?.get(position)?.id, object : ModuleBaseHttpRequestCallback<DoctorListResponse>() {
                    override fun onLogicSuccess(response: DoctorListResponse) {
                        super.onLogicSuccess(response)
                        // Caches the fetched doctors under the department id, so a later tap on
                        // the same department takes the branch above.
                        adapter.activity.map[adapter.activity.mDepartmentList?.get(position)?.id!!] = response.data!!
                        adapter.activity.mDocList?.clear()
                        adapter.activity.mDocList?.addAll(response.data!!)
                        adapter.activity.showDoctors()
                    }
                })
            }
        } else {
            // No doctor is chosen in this mode, so the committed arrange doctor is cleared too,
            // and the label shows department registration instead.
            adapter.activity.mTvDocName?.text = "预约到科室"
            adapter.activity.mRegToDepartmentTag = true
            adapter.activity.preChoosedArrangeDoc = null
            adapter.activity.choosedArrangeDoc = null
        }
    }
}
