/*
 * A RecyclerView adapter that turns a list of charge-history records into rows of
 * item_charge_history, each showing patient name, mobile, drug fee, treatment fee and a
 * department/time pair. Which fields fill that pair depends on each record's charge type. Taps on
 * a row and on its see-more text are passed to the ItemClickListener stored through
 * setItemClickListener, keyed by adapter position. While no listener is set, taps do nothing.
 * Private helpers build a 180-degree rotation for an arrow view and a height animator for
 * expanding a view.
 */
package cn.fendetra.angelguiderdoc.ctl.adapter

import android.animation.ValueAnimator
import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.RotateAnimation
import android.widget.ImageView
import android.widget.TextView

import cn.fendetra.angelguiderdoc.R
import cn.fendetra.angelguiderdoc.module.ChargeHistoryBean
import cn.fendetra.angelguiderdoc.utils.BigDecimalUtil
import cn.finalteam.toolsfinal.StringUtils

import org.jetbrains.anko.onClick

class ChargeHistoryAdapter(datas :ArrayList<ChargeHistoryBean>,context : Context): RecyclerView.Adapter<ChargeHistoryAdapter.ViewHolder>(){
    /**
     * getItemCount unwraps this with !!, so it must never be set to null.
     */
    var isRead : Boolean? = false
    var mContext : Context? = context
    var mLastExpanded: View? = null
    var mLastExpandedArrow: ImageView? = null
    var nowPositionTag: Int? = null

    override fun getItemViewType(position: Int): Int {
        return super.getItemViewType(position)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // An empty list binds nothing. Any record that is bound must have a non-null chargeType,
        // or the !! below throws.
        if (mData?.size != 0) {
            val hisBean = mData?.get(position)
            hisBean.let {
                holder.tvName?.text = threeCalculate(it?.patientName)
                holder.tvMobile?.text = threeCalculate(it?.patientMobile)
                holder.tvDrugFee?.text =  BigDecimalUtil.getBigDecimal(it?.drugFee)

                var chargeType = it?.chargeType
                // The comparison trims first, so the literal matches even with surrounding spaces.
                // A match shows departmentName and createDate. Any other value shows
                // regDepartmentName and registerDate.
                if(chargeType!!.trim() == "自增"){
                    // getString fills the resource's placeholder with the argument. The outer
                    // String.format then runs on the already-filled text.
                    holder.tvDepart?.text = String.format(mContext!!.getString(R.string.treat_department,threeCalculate(it?.departmentName)))
                    holder.tvTime?.text = String.format(mContext!!.getString(R.string.treat_time,threeCalculate(it?.createDate)))

                }else{
                    holder.tvDepart?.text = String.format(mContext!!.getString(R.string.booked_department,threeCalculate(it?.regDepartmentName)))
                    // The date and shift are joined by one space. An empty registerDate with
                    // shiftPeriod "AM" shows " AM".
                    holder.tvTime?.text = String.format(mContext!!.getString(R.string.booked_time,threeCalculate(it?.registerDate)+" "+threeCalculate(it?.shiftPeriod)))
                }

                holder.tvCareFee?.text = BigDecimalUtil.getBigDecimal(it?.treatmentFee)
                // Listeners are replaced on every bind, so each closure holds the position of the
                // latest bind for this holder.
                holder.tvSeeMore?.onClick {
                    listener?.seeMore(position)
                }
                holder.itemView.setOnClickListener {
                    listener?.click(position)
                }
            }
        }
    }
    var mData: ArrayList<ChargeHistoryBean>? = datas
    var listener: ItemClickListener? = null

    // Returns an empty string for null or empty input
    fun threeCalculate(name: String?): String {
        if (StringUtils.isEmpty(name))
            return ""
        return name!!
    }

    interface ItemClickListener {
        fun click(position: Int)
        fun seeMore(position: Int)
    }

    fun setItemClickListener(listener: ItemClickListener) {
        this.listener = listener
    }


    /**
     * Flips the arrow to point the other way.
     */
    private fun animOpen(arrow: ImageView) {
        reverseView(arrow, true)
    }

    private fun animClose(arrow: ImageView) {
        reverseView(arrow, false)
    }

    /**
     * Each animation frame writes the current value into the view's layoutParams.height. ofInt(0,
     * 300) grows the view from 0 to 300 px. The caller must start the returned animator, and the
     * view needs layout params.
     */
    private fun createDropAnim(view: View, start: Int, end: Int): ValueAnimator {
        var va = ValueAnimator.ofInt(start, end)
        va.addUpdateListener {
            var value = it.animatedValue as Int
            var layoutParams = view.layoutParams
            layoutParams.height = value
            view.layoutParams = layoutParams
        }
        return va
    }

    fun reverseView(view: View, open: Boolean) {
        if (open) {
            // Clearing first stops any rotation still running on the view before the new one is
            // set.
            view.clearAnimation()
            var rotate = RotateAnimation(0f, 180f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            rotate.setDuration(500);
            rotate.setRepeatCount(0);
            // fillAfter keeps the view at its final angle once the 500 ms rotation ends, instead
            // of snapping back.
            rotate.setFillAfter(true);
            view.setAnimation(rotate)
            rotate.start()
        } else {
            view.clearAnimation()
            var rotate = RotateAnimation(180f, 0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            rotate.duration = 500
            rotate.fillAfter = true
            view.setAnimation(rotate)
            rotate.start()
        }
    }
    override fun onCreateViewHolder(parent: ViewGroup?, viewType: Int):
            ViewHolder {
        // Passing the parent with attach false gives the row the parent's layout params without
        // adding it to the parent twice.
        val view = LayoutInflater.from(parent?.context).inflate(R.layout.item_charge_history, parent, false)
        return ViewHolder(view)
    }


    /**
     * Looks up each row's views once, when the row is inflated. findViewById returns null for an
     * id missing from the layout, so every field is nullable.
     */
    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        var tvName: TextView? = view.findViewById<TextView>(R.id.tvName)
        var ivArrow: ImageView? = view.findViewById<ImageView>(R.id.mIvArrow)

        var tvDrugFee: TextView? = view.findViewById<TextView>(R.id.tvDrugFee)
        var tvCareFee: TextView? = view.findViewById<TextView>(R.id.tvCareFee)
        var tvMobile: TextView? = view.findViewById<TextView>(R.id.tvMobile)
        var tvTime: TextView? = view.findViewById<TextView>(R.id.tvTime)
        var tvDepart: TextView? = view.findViewById<TextView>(R.id.tvDepart)
        var tvSeeMore: TextView? = view.findViewById<TextView>(R.id.tvSeeMore)


    }

    override fun getItemCount(): Int {
        // With isRead false, a null mData throws here. With isRead true, a null mData counts as 0
        // rows.
        return if (!isRead!!){
            mData!!.size
        }else if (mData == null) 0 else mData!!.size

    }


}
