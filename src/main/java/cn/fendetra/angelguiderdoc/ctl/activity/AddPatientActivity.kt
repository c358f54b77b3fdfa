/*
 * Collects a new patient's gender, referral source, main department and doctor, and optionally an
 * appointment's department, doctor, date and time slot. onCreate wires the form and preloads the
 * department list. Two department-and-doctor popups, one for the main choice and one for the
 * appointment, read the same mDepartmentList and mDocList through separate adapter pairs. A third
 * popup lists 365 dates and the shift plans for the time slot. Each popup keeps pending picks in
 * pre* fields and copies them into the committed choosed* fields only on its confirm tap; saving
 * is handed to PatientSaveClickListener together with the activity.
 */
package cn.fendetra.angelguiderdoc.ctl.activity

import android.content.Intent
import android.graphics.drawable.Drawable
import android.graphics.drawable.ShapeDrawable
import android.graphics.drawable.shapes.OvalShape
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import android.widget.RelativeLayout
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

import kotlinx.android.synthetic.main.activity_add_patient.*
import org.jetbrains.anko.intentFor
import org.jetbrains.anko.onClick

class AddPatientActivity : BaseActivity(), (View?) -> Unit {

    val TAG = "AddPatient"
    /**
     * Index of the picked referral source in the fixed list in onActivityResult; stays null until
     * a returned name matches an entry.
     */
    var choosedFrom: Int? = null
    /**
     * 0 for male, 1 for female, set by the gender radio group; it starts at 0, the value the male
     * branch also sets.
     */
    var gender: Int = 0
    /**
     * These four views are looked up again each time a popup opens, so they always point into the
     * most recently shown popup.
     */
    var mBtnConfirmPop: TextView? = null
    var mTvDepart: TextView? = null
    var mTvDocName: TextView? = null
    var mRvDepart: RecyclerView? = null
    var mRvDoc: RecyclerView? = null

    /**
     * The main and appointment adapters both read mDepartmentList and mDocList, so a change to
     * either list shows up in whichever popup is open once its adapter is notified.
     */
    var mDepartmentAdapter: DepartmentAdapter? = null
    var mDoctorAdapter: DoctorAdapter? = null
    var mDocList: ArrayList<DoctorBean>? = null
    var mDepartmentList: ArrayList<DepartmentBean>? = null

    /**
     * A second pair of adapters over the same lists, so the appointment popup can be refreshed
     * apart from the main one.
     */
    var mDepartmentArrangeAdapter: DepartmentAdapter? = null
    var mDoctorArrangeAdapter: DoctorAdapter? = null

    var map = HashMap<String, ArrayList<DoctorBean>>()

    /**
     * Committed main choices, shown on the form; the pre* pair below holds pending picks that only
     * the main popup's confirm button copies over.
     */
    var choosedDepartment: DepartmentBean? = null
    var choosedDoc: DoctorBean? = null
    var preChoosedDepartment: DepartmentBean? = null
    var preChoosedDoc: DoctorBean? = null
    var mLastItemDoc: TextView? = null
    var mLastItemDepart: TextView? = null

    /**
     * Mirrors the appointment toggle: true while the appointment section is shown.
     */
    var mIsHasBack: Boolean = false

    /**
     * Committed appointment department and doctor; the pre* pair holds pending picks until the
     * appointment popup is confirmed.
     */
    var choosedArrangeDepartment: DepartmentBean? = null
    var choosedArrangeDoc: DoctorBean? = null
    var preChoosedArrangeDepartment: DepartmentBean? = null
    var preChoosedArrangeDoc: DoctorBean? = null


    /**
     * Committed date, shift period, shift plan and time-text for the appointment; the period
     * popup's confirm copies all four from their pre* twins at once.
     */
    var choosedArrangeRegisterDate: String? = null
    var choosedArrangeShiftPeriodId: String? = null
    var choosedArrangeShiftPlanId: String? = null
    var choosedTime: String? = null
    var preChoosedArrangeRegisterDate: String? = null
    var preChoosedArrangeShiftPeriodId: String? = null
    var preChoosedArrangeShiftPlanId: String? = null
    var preChoosedTime: String? = null

    /**
     * mDateList is filled once in onCreate; mShiftPlanList is replaced by a new empty list each
     * time the period popup opens.
     */
    var mDateList: ArrayList<String>? = null
    var mShiftPlanList: ArrayList<ShiftPlansBean>? = null
    var mShiftPeriods: ArrayList<ShiftPeriodsBean>? = null
    var mRegisterDateAdapter: RegisterDateAdapter? = null
    var mTimeArrangeAdapter: TimesAdapter? = null
    /**
     * True while the main popup is open and false while the appointment popup is open; showDoctors
     * uses it to pick which doctor adapter to refresh.
     */
    var mIsMainChoosing = true
    /**
     * When true, an appointment needs only a department before the date and time popup can open,
     * and the appointment doctor label reads "预约到科室" if no doctor is picked.
     */
    var mRegToDepartmentTag: Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_add_patient)
        title_bar.setImmersive(true)
        title_bar.setLeftClickListener {
            finish()
        }

        // Any other checked id leaves gender unchanged.
        mRgGender.setOnCheckedChangeListener { group, checkedId ->
            when (checkedId) {
                R.id.mRbMale -> {
                    gender = 0
                }
                R.id.mRbFemale -> {
                    gender = 1
                }
            }
        }

        //默认一年
        mDateList = ArrayList<String>()
        // Builds 365 yyyy-MM-dd strings starting from today, so index 0 is today and index 364 is
        // 364 days ahead.
        var date = Date()
        val dateFormat = SimpleDateFormat("yyyy-MM-dd")
        for (i in 0..364) {
            mDateList?.add(dateFormat.format(date))
            // getNextDay lets Calendar roll over month and year ends, so the last day of a month
            // is followed by the first of the next.
            date = getNextDay(date)
        }

        // Only toggles visibility and background; the appointment fields keep their values when
        // the section is hidden.
        mBtnArrangement.setOnCheckedChangeListener { buttonView, isChecked ->
            //是否预约
            mIsHasBack = isChecked
            if (isChecked) {
                mLlArrangement.visibility = View.VISIBLE
                mBtnArrangement.setBackgroundResource(R.drawable.selector_cancle_arrangement)
            } else {
                mLlArrangement.visibility = View.GONE
                mBtnArrangement.setBackgroundResource(R.drawable.selector_arrangement)
            }
        }

        mBtnConfirm?.onClick(PatientSaveClickListener(this))

        mLlBg.setOnClickListener { closeInput() }
        mDocList = ArrayList()
        mDepartmentList = ArrayList()
        mDoctorAdapter = DoctorAdapter()
        mDepartmentAdapter = DepartmentAdapter()
        mDepartmentArrangeAdapter = DepartmentAdapter()
        mDoctorArrangeAdapter = DoctorAdapter()
        mTimeArrangeAdapter = TimesAdapter()
        mRegisterDateAdapter = RegisterDateAdapter()

        // The department list is fetched lazily: if it is still empty, the fetch opens the popup
        // on success; otherwise the popup opens at once.
        mFlDepartment.onClick {
            closeInput()
            if (mDepartmentList!!.size == 0) {
                fetchDepartmentList(true)
            } else {
                showPopWindow()
            }
        }

        // Same behaviour as the department field; both open the combined department-and-doctor
        // popup.
        mFlDoctor.onClick {
            closeInput()
            if (mDepartmentList!!.size == 0) {
                fetchDepartmentList(true)
            } else {
                showPopWindow()
            }
        }

        mFlPatientFrom.onClick {
            closeInput()
            // Passes the current label so the picker can mark it; the reply arrives in
            // onActivityResult.
            startActivityForResult(intentFor<PatientFromActivity>("choosed" to mTvFrom.text.toString()),1001)
        }

        // Fetches with isArrangement set, so a successful load opens the appointment popup rather
        // than the main one.
        mFlArrangeDepartment.onClick {
            closeInput()
            if (mDepartmentList?.size == 0) {
                fetchDepartmentList(true, true)
            } else {
                showPopWindowArrangement()
            }
        }

        mFlArrangeDoc.onClick {
            closeInput()
            if (mDepartmentList?.size == 0) {
                fetchDepartmentList(true, true)
            } else {
                showPopWindowArrangement()
            }
        }

        // The date popup needs a committed appointment department plus either a doctor or
        // mRegToDepartmentTag; if either is missing, the user is sent back to the
        // department-and-doctor step.
        mFlArrangeDay.onClick {
            closeInput()
            if (choosedArrangeDepartment != null && (mRegToDepartmentTag || choosedArrangeDoc != null)) {
                showPopWindowPeriod()
            } else {
                if (mDepartmentList?.size == 0) {
                    fetchDepartmentList(true, true)
                } else {
                    showPopWindowArrangement()
                }
            }
        }

        // Same gate as the date field, because date and time share one popup.
        mFlArrangeTime.onClick {
            closeInput()
            if (choosedArrangeDepartment != null && (mRegToDepartmentTag || choosedArrangeDoc != null)) {
                showPopWindowPeriod()
            } else {
                if (mDepartmentList?.size == 0) {
                    fetchDepartmentList(true, true)
                } else {
                    showPopWindowArrangement()
                }
            }
        }


        // Preloads departments without opening a popup, so later taps usually skip the network
        // round trip.
        fetchDepartmentList(false)
    }

    /**
     * Satisfies the (View?) -> Unit supertype with no action.
     */
    override fun invoke(view: View?) {
    }

    /**
     * requestCode and resultCode are not checked, so any result that carries data updates the
     * source label.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if(data != null){
            val chooseOne = data.getStringExtra("chooseOne")
            mTvFrom.text = chooseOne
            val mChoose = arrayOf("天使导医", "线上广告", "线下广告","朋友推荐", "员工推荐", "附近路过", "讲座义诊", "其他")
            // Looks up the returned name in the fixed list: for example the third entry gives
            // choosedFrom = 2; a name not in the list leaves choosedFrom as it was, even though
            // the label already shows the new name.
            for((index, choose) in mChoose.withIndex()){
                if(choose == chooseOne){
                    choosedFrom = index
                }
            }
        }

    }


    /**
     * Lists doctor names from mDocList; each row click is handed to DoctorItemClickListener with
     * this adapter, the row position and the holder.
     */
    inner class DoctorAdapter : RecyclerView.Adapter<DoctorViewHolder>() {
        val activity = this@AddPatientActivity
        override fun onBindViewHolder(holder: DoctorViewHolder?, position: Int) {
            // Binds nothing while the list is empty, so a recycled holder keeps whatever text it
            // had.
            if (mDocList!!.size > 0) {
                holder?.mTvDoc?.run { text = mDocList?.get(position)?.name }

                holder?.itemView?.apply {
                    onClick(DoctorItemClickListener(this@DoctorAdapter, position, holder))
                }
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup?, viewType: Int): DoctorViewHolder {
            val itemView = View.inflate(this@AddPatientActivity, R.layout.item_doc_choose, null)
            return DoctorViewHolder(itemView)
        }

        /**
         * A null list counts as zero rows.
         */
        override fun getItemCount(): Int {
            return mDocList?.size ?: 0
        }
    }

    /**
     * Lists department names from mDepartmentList; row clicks go to DepartmentItemClickListener
     * with this adapter, position and holder.
     */
    inner class DepartmentAdapter : RecyclerView.Adapter<DepartmentViewHolder>() {
        val activity = this@AddPatientActivity
        override fun onBindViewHolder(holder: DepartmentViewHolder?, position: Int) {
            holder!!.mTvDepartment?.run { text = mDepartmentList?.get(position)?.name }

            holder!!.apply {
                itemView.apply {
                    onClick(DepartmentItemClickListener(this@DepartmentAdapter, position, holder))
                }
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup?, viewType: Int): DepartmentViewHolder {
            val itemView = View.inflate(this@AddPatientActivity, R.layout.item_departmen, null)
            return DepartmentViewHolder(itemView)
        }

        override fun getItemCount(): Int {
            return mDepartmentList?.size ?: 0
        }
    }

    /**
     * Also used for the date rows, which reuse the same item layout and text view id.
     */
    inner class DepartmentViewHolder : RecyclerView.ViewHolder {
        var mTvDepartment: TextView? = null

        constructor(itemView: View?) : super(itemView) {
            mTvDepartment = itemView?.findViewById<TextView>(R.id.itemTvDepartment)
        }
    }
    /**
     * Shows mDateList in the left column of the period popup, reusing the department row layout.
     */
    inner class RegisterDateAdapter : RecyclerView.Adapter<DepartmentViewHolder>() {
        val activity = this@AddPatientActivity
        override fun onCreateViewHolder(parent: ViewGroup?, viewType: Int): DepartmentViewHolder {
            val itemView = View.inflate(this@AddPatientActivity, R.layout.item_departmen, null)
            return DepartmentViewHolder(itemView)
        }

        override fun getItemCount(): Int {
            return mDateList?.size ?: 0
        }

        override fun onBindViewHolder(holder: DepartmentViewHolder?, position: Int) {
            holder!!.mTvDepartment?.run { text = mDateList?.get(position) }
            // A recycled row shows the picked date's size only if it now holds that date.
            val picked = mDateList?.get(position) == preChoosedArrangeRegisterDate
            // Compares against the pending date rather than the committed one, so the larger text
            // follows the current pick before confirm.
            holder.mTvDepartment?.textSize = if (picked) 17f else 14f
            // Keeps the picked row's text view in mLastItemDepart.
            if (picked) mLastItemDepart = holder.mTvDepartment

            holder!!.apply {
                itemView.apply {
                    onClick(RegisterDateItemClickListener(this@RegisterDateAdapter,position,holder))
                }
            }
        }
    }
    /**
     * Lists the times text of each shift plan; the click handler gets the activity instead of the
     * adapter, and the list is refreshed through showTimes.
     */
    inner class TimesAdapter : RecyclerView.Adapter<DoctorViewHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup?, viewType: Int): DoctorViewHolder {
            val itemView = View.inflate(this@AddPatientActivity, R.layout.item_doc_choose, null)
            return DoctorViewHolder(itemView)
        }

        override fun getItemCount(): Int {
            return mShiftPlanList?.size ?: 0
        }

        override fun onBindViewHolder(holder: DoctorViewHolder?, position: Int) {
            if(mShiftPlanList!!.size > 0){
                holder?.mTvDoc?.run { text = mShiftPlanList?.get(position)?.times }
                holder?.itemView?.apply{
                    onClick(TimeClickHandler(this@AddPatientActivity,position,holder))
                }
            }
        }
    }

    /**
     * Looks up itemTvDepartment, the same id the department rows use, in the doctor row layout.
     */
    inner class DoctorViewHolder : RecyclerView.ViewHolder {
        var mTvDoc: TextView? = null

        constructor(itemView: View?) : super(itemView) {
            mTvDoc = itemView?.findViewById<TextView>(R.id.itemTvDepartment)
        }
    }

    /**
     * On success replaces mDepartmentList with the response data and, if show is set, opens the
     * main popup; the failure callbacks do only the superclass handling, so no popup appears.
     */
    fun fetchDepartmentList(show: Boolean) {
        HttpHelper.getInstance().getDepartmentList(TAG, object : ModuleBaseHttpRequestCallback<DepartmentListResponse>() {
            override fun onLogicSuccess(t: DepartmentListResponse) {
                super.onLogicSuccess(t)
                // Replaces the list object rather than filling the old one; the adapters read the
                // field at bind time, so they pick up the new list.
                mDepartmentList = t.data

                if (show) {
                    showPopWindow()
                }
            }

            override fun onLogicFailure(t: DepartmentListResponse) {
                super.onLogicFailure(t)

            }

            override fun onFailure(errorCode: Int, msg: String) {
                super.onFailure(errorCode, msg)
            }
        })
    }

    /**
     * Same fetch, but with show set it chooses the appointment popup when isArrangement is true
     * and the main popup otherwise.
     */
    fun fetchDepartmentList(show: Boolean,isArrangement: Boolean) {
        HttpHelper.getInstance().getDepartmentList(TAG, object : ModuleBaseHttpRequestCallback<DepartmentListResponse>() {
            override fun onLogicSuccess(t: DepartmentListResponse) {
                super.onLogicSuccess(t)
                mDepartmentList = t.data

                if (show) {
                    if(isArrangement){
                        showPopWindowArrangement()
                    } else showPopWindow()
                }
            }

            override fun onLogicFailure(t: DepartmentListResponse) {
                super.onLogicFailure(t)

            }

            override fun onFailure(errorCode: Int, msg: String) {
                super.onFailure(errorCode, msg)
            }
        })
    }

    /**
     * Returns a new Date one calendar day later in the default time zone; the argument is not
     * changed.
     */
    fun getNextDay(date: Date): Date {
        val calendar = Calendar.getInstance()
        calendar.time = date
        calendar.add(Calendar.DAY_OF_MONTH, 1)
        return calendar.time
    }

    /**
     * Builds a new main department-and-doctor popup on every call; choices made in it stay pending
     * until confirm.
     */
    private fun showPopWindow() {
        mIsMainChoosing = true
        val popView = View.inflate(this@AddPatientActivity, R.layout.pop_choose_doctors, null)
        // Full width, px_640 high, and focusable so it takes touch and back events.
        val pop = PopupWindow(popView, RelativeLayout.LayoutParams.MATCH_PARENT, resources.getDimension(R.dimen.px_640).toInt(), true)
        pop.setBackgroundDrawable(drawable)
        pop.contentView = popView

        mTvDepart = popView.findViewById(R.id.mTvDepartmentPop)
        mTvDocName = popView.findViewById(R.id.mTvDocPop)
        mRvDepart = popView.findViewById(R.id.mRvDepartment)
        mRvDoc = popView.findViewById(R.id.mRvDoctor)
        mBtnConfirmPop = popView.findViewById(R.id.mTvConfirm)

        // Headers show the committed choices, not pending ones, when the popup opens.
        if (choosedDepartment != null) mTvDepart?.text = choosedDepartment?.name

        if (choosedDoc != null) mTvDocName?.text = choosedDoc?.name

        mRvDepart?.layoutManager = LinearLayoutManager(this)
        mRvDoc?.layoutManager = LinearLayoutManager(this)
        mRvDepart?.adapter = mDepartmentAdapter
        mRvDoc?.adapter = mDoctorAdapter

        // Empties the shared doctor list so no doctors are listed until a department is picked in
        // this popup.
        mDocList?.clear()
        // Commits pending picks even if they are null: a null doctor shows "未选择", and a null
        // department sets the department label to null.
        mBtnConfirmPop?.onClick {
            //记录下一次的选择
            choosedDepartment = preChoosedDepartment
            choosedDoc = preChoosedDoc

            if (choosedDoc != null) {
                mTvDocMain.text = choosedDoc?.name
            } else mTvDocMain.text = "未选择"

            mTvDepartment?.text = choosedDepartment?.name
            pop.dismiss()
        }

        pop.isOutsideTouchable = true
        pop.isFocusable = true
        // Placed at the left edge, 50 dp converted to pixels plus 55 below the top of the window.
        pop.showAtLocation(window.decorView, Gravity.NO_GRAVITY, 0, CommonUtil.formatDipToPx(this@AddPatientActivity, 50.0f) + 55)

        // Refreshes the department rows in case the list arrived or changed since the last popup.
        mDepartmentAdapter!!.notifyDataSetChanged()

        //设置背景透明
        val lp = window.attributes
        // Dims the whole activity window while the popup is up; the dismiss listener restores full
        // opacity whichever way the popup closes.
        lp.alpha = 0.7f
        window.attributes = lp

        pop.setOnDismissListener {
            val lp = window.attributes
            lp.alpha = 1f
            window.attributes = lp
        }

    }

    /**
     * Same layout as the main popup, but bound to the appointment adapters and committed fields;
     * clearing mIsMainChoosing routes showDoctors to mDoctorArrangeAdapter.
     */
    private fun showPopWindowArrangement() {
        mIsMainChoosing = false
        val popView = View.inflate(this@AddPatientActivity, R.layout.pop_choose_doctors, null)
        val pop = PopupWindow(popView, RelativeLayout.LayoutParams.MATCH_PARENT, resources.getDimension(R.dimen.px_640).toInt(), true)
        pop.setBackgroundDrawable(drawable)
        pop.contentView = popView

        mTvDepart = popView.findViewById(R.id.mTvDepartmentPop)
        mTvDocName = popView.findViewById(R.id.mTvDocPop)
        mRvDepart = popView.findViewById(R.id.mRvDepartment)
        mRvDoc = popView.findViewById(R.id.mRvDoctor)
        mBtnConfirmPop = popView.findViewById(R.id.mTvConfirm)

        if (choosedArrangeDepartment != null) mTvDepart?.text = choosedArrangeDepartment?.name

        if (choosedArrangeDoc != null) mTvDocName?.text = choosedArrangeDoc?.name

        mRvDepart?.layoutManager = LinearLayoutManager(this)
        mRvDoc?.layoutManager = LinearLayoutManager(this)
        mRvDepart?.adapter = mDepartmentArrangeAdapter
        mRvDoc?.adapter = mDoctorArrangeAdapter

        mDocList?.clear()
        // Doctor label priority: a picked doctor's name, else "预约到科室" when mRegToDepartmentTag is
        // set, else "未选择".
        mBtnConfirmPop?.onClick {
            //记录下一次的选择
            choosedArrangeDepartment = preChoosedArrangeDepartment
            choosedArrangeDoc = preChoosedArrangeDoc

            if (choosedArrangeDoc != null) {
                mTvArrangeDoc.text = choosedArrangeDoc?.name
            } else if (mRegToDepartmentTag) {
                mTvArrangeDoc.text = "预约到科室"
            } else mTvArrangeDoc.text = "未选择"

            mTvArrangeDepartment?.text = choosedArrangeDepartment?.name
            pop.dismiss()
        }


        pop.isOutsideTouchable = true
        pop.isFocusable = true
        pop.showAtLocation(window.decorView, Gravity.NO_GRAVITY, 0, CommonUtil.formatDipToPx(this@AddPatientActivity, 50.0f) + 55)

        mDepartmentArrangeAdapter!!.notifyDataSetChanged()

        //设置背景透明
        val lp = window.attributes
        lp.alpha = 0.7f
        window.attributes = lp

        pop.setOnDismissListener {
            val lps = window.attributes
            lps.alpha = 1f
            window.attributes = lps
        }

    }

    /**
     * Reuses the department-and-doctor layout with dates on the left and shift-plan times on the
     * right; the times list starts empty on each open and is filled only through showTimes.
     */
    private fun showPopWindowPeriod() {
        mShiftPlanList = ArrayList<ShiftPlansBean>()
        val popView = View.inflate(this@AddPatientActivity, R.layout.pop_choose_doctors, null)
        val pop = PopupWindow(popView, RelativeLayout.LayoutParams.MATCH_PARENT, resources.getDimension(R.dimen.px_640).toInt(), true)

        mTvDepart = popView.findViewById(R.id.mTvDepartmentPop)
        mTvDocName = popView.findViewById(R.id.mTvDocPop)
        mRvDepart = popView.findViewById(R.id.mRvDepartment)
        mRvDoc = popView.findViewById(R.id.mRvDoctor)
        mBtnConfirmPop = popView.findViewById(R.id.mTvConfirm)

        if (choosedArrangeRegisterDate != null) mTvDepart?.text = choosedArrangeRegisterDate

        // The time header is shown only when a shift period has been committed, and it shows the
        // stored time text rather than the id.
        if (choosedArrangeShiftPeriodId != null) mTvDocName?.text = choosedTime

        mRvDepart?.layoutManager = LinearLayoutManager(this)
        mRvDoc?.layoutManager = LinearLayoutManager(this)
        mRvDepart?.adapter = mRegisterDateAdapter
        mRvDoc?.adapter = mTimeArrangeAdapter

        mShiftPlanList?.clear()
        // Commits date, period, plan and time together; the time label depends on whether a period
        // id was committed, not on the time text.
        mBtnConfirmPop?.onClick {
            choosedArrangeRegisterDate = preChoosedArrangeRegisterDate
            choosedArrangeShiftPeriodId = preChoosedArrangeShiftPeriodId
            choosedArrangeShiftPlanId = preChoosedArrangeShiftPlanId
            choosedTime = preChoosedTime

            //记录下一次的选择
            if (choosedArrangeShiftPeriodId != null) {

                mTvArrangeTime.text = choosedTime

            } else mTvArrangeTime.text = "未选择"

            mTvArrangeDay?.text = choosedArrangeRegisterDate
            pop.dismiss()
        }

        // Unlike the other popups, background and content are set after the views are wired, just
        // before the popup is shown.
        pop.setBackgroundDrawable(drawable)
        pop.contentView = popView
        pop.isOutsideTouchable = true
        pop.isFocusable = true
        pop.showAtLocation(window.decorView, Gravity.NO_GRAVITY, 0, CommonUtil.formatDipToPx(this@AddPatientActivity, 50.0f) + 55)

        //设置背景透明
        val lp = window.attributes
        lp.alpha = 0.7f
        window.attributes = lp

        pop.setOnDismissListener {
            val lps = window.attributes
            lps.alpha = 1f
            window.attributes = lps
        }
    }

    /**
     * Builds a new transparent oval on each read; PopupWindow needs a background drawable for
     * outside touches to dismiss it.
     */
    private val drawable: Drawable
        get() {
            val bgdrawable = ShapeDrawable(OvalShape())
            bgdrawable.paint.color = this@AddPatientActivity.resources.getColor(android.R.color.transparent)
            return bgdrawable
        }

    /**
     * Refreshes whichever doctor adapter belongs to the popup opened last, as recorded in
     * mIsMainChoosing.
     */
    internal fun showDoctors() {
        if (mIsMainChoosing) {
            mDoctorAdapter?.notifyDataSetChanged()
        } else {
            mDoctorArrangeAdapter?.notifyDataSetChanged()
        }
    }

    /**
     * Only one time adapter exists, so no popup check is needed.
     */
    internal fun showTimes() {
        mTimeArrangeAdapter?.notifyDataSetChanged()
    }



}
