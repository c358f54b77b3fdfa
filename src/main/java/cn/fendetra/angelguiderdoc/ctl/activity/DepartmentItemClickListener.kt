/*
 * Handles a tap on a department row in AddPatientActivity, working entirely on that activity's
 * shared fields. It enlarges the tapped row's text and shrinks the previously tapped one, shows
 * the department name at the top, and stores the department in the main or the arrange slot
 * depending on mIsMainChoosing. Any doctor already chosen is cleared, because it belonged to the
 * old department. In main mode, or when the department's regToDepartment is "0", it fills mDocList
 * from the per-department cache or a network fetch and calls showDoctors; otherwise the booking
 * goes to the department itself, with no doctor.
 */
package cn.fendetra.angelguiderdoc.ctl.activity

import android.view.View
import cn.fendetra.angelguiderdoc.http.HttpHelper
import cn.fendetra.angelguiderdoc.http.callback.ModuleBaseHttpRequestCallback
import cn.fendetra.angelguiderdoc.http.response.DoctorListResponse

/**
 * Implemented as a (View?) -> Unit so it can be passed as a function-style click handler; position
 * indexes mDepartmentList and is fixed when the row is bound.
 */
class DepartmentItemClickListener(
        private val adapter: AddPatientActivity.DepartmentAdapter,
        private val position: Int,
        private val holder: AddPatientActivity.DepartmentViewHolder) : (View?) -> Unit {

    override fun invoke(p1: View?) {
        /*------挂专家----------*/
        //上一个选过的科室字号恢复14号
        if (adapter.activity.mLastItemDepart != null) {

            // Putting the earlier row back to 14f first means that tapping the same row again
            // still leaves it at 17f after the next steps.
            adapter.activity.mLastItemDepart?.textSize = 14f
        }

        //科室文字显示已选项
        if (adapter.activity.mTvDepart != null) {
            adapter.activity.mTvDepart!!.text = adapter.activity.mDepartmentList?.get(position)?.name

        }

        // 选过的部门 变大 17号
        holder.mTvDepartment?.textSize = 17f
        adapter.activity.mLastItemDepart = holder.mTvDepartment

        //保存选择的科室 方便用户直接确认
        if (adapter.activity.mIsMainChoosing) {
            // The same handler serves both picking modes, so mIsMainChoosing decides which pending
            // slot receives the department.
            adapter.activity.preChoosedDepartment = adapter.activity.mDepartmentList?.get(position)
        } else {
            adapter.activity.preChoosedArrangeDepartment = adapter.activity.mDepartmentList?.get(position)
        }

        //清空之前保存的专家
        adapter.activity.mTvDocName?.text = "未选择"
        adapter.activity.preChoosedDoc = null
        //是安排
        adapter.activity.preChoosedArrangeDoc = null

        //显示专家
        if (adapter.activity.mIsMainChoosing || adapter.activity.mDepartmentList?.get(position)?.regToDepartment?.trim() == "0") {
            //加载该科室的专家
            adapter.activity.mRegToDepartmentTag = false
            // map caches doctor lists by department id, so a second tap on a department skips the
            // request.
            if (adapter.activity.map.containsKey(adapter.activity.mDepartmentList?.get(position)?.id)) {
                //如果之前已经加载过 就直接从缓存里面取
                adapter.activity.mDocList?.clear()
                adapter.activity.mDocList?.addAll(adapter.activity.map[adapter.activity.mDepartmentList!![position].id]!!)
                adapter.activity.showDoctors()
            } else {
                // On success the list goes into map before mDocList is refilled, so later taps hit
                // the cache. The failure overrides only defer to the superclass, leaving mDocList
                // as it was. The callback reads mDepartmentList at the captured position when the
                // response arrives.
                HttpHelper.getInstance().getDoctorList(adapter.activity.TAG, adapter.activity.mDepartmentList?.get(position)?.id, object : ModuleBaseHttpRequestCallback<DoctorListResponse>() {
                    override fun onLogicSuccess(t: DoctorListResponse) {
                        super.onLogicSuccess(t)

                        adapter.activity.map[adapter.activity.mDepartmentList?.get(position)?.id!!] = t.data!!
                        adapter.activity.mDocList?.clear()
                        adapter.activity.mDocList?.addAll(t.data!!)
                        adapter.activity.showDoctors()
                    }

                    override fun onLogicFailure(t: DoctorListResponse) {
                        super.onLogicFailure(t)
                    }

                    override fun onFailure(errorCode: Int, msg: String) {
                        super.onFailure(errorCode, msg)
                    }
                })
            }
        } else {
            //预约时直接预约到科室，不选专家
            adapter.activity.mTvDocName?.text = "预约到科室"
            // Reached only in arrange mode when regToDepartment is not "0" (for example "1" or
            // null); the already confirmed arrange doctor is cleared too.
            adapter.activity.mRegToDepartmentTag = true
            adapter.activity.preChoosedArrangeDoc = null
            adapter.activity.choosedArrangeDoc = null

        }
    }
}
