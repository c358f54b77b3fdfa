/*
 * Screen for adding a charge. The user picks a department and a doctor and, when the arrangement
 * toggle is on, an arrangement department, a doctor or department-only booking, a register date
 * and a time slot. Three popups inflate the same layout and reassign the same view fields, each
 * binding its own adapters. Picks made inside a popup go into the pre* fields, and only that
 * popup's confirm button copies them into the choosed* fields and the main-screen labels. The
 * adapters read the activity's lists directly, so after a list changes, showDoctors or showTimes
 * must run to redraw it.
 */
package cn.fendetra.angelguiderdoc.ctl.activity

import android.graphics.drawable.Drawable
import android.graphics.drawable.ShapeDrawable
import android.graphics.drawable.shapes.OvalShape
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import android.widget.PopupWindow
import android.widget.TextView

import cn.fendetra.angelguiderdoc.R
import cn.fendetra.angelguiderdoc.http.HttpHelper
import cn.fendetra.angelguiderdoc.http.callback.ModuleBaseHttpRequestCallback
import cn.fendetra.angelguiderdoc.http.response.DepartmentListResponse
import cn.fendetra.angelguiderdoc.module.DepartmentBean
import cn.fendetra.angelguiderdoc.module.DoctorBean
import cn.fendetra.angelguiderdoc.module.ShiftPeriodsBean
import cn.fendetra.angelguiderdoc.module.ShiftPlansBean
import cn.fendetra.angelguiderdoc.utils.CommonUtil

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date

import kotlinx.android.synthetic.main.activity_add_charge.*
import org.jetbrains.anko.onClick
import org.simple.eventbus.EventBus

class AddChargeActivity : BaseActivity() {

    /**
     * Committed main selection. In this code only the main popup's confirm handler writes these
     * two fields.
     */
    var choosedDepartment: DepartmentBean? = null
    var choosedDoc: DoctorBean? = null

    /**
     * Committed arrangement choice. The day and time taps read these to decide whether the period
     * popup may open yet.
     */
    var choosedArrangeDepartment: DepartmentBean? = null
    var choosedArrangeDoc: DoctorBean? = null
    /**
     * The period confirm copies these four fields together. choosedTime is the label shown, but
     * choosedArrangeShiftPeriodId decides whether that label is used.
     */
    var choosedArrangeRegisterDate: String? = null
    var choosedArrangeShiftPeriodId: String? = null
    var choosedArrangeShiftPlanId: String? = null
    var choosedTime: String? = null


    /**
     * Pending picks made inside an open popup. Dismissing the popup by touching outside it skips
     * the copy, so the committed values stay as they were.
     */
    var preChoosedDepartment: DepartmentBean? = null
    var preChoosedDoc: DoctorBean? = null

    var preChoosedArrangeDepartment: DepartmentBean? = null
    var preChoosedArrangeDoc: DoctorBean? = null
    var preChoosedArrangeRegisterDate: String? = null
    var preChoosedArrangeShiftPeriodId: String? = null
    var preChoosedArrangeShiftPlanId: String? = null
    var preChoosedTime: String? = null


    /**
     * Set by the two department/doctor popups; showDoctors uses it to pick which doctor adapter to
     * refresh. The period popup leaves it unchanged.
     */
    var mIsMainChoosing = true

    /**
     * Both doctor adapters read this one list. It is cleared each time a department/doctor popup
     * opens, so the doctor column starts empty.
     */
    var mDocList: ArrayList<DoctorBean>? = null
    var mDepartmentList: ArrayList<DepartmentBean>? = null

    /**
     * Source of TimesAdapter. The period popup replaces it with an empty list each time it opens.
     */
    var mShiftPlanList: ArrayList<ShiftPlansBean>? = null
    var mShiftPeriods: ArrayList<ShiftPeriodsBean>? = null

    /**
     * Filled once in onCreate with 365 formatted days. It is the source of RegisterDateAdapter.
     */
    var mDateList: ArrayList<String>? = null

    /**
     * These point at views inside whichever popup was opened last, because each show method
     * reassigns them from its freshly inflated view.
     */
    var mTvDepart: TextView? = null
    var mTvDocName: TextView? = null
    var mRvDepart: RecyclerView? = null
    var mRvDoc: RecyclerView? = null
    /**
     * Created once in onCreate and attached to the new RecyclerViews of every popup that uses
     * them.
     */
    var mDoctorAdapter: DoctorAdapter? = null
    var mDepartmentAdapter: DepartmentAdapter? = null
    var mDoctorArrangeAdapter: DoctorAdapter? = null
    var mDepartmentArrangeAdapter: DepartmentAdapter? = null
    var mTimeArrangeAdapter: TimesAdapter? = null
    var mRegisterDateAdapter: RegisterDateAdapter? = null
    val TAG = "AddChargeActivity"
    /**
     * Mirrors the checked state of the arrangement toggle.
     */
    var mIsHasBack: Boolean = false
    var mBtnConfirmPop: TextView? = null
    var map = HashMap<String, ArrayList<DoctorBean>>()

    /**
     * RegisterDateAdapter stores here the text view of the row bound for the pending date.
     */
    var mLastItemDepart: TextView? = null
    var mLastItemDoc: TextView? = null

    var mRegToDepartmentTag: Boolean = false// false 为预约到人，true 为预约到科室


    /**
     * 天使指引预约
     */
    var mIsAngelGuideRegistration: Boolean = false
    var mFrom: String? = null
    var mRegistrationId: String? = null
    /**
     * Holds -1 when the intent has no "position" extra.
     */
    var mPosition: Int? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_add_charge)
        EventBus.getDefault().register(this)
        mRegistrationId = intent.getStringExtra("chargeRegistrationId")
        mPosition = intent.getIntExtra("position", -1)
        mFrom = intent.getStringExtra("from")
        title_bar.setImmersive(true)
        title_bar.setLeftClickListener {
            finish()
        }
        // Checking the toggle shows the arrangement block and swaps the button background;
        // unchecking hides the block and restores it.
        mBtnArrangement.setOnCheckedChangeListener { v: CompoundButton?, isChecked: Boolean ->
            mIsHasBack = isChecked
            if (isChecked) {
                mLlArrangement.visibility = View.VISIBLE
                mBtnArrangement.setBackgroundResource(R.drawable.selector_cancle_arrangement)
            } else {
                mLlArrangement.visibility = View.GONE
                mBtnArrangement.setBackgroundResource(R.drawable.selector_arrangement)
            }
        }

        mIsAngelGuideRegistration = intent.getBooleanExtra("isAngelGuideRegistration", false)


        // Loop 0..364 adds 365 entries: entry 0 is today, and each later entry is one day after
        // the one before it, from getNextDay.
        mDateList = ArrayList()
        var date = Date()
        // The format uses the default locale and time zone, so entries come out as four-digit
        // year, month and day joined by dashes.
        val dateFormat = SimpleDateFormat("yyyy-MM-dd")
        for (i in 0..364) {
            if (mDateList != null) {
                mDateList!!.add(dateFormat.format(date))
            }
            date = getNextDay(date)
        }
        mBtnConfirm?.onClick(ChargeConfirmClickListener(this))
        mDocList = ArrayList()
        mDepartmentList = ArrayList()
        mDoctorAdapter = DoctorAdapter()
        mDepartmentAdapter = DepartmentAdapter()
        mDepartmentArrangeAdapter = DepartmentAdapter()
        mDoctorArrangeAdapter = DoctorAdapter()
        mTimeArrangeAdapter = TimesAdapter()
        mRegisterDateAdapter = RegisterDateAdapter()
        mLlBg.setOnClickListener {
            closeInput()
        }
        // With an empty department list, the click fetches with show=true and the popup opens only
        // when the response arrives. Otherwise the popup opens at once.
        mFlDepartment.onClick {
            closeInput()
            if (mDepartmentList?.size == 0) {
                fetchDepartmentList(show = true, isArrangement = false)
            } else {
                showPopWindow()
            }
        }
        mFlDoc.onClick {
            closeInput()
            if (mDepartmentList?.size == 0) {
                fetchDepartmentList(show = true, isArrangement = false)
            } else {
                showPopWindow()
            }
        }
        mFlArrangeDepartment.onClick {
            closeInput()
            if (mDepartmentList?.size == 0) {
                fetchDepartmentList(show = true, isArrangement = true)
            } else {
                showPopWindowArrangement()
            }
        }
        mFlArrangeDoc.onClick {
            closeInput()
            if (mDepartmentList?.size == 0) {
                fetchDepartmentList(show = true, isArrangement = true)
            } else {
                showPopWindowArrangement()
            }
        }
        // The period popup opens only once a department is committed and either department booking
        // is set or a doctor is committed. For example, a department with the tag false and no
        // doctor falls through to the department/doctor popup.
        mFlArrangeDay.onClick {
            closeInput()
            if (choosedArrangeDepartment != null && (mRegToDepartmentTag || choosedArrangeDoc != null)) {
                showPopWindowPeriod()
                return@onClick
            }
            if (mDepartmentList?.size == 0) {
                fetchDepartmentList(show = true, isArrangement = true)
            } else {
                showPopWindowArrangement()
            }
        }
        // Same gating as the day field, so both fields lead to the same period popup.
        mFlArrangeTime.onClick {
            closeInput()
            if (choosedArrangeDepartment != null && (mRegToDepartmentTag || choosedArrangeDoc != null)) {
                showPopWindowPeriod()
                return@onClick
            }
            if (mDepartmentList?.size == 0) {
                fetchDepartmentList(show = true, isArrangement = true)
            } else {
                showPopWindowArrangement()
            }
        }


        // Prefetch without showing, so the first tap usually finds the list filled.
        fetchDepartmentList(show = false, isArrangement = false)


    }

    /**
     * Calendar.add rolls over month and year, so the last day of a month becomes the first day of
     * the next.
     */
    fun getNextDay(date: Date): Date {
        val calendar = Calendar.getInstance()
        calendar.time = date
        calendar.add(Calendar.DAY_OF_MONTH, 1)// +1今天的时间加一天
        return calendar.time
    }


    /**
     * Balances the register call in onCreate so the bus releases this activity.
     */
    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    /**
     * 选人
     */
    private fun showPopWindow() {
        // Marks the main choice, so showDoctors refreshes mDoctorAdapter while this popup is open.
        mIsMainChoosing = true
        val popView = View.inflate(this, R.layout.pop_choose_doctors, null)
        // Full width and px_640 high; the final true makes the popup focusable.
        val pop = PopupWindow(popView, ViewGroup.LayoutParams.MATCH_PARENT
                , resources.getDimension(R.dimen.px_640).toInt(), true)
        pop.setBackgroundDrawable(drawable)
        pop.contentView = popView
        mTvDepart = popView.findViewById(R.id.mTvDepartmentPop)
        mTvDocName = popView.findViewById(R.id.mTvDocPop)
        mRvDepart = popView.findViewById(R.id.mRvDepartment)
        mRvDoc = popView.findViewById(R.id.mRvDoctor)
        mBtnConfirmPop = popView.findViewById(R.id.mTvConfirm)

        // Prefills the popup headers from the committed values, not the pending ones.
        if (choosedDepartment != null) {
            mTvDepart?.text = choosedDepartment?.name
        }
        if (choosedDoc != null) {
            mTvDocName?.text = choosedDoc?.name
        }
        mRvDepart?.layoutManager = LinearLayoutManager(this)
        mRvDoc?.layoutManager = LinearLayoutManager(this)
        mRvDepart?.adapter = mDepartmentAdapter
        mRvDoc?.adapter = mDoctorAdapter
        mDocList?.clear()
        // Commits the pending pair and updates the main labels. A null doctor shows the
        // placeholder text, and a null department sets a null name.
        mBtnConfirmPop?.onClick {

            choosedDepartment = preChoosedDepartment
            choosedDoc = preChoosedDoc
            if (choosedDoc != null) {
                mTvDocMain.text = choosedDoc?.name
            } else {
                mTvDocMain.text = "未选择"
            }
            if (mTvDepartment != null) {
                mTvDepartment.text = choosedDepartment?.name
            }
            pop.dismiss()

        }
        pop.isOutsideTouchable = true
        pop.isFocusable = true
        // Shown at the activity's decor view with a fixed vertical offset. The window is then
        // dimmed to alpha 0.7.
        pop.showAtLocation(window.decorView, Gravity.NO_GRAVITY, 0, CommonUtil.formatDipToPx(this, 50F) + 55)
        mDepartmentAdapter!!.notifyDataSetChanged()
        val lp = window.attributes
        lp.alpha = 0.7f
        window.attributes = lp
        // Restores full opacity however the popup closes, by confirm or by an outside touch.
        pop.setOnDismissListener {
            val lp = window.attributes
            lp.alpha = 1f
            window.attributes = lp
        }
    }

    /**
     * 选科室 选医生
     */
    private fun showPopWindowArrangement() {
        // False routes showDoctors to the arrangement doctor adapter.
        mIsMainChoosing = false
        val popView = View.inflate(this, R.layout.pop_choose_doctors, null)
        val pop = PopupWindow(popView, ViewGroup.LayoutParams.MATCH_PARENT
                , resources.getDimension(R.dimen.px_640).toInt(), true)
        pop.setBackgroundDrawable(drawable)
        pop.contentView = popView

        mTvDepart = popView.findViewById(R.id.mTvDepartmentPop)
        mTvDocName = popView.findViewById(R.id.mTvDocPop)
        mRvDepart = popView.findViewById(R.id.mRvDepartment)
        mRvDoc = popView.findViewById(R.id.mRvDoctor)
        mBtnConfirmPop = popView.findViewById(R.id.mTvConfirm)

        if (choosedArrangeDepartment != null) {
            mTvDepart?.text = choosedArrangeDepartment?.name
        }
        if (choosedArrangeDoc != null) {
            mTvDocName?.text = choosedArrangeDoc?.name
        }
        mRvDepart?.layoutManager = LinearLayoutManager(this)
        mRvDoc?.layoutManager = LinearLayoutManager(this)
        mRvDepart?.adapter = mDepartmentArrangeAdapter
        mRvDoc?.adapter = mDoctorArrangeAdapter
        mDocList?.clear()
        // The doctor label prefers the doctor's name, then the department-booking text when
        // mRegToDepartmentTag is true, then the placeholder.
        mBtnConfirmPop?.onClick {

            choosedArrangeDepartment = preChoosedArrangeDepartment
            choosedArrangeDoc = preChoosedArrangeDoc
            if (choosedArrangeDoc != null) {
                mTvArrangeDoc.text = choosedArrangeDoc?.name
            } else {
                if (mRegToDepartmentTag) {
                    mTvArrangeDoc.text = "预约到科室"
                } else {
                    mTvArrangeDoc.text = "未选择"
                }
            }
            if (mTvArrangeDepartment != null) {
                mTvArrangeDepartment.text = choosedArrangeDepartment?.name
            }
            pop.dismiss()

        }
        pop.isOutsideTouchable = true
        pop.isFocusable = true
        pop.showAtLocation(window.decorView, Gravity.NO_GRAVITY, 0, CommonUtil.formatDipToPx(this, 50F) + 55)
        mDepartmentArrangeAdapter!!.notifyDataSetChanged()
        val lp = window.attributes
        lp.alpha = 0.7f
        window.attributes = lp
        pop.setOnDismissListener {
            val lp = window.attributes
            lp.alpha = 1f
            window.attributes = lp
        }
    }


    /**
     * 选日期 选时间段
     */
    private fun showPopWindowPeriod() {
        // A fresh empty plan list means the time column shows nothing until it is filled and
        // showTimes runs.
        mShiftPlanList = ArrayList()
        val popView = View.inflate(this, R.layout.pop_choose_doctors, null)
        val pop = PopupWindow(popView, ViewGroup.LayoutParams.MATCH_PARENT
                , resources.getDimension(R.dimen.px_640).toInt(), true)

        mTvDepart = popView.findViewById(R.id.mTvDepartmentPop)
        mTvDocName = popView.findViewById(R.id.mTvDocPop)
        mRvDepart = popView.findViewById(R.id.mRvDepartment)
        mRvDoc = popView.findViewById(R.id.mRvDoctor)
        mBtnConfirmPop = popView.findViewById(R.id.mTvConfirm)

        if (choosedArrangeRegisterDate != null) {
            mTvDepart?.text = choosedArrangeRegisterDate
        }
        // Shows choosedTime, but only when a period id is committed.
        if (choosedArrangeShiftPeriodId != null) {
            mTvDocName?.text = choosedTime
        }

        mRvDepart?.layoutManager = LinearLayoutManager(this)
        mRvDoc?.layoutManager = LinearLayoutManager(this)
        // Dates go in the left column and times in the right, reusing the department/doctor
        // layout.
        mRvDepart?.adapter = mRegisterDateAdapter
        mRvDoc?.adapter = mTimeArrangeAdapter
        mShiftPlanList?.clear()
        // Copies date, period id, plan id and time label as one unit. The time field falls back to
        // the placeholder when no period id was picked.
        mBtnConfirmPop?.onClick {

            choosedArrangeRegisterDate = preChoosedArrangeRegisterDate
            choosedArrangeShiftPeriodId = preChoosedArrangeShiftPeriodId
            choosedArrangeShiftPlanId = preChoosedArrangeShiftPlanId
            choosedTime = preChoosedTime

            if (choosedArrangeShiftPeriodId != null) {
                mTvArrangeTime.text = choosedTime
            } else {
                mTvArrangeTime.text = "未选择"
            }
            if (mTvArrangeDay != null) {
                mTvArrangeDay.text = choosedArrangeRegisterDate
            }
            pop.dismiss()

        }
        // The background and touch flags are set after the confirm wiring; they only need to be in
        // place before showAtLocation.
        pop.setBackgroundDrawable(drawable)
        pop.contentView = popView
        pop.isOutsideTouchable = true
        pop.isFocusable = true
        pop.showAtLocation(window.decorView, Gravity.NO_GRAVITY, 0, CommonUtil.formatDipToPx(this, 50F) + 55)

        val lp = window.attributes
        lp.alpha = 0.7f
        window.attributes = lp
        pop.setOnDismissListener {
            val lp = window.attributes
            lp.alpha = 1f
            window.attributes = lp
        }
    }

    /**
     * Each read builds a new transparent oval, so every popup gets its own background object.
     */
    private val drawable: Drawable
        get() {
            val bgdrawable = ShapeDrawable(OvalShape())//创建一个圆形ShapeDrawable对象
            bgdrawable.paint.color = resources.getColor(android.R.color.transparent)
            return bgdrawable
        }

    /**
     * Refreshes whichever doctor adapter belongs to the popup chosen by mIsMainChoosing.
     */
    internal fun showDoctors() {
        if (mIsMainChoosing) {
            mDoctorAdapter?.notifyDataSetChanged()
        } else {
            mDoctorArrangeAdapter?.notifyDataSetChanged()
        }

    }

    /**
     * Requests the list under TAG. On success it replaces mDepartmentList, and when show is true
     * it opens the popup that isArrangement selects.
     */
    fun fetchDepartmentList(show: Boolean, isArrangement: Boolean) {
        HttpHelper.getInstance().getDepartmentList(TAG, object : ModuleBaseHttpRequestCallback<DepartmentListResponse>() {

            override fun onLogicSuccess(t: DepartmentListResponse) {
                super.onLogicSuccess(t)
                mDepartmentList = t.data as ArrayList<DepartmentBean>
                if (show) {
                    if (isArrangement) {
                        showPopWindowArrangement()
                    } else {
                        showPopWindow()
                    }
                }
            }

            // Both failure paths only call super, so no popup opens and mDepartmentList keeps its
            // previous contents.
            override fun onLogicFailure(t: DepartmentListResponse) {
                super.onLogicFailure(t)
            }

            override fun onFailure(errorCode: Int, msg: String) {
                super.onFailure(errorCode, msg)
            }

        })
    }


    /**
     * Time rows have a single adapter, so no mode check is needed.
     */
    internal fun showTimes() {
        mTimeArrangeAdapter?.notifyDataSetChanged()
    }

    /**
     * Doctor rows and time rows both use this holder. Their item layout exposes its text view
     * under the itemTvDepartment id.
     */
    inner class DoctorViewHolder(itemView: View?) : RecyclerView.ViewHolder(itemView) {

        var mTvDoc: TextView? = null

        init {
            mTvDoc = itemView?.findViewById(R.id.itemTvDepartment)
        }
    }

    inner class DepartmentViewHolder(itemView: View?) : RecyclerView.ViewHolder(itemView) {

        var mTvDepartment: TextView? = null

        init {
            mTvDepartment = itemView?.findViewById(R.id.itemTvDepartment)
        }
    }

    /**
     * Lists mDocList for whichever popup it is attached to.
     */
    inner class DoctorAdapter : RecyclerView.Adapter<DoctorViewHolder>() {
        val activity = this@AddChargeActivity

        override fun onCreateViewHolder(viewGroup: ViewGroup?, viewType: Int): DoctorViewHolder {
            val itemView = View.inflate(this@AddChargeActivity, R.layout.item_doc_choose, null)
            return DoctorViewHolder(itemView)
        }

        override fun onBindViewHolder(viewHolder: DoctorViewHolder?, i: Int) {

            // Binds only while the list has entries. A new click listener built with the current
            // position replaces the old one on every bind.
            if (mDocList!!.size > 0) {
                viewHolder?.mTvDoc?.text = mDocList?.get(i)?.name
                viewHolder?.itemView?.onClick(DoctorItemClick(this, i, viewHolder))
            }
        }

        override fun getItemCount(): Int {
            return mDocList?.size ?: 0
        }
    }

    /**
     * The main and arrangement department adapters both read the shared mDepartmentList.
     */
    inner class DepartmentAdapter : RecyclerView.Adapter<DepartmentViewHolder>() {
        val activity = this@AddChargeActivity

        override fun onCreateViewHolder(viewGroup: ViewGroup?, viewType: Int): DepartmentViewHolder {
            val itemView = View.inflate(this@AddChargeActivity, R.layout.item_departmen, null)
            return DepartmentViewHolder(itemView)
        }

        override fun onBindViewHolder(viewHolder: DepartmentViewHolder?, i: Int) {
            // Each bind attaches a DepartmentItemClick built from this adapter, the row position
            // and the holder.
            viewHolder!!.mTvDepartment?.text = mDepartmentList?.get(i)?.name
            viewHolder.itemView.onClick(DepartmentItemClick(this, i, viewHolder))
        }

        override fun getItemCount(): Int {
            return mDepartmentList?.size ?: 0
        }
    }

    /**
     * Shows mDateList rows. The row for the pending date gets text size 17 and the others 14.
     */
    inner class RegisterDateAdapter : RecyclerView.Adapter<DepartmentViewHolder>() {
        val activity = this@AddChargeActivity

        override fun onCreateViewHolder(viewGroup: ViewGroup?, viewType: Int): DepartmentViewHolder {
            val itemView = View.inflate(this@AddChargeActivity, R.layout.item_departmen, null)
            return DepartmentViewHolder(itemView)
        }

        override fun onBindViewHolder(viewHolder: DepartmentViewHolder?, i: Int) {

            viewHolder!!.mTvDepartment?.text = mDateList?.get(i)
            // A recycled row shows the picked date's size only if it now holds that date.
            val picked = mDateList?.get(i) == preChoosedArrangeRegisterDate
            viewHolder.mTvDepartment?.textSize = if (picked) 17f else 14f
            if (picked) mLastItemDepart = viewHolder.mTvDepartment
            viewHolder.itemView.onClick(RegisterDateClickListener(this, i, viewHolder))
        }

        override fun getItemCount(): Int {
            return mDateList?.size ?: 0
        }
    }

    /**
     * Lists the times of mShiftPlanList. A TimesClickListener built from the row position is
     * attached only while that list has entries.
     */
    inner class TimesAdapter : RecyclerView.Adapter<DoctorViewHolder>() {
        val activity = this@AddChargeActivity

        override fun onCreateViewHolder(viewGroup: ViewGroup?, viewType: Int): DoctorViewHolder {
            val itemView = View.inflate(this@AddChargeActivity, R.layout.item_doc_choose, null)
            return DoctorViewHolder(itemView)
        }

        override fun onBindViewHolder(viewHolder: DoctorViewHolder?, i: Int) {

            if (mShiftPlanList!!.size > 0) {
                viewHolder?.mTvDoc?.text = mShiftPlanList?.get(i)?.times
                viewHolder?.itemView?.onClick(TimesClickListener(this, i, viewHolder))
            }
        }

        override fun getItemCount(): Int {
            return mShiftPlanList?.size ?: 0
        }
    }


}
