/*
 * Binds a list of ChargeBean records into RecyclerView rows that show patient and appointment
 * details, each with a collapsible content area. Tapping a row stores its position as the selected
 * tag and animates its content open. It then closes the previously opened row, which is tracked in
 * mLastExpanded and mLastExpandedArrow. Tapping an open row closes it. On rebind, rows whose bean
 * tag differs from nowPositionTag are collapsed, and the charge button forwards the row position
 * to a ChargeItemClickListener set from outside.
 */
package cn.fendetra.angelguiderdoc.ctl.adapter

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import cn.fendetra.angelguiderdoc.R
import cn.fendetra.angelguiderdoc.module.ChargeBean
import cn.finalteam.toolsfinal.StringUtils

import org.jetbrains.anko.onClick

class SimpleAdapter(datas: ArrayList<ChargeBean>, context: Context) : RecyclerView.Adapter<SimpleAdapter.ViewHolder>() {

    var mData: ArrayList<ChargeBean>? = null
    /**
     * Position of the last tapped row, compared with each bean's tag during binding to decide
     * which row stays open; null until a row is tapped.
     */
    var nowPositionTag: Int? = null
    var mContext: Context? = null
    /**
     * Content view and arrow of the row opened last, kept so that opening another row can close
     * it; they are not cleared when a row is closed by a second tap.
     */
    var mLastExpanded: View? = null
    var mLastExpandedArrow: ImageView? = null
    private var listener: ChargeItemClickListener? = null

    /**
     * Maps a name that StringUtils.isEmpty treats as empty to "" and otherwise returns it
     * unchanged, throwing NullPointerException if it is still null, so the TextViews below get a
     * non-null string.
     */
    fun threeCalculate(name: String?): String {
        var calName = name
        if (StringUtils.isEmpty(calName)) {
            calName = ""
        } else {
            if (calName == null) {
                throw NullPointerException()
            }
        }
        return calName
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val bean = mData!![position]
        holder.tvName!!.text = bean.patientName
        // A doctor name mapped to "" is shown as 未指定医生 instead.
        holder.tvDoctor!!.text = "预约医生： " + if (threeCalculate(bean.doctorName) == "") "未指定医生" else threeCalculate(bean.doctorName)
        holder.tvDepartment!!.text = "预约科室： " + threeCalculate(bean.departmentName)
        holder.tvGenderAge!!.text = String.format(mContext!!.getString(R.string.gender_age), threeCalculate(bean.patientGender), threeCalculate(bean.patientAge))
        holder.tvStatus!!.text = threeCalculate(bean.registerStatus)
        holder.tvTelephone!!.text = threeCalculate(bean.patientMobile)
        holder.tvTime!!.text = "预约时间： " + threeCalculate(bean.registerDate) + " " + threeCalculate(bean.shiftPeriod)
        val registerType = bean.registerType
        // A registerType of "2" labels the button 复诊收费 and anything else 收费; a null registerType
        // throws here.
        if (registerType!! == "2") {
            holder.tvCharge?.text = "复诊收费"
        } else {
            holder.tvCharge?.text = "收费"
        }
        // The position is captured at bind time, so the listener receives the adapter position
        // this row was last bound at.
        holder.tvCharge?.onClick { listener?.click(position) }
        // Items other than the selected one are collapsed
        if (nowPositionTag != mData!![position].tag) {
            animClose(holder.ivArrow!!, holder.flContent!!)
        } else {
            holder.ivArrow!!.setImageDrawable(mContext!!.resources.getDrawable(R.mipmap.icon_arrow_gray))
        }
        holder.itemView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                // The position is written both as the selected tag and into this bean's tag, so
                // the next rebind of this row passes the check above and is not collapsed.
                nowPositionTag = position
                mData!![position].tag = position
                if (holder.flContent!!.visibility == View.GONE) {
                    animOpen(holder.ivArrow!!, holder.flContent!!)
                    // Only a different, previously opened view is closed; reopening the same row
                    // skips this.
                    if (mLastExpanded != holder.flContent && mLastExpanded != null) {
                        animClose(mLastExpandedArrow!!, mLastExpanded!!)
                    }
                    mLastExpanded = holder.flContent
                    mLastExpandedArrow = holder.ivArrow
                } else {
                    animClose(holder.ivArrow!!, holder.flContent!!)
                }
            }
        })


    }

    fun getListener(): ChargeItemClickListener? {
        return listener
    }

    fun setListener(listener: ChargeItemClickListener?) {
        this.listener = listener
    }

    fun setChargeItemClickListener(listener: ChargeItemClickListener) {
        this.listener = listener
    }

    interface ChargeItemClickListener {
        fun click(position: Int)
    }

    init {
        mData = datas
        mContext = context
    }

    private fun animOpen(arrow: ImageView, view: View) {
        view.visibility = View.VISIBLE
        reverseView(arrow, true)
        // Height animates from 0 to the px_70 dimension, so opened content always ends at that
        // height whatever its own layout asks for.
        val va = createDropAnim(view, 0, mContext!!.resources.getDimension(R.dimen.px_70).toInt())
        va.start()
    }

    private fun animClose(arrow: ImageView, view: View) {
        // The collapse starts from the current laid-out height; a view not yet measured has height
        // 0 and simply becomes GONE.
        val origHeight = view.height
        val va = createDropAnim(view, origHeight, 0)
        reverseView(arrow, false)
        va.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                // Hiding waits for the end of the animation so the shrink is visible, and the GONE
                // check in the click handler depends on this final state.
                view.visibility = View.GONE
            }
        })
        va.start()
    }

    /**
     * Each frame writes the animated int into layoutParams.height and reassigns layoutParams so
     * the view lays out again; the caller must start the returned animator.
     */
    private fun createDropAnim(view: View, start: Int, end: Int): ValueAnimator {
        val va = ValueAnimator.ofInt(start, end)
        va.addUpdateListener(object : ValueAnimator.AnimatorUpdateListener {
            override fun onAnimationUpdate(animation: ValueAnimator) {
                val value = animation.animatedValue as Int
                val layoutParams = view.layoutParams
                layoutParams.height = value
                view.layoutParams = layoutParams
            }
        })
        return va
    }

    /**
     * Green arrow for open, gray for closed; the argument must be an ImageView or the cast throws.
     */
    fun reverseView(view: View, isOpen: Boolean) {
        if (isOpen) {
            (view as ImageView).setImageResource(R.mipmap.icon_arrow_green)
        } else {
            (view as ImageView).setImageResource(R.mipmap.icon_arrow_gray)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup?, viewType: Int): ViewHolder {
        // The row is inflated against the parent with attachToRoot false, leaving attachment to
        // RecyclerView.
        val v = LayoutInflater.from(parent?.context).inflate(R.layout.item_points, parent, false)
        return ViewHolder(v)
    }

    override fun getItemCount(): Int {
        // A null list counts as empty.
        return if (mData == null)
            0
        else
            mData!!.size
    }

    /**
     * Row views are looked up once per inflated row; an id missing from the layout leaves a null
     * field that the !! in onBindViewHolder turns into an exception.
     */
    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        var tvName: TextView? = null
        var tvTelephone:TextView? = null
        var tvGenderAge:TextView? = null
        var tvStatus:TextView? = null
        var tvDepartment:TextView? = null
        var tvDoctor:TextView? = null
        var tvTime:TextView? = null
        var ivArrow:ImageView? = null
        var flContent:FrameLayout? = null
        var tvCharge:TextView? = null
        init {
            tvName = view.findViewById(R.id.tvName)
            tvTelephone = view.findViewById(R.id.tvTelephone)
            tvGenderAge = view.findViewById(R.id.tvGenderAge)
            tvStatus = view.findViewById(R.id.tvStatus)
            tvDepartment = view.findViewById(R.id.tvDepartment)
            tvDoctor = view.findViewById(R.id.tvDoctor)
            tvTime = view.findViewById(R.id.tvTime)
            ivArrow = view.findViewById(R.id.ivArrow)
            flContent = view.findViewById(R.id.flContent)
            tvCharge = view.findViewById(R.id.tvCharge)
        }
    }

}
