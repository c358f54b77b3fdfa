/*
 * Shows a list of charge records as RecyclerView rows. The constructor stores the list and a
 * context. onCreateViewHolder inflates each row, and ViewHolder looks up its text and arrow views
 * once. onBindViewHolder fills the patient, fee, department and time text and reports row clicks
 * to the registered listener. getItemCount reads isRead to decide whether a null list is allowed.
 * reverseView rotates a view between 0 and 180 degrees in 500 ms.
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

class ChargeHistorySearchAdapter(datas: ArrayList<ChargeHistoryBean>, context: Context): RecyclerView.Adapter<ChargeHistorySearchAdapter.ViewHolder>() {

    /**
     * 点击事件
     */
    var listener : ItemClickListener ?= null

    /**
     * 数据源
     */
    var mData: ArrayList<ChargeHistoryBean>? = null

    var mLastExpanded : View?= null

    var mLastExpandedArrow : ImageView?= null

    var nowPositionTag : Int ?= null

    /**
     * Must never be set to null, because getItemCount unwraps it with !!.
     */
    var isRead: Boolean? = false

    /**
     * Used with !! when binding to resolve formatted string resources, so it must stay non-null.
     */
    var mContext : Context?= null

    init {
        mData = datas
        mContext = context
    }

    /**
     * Returns the adapter's default type, so every row uses the same layout from
     * onCreateViewHolder.
     */
    override fun getItemViewType(position: Int): Int {
        return  super.getItemViewType(position)
    }


    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            // An empty list skips binding. A null mData still passes this check, because null !=
            // 0.
            if (mData?.size != 0) {
                // The record is taken by adapter position, so the list order sets the row order.
                val bean = mData?.get(position)

                holder.tvName?.text = threeCalculate(bean?.patientName)
                holder.tvMobile?.text = threeCalculate(bean?.patientMobile)
                holder.tvDrugFee?.text = BigDecimalUtil.getBigDecimal(bean?.drugFee)

                // chargeType must be non-null or the !! throws; trimming lets padded values still
                // match. "自增" rows show the treatment department and creation date; any other
                // value shows the registration department and registerDate joined to shiftPeriod
                // by a space. For example, an empty registerDate and a shiftPeriod of "AM" give "
                // AM".
                if (bean?.chargeType!!.trim() == "自增") {
                    // getString(id, arg) already substitutes the argument. The outer String.format
                    // receives the finished text and no arguments.
                    holder.tvDepart?.text = String.format(mContext!!.getString(R.string.treat_department ,threeCalculate(bean.departmentName)))
                    holder.tvTime?.text = String.format(mContext!!.getString(R.string.treat_time, threeCalculate(bean.createDate)))
                } else {
                    holder.tvDepart?.text = String.format(mContext!!.getString(R.string.booked_department ,threeCalculate(bean.regDepartmentName)))
                    holder.tvTime?.text = String.format(mContext!!.getString(R.string.booked_time ,threeCalculate(bean.registerDate) + " " + threeCalculate(bean.shiftPeriod)))
                }
                holder.tvCareFee?.text = BigDecimalUtil.getBigDecimal(bean?.treatmentFee)
                // The lambda captures the position at bind time. If rows move without being
                // rebound, the reported index is the one from the last bind.
                holder.itemView.setOnClickListener {
                    listener?.click(position)
                }
            }
    }

    /**
     * 三目运算用于判断是否为空
     */
    fun threeCalculate(name: String?): String {
        // The !! below is reached only when isEmpty returns false, so it relies on isEmpty
        // treating null as empty. Null and "" both become "".
        return if (StringUtils.isEmpty(name)) {
            ""
        } else {
            name!!
        }
    }

    interface ItemClickListener {
        fun click(position: Int)
    }

    /**
     * Replaces any earlier listener, so only one receives clicks.
     */
    fun setItemClickListener(listener: ItemClickListener) {
        this@ChargeHistorySearchAdapter.listener = listener
    }

    private fun animOpen(arrow : ImageView){
        reverseView(arrow, true)
    }

    private fun animClose(arrow: ImageView){
        reverseView(arrow, false)
    }

    private fun createDropAnim(view: View, start: Int, end: Int): ValueAnimator {
        val va = ValueAnimator.ofInt(start, end);
        va.addUpdateListener { animation ->
            val value = animation.animatedValue as Int
            val layoutParams = view.layoutParams
            layoutParams.height = value
            view.layoutParams = layoutParams
        }
        return va;
    }

    /**
     * 旋转视图：isOpen为true时转到180度，否则转回0度
     * @param view
     * @param isOpen
     * */
    fun reverseView(view: View,isOpen: Boolean): Unit {
        if (isOpen){
            // Clearing first drops a rotation that is still running, and the new one starts from
            // its fixed start angle. A half-turned arrow can therefore jump to 0 or 180 before it
            // animates.
            view.clearAnimation()
            //旋转动画0度到180度，0.5，0.5表示轴点
            val animation = RotateAnimation(0f, 180f, Animation.RELATIVE_TO_SELF, 0.5f,Animation.RELATIVE_TO_SELF, 0.5f);
            animation.duration = 500;
            //0，不重复
            animation.repeatCount = 0;
            //动画结束不回到初始位置
            animation.fillAfter = true;
            view.animation = animation;
            animation.start();
        }else{
            view.clearAnimation()
            //旋转动画180度到0度，0.5，0.5表示轴点
            val animation = RotateAnimation(180f, 0f, Animation.RELATIVE_TO_SELF, 0.5f,Animation.RELATIVE_TO_SELF, 0.5f);
            animation.duration = 500;
            //动画结束不回到初始位置
            animation.fillAfter = true;
            view.animation = animation;
            animation.start();
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup?, viewType: Int): ViewHolder {

        // Passing the parent with attachToRoot false gives the row its layout params from the
        // parent, while RecyclerView attaches the view itself.
        val view = LayoutInflater.from(parent?.context).inflate(R.layout.item_charge_search_history, parent, false)
        return ViewHolder(view)
    }


    override fun getItemCount(): Int {
        // isRead must be non-null. When it is false, mData must also be non-null; when it is true,
        // a null list counts as zero items.
        if (!isRead!!) {
            return mData!!.size
        } else {
            if (this.mData == null) {
                return 0
            } else {
                return mData!!.size
            }
        }
    }


    class ViewHolder(view: View): RecyclerView.ViewHolder(view) {

        var tvName : TextView ?= null
        var ivArrow :ImageView ?=null
        var tvDrugFee :TextView ?=null
        var tvCareFee :TextView ?=null
        var tvMobile : TextView ?=null
        var tvTime :TextView ?=null
        var tvDepart :TextView ?=null


        /**
         * findViewById returns null for an id that is absent from the layout, which is why these
         * fields are nullable and bound with ?.
         */
        init {
            tvName = view.findViewById(R.id.tvName)
            ivArrow = view.findViewById(R.id.mIvArrow)
            tvDrugFee = view.findViewById(R.id.tvDrugFee)
            tvCareFee = view.findViewById(R.id.tvCareFee)
            tvMobile = view.findViewById(R.id.tvMobile)
            tvTime = view.findViewById(R.id.tvTime)
            tvDepart = view.findViewById(R.id.tvDepart)
        }

    }



}
