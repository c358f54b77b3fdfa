/*
 * Lets the user pick how a patient came to them from a fixed list of sources and returns that pick
 * to the caller. The caller's current choice arrives as the "choosed" extra and its row is shown
 * checked when bound. Tapping a row checks it, unchecks the row remembered in lastItem, sends the
 * label back as "chooseOne" with result code 2001 and closes the screen.
 */
package cn.fendetra.angelguiderdoc.ctl.activity

import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import cn.fendetra.angelguiderdoc.R
import kotlinx.android.synthetic.main.activity_patient_from.*
import org.jetbrains.anko.find
import org.jetbrains.anko.onClick

class PatientFromActivity : BaseActivity() {
    /**
     * Row view currently shown as checked, so the next tap can uncheck it.
     */
    var lastItem: View? = null
    var choosed: String? = null   //已经选择的选项
    var choosedText: String? = null  //自己选择的选项
    val source=arrayOf("天使导医","线上广告","线下广告","朋友推荐","员工推荐","附近路过","讲座义诊","其他")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_patient_from)
        title_bar.immersive = true
        title_bar.leftClickListener=View.OnClickListener { finish() }
        mRvList.layoutManager = LinearLayoutManager(this)
        mRvList.adapter = PatientFromAdapter()
        choosed=intent.getStringExtra("choosed")
    }
    /**
     * Checked rows get green text and a visible mark; unchecked rows use INVISIBLE so the mark
     * keeps its space and the text does not shift.
     */
    fun checkItem(itemView:View,isChecked: Boolean) {
        if(isChecked){
            itemView.find<TextView>(R.id.tv_name).setTextColor(resources.getColor(R.color.font_green))
            itemView.find<ImageView>(R.id.mIvCheck).visibility=View.VISIBLE
        }else{
            itemView.find<TextView>(R.id.tv_name).setTextColor(resources.getColor(R.color.text_black_light1))
            itemView.find<ImageView>(R.id.mIvCheck).visibility=View.INVISIBLE
        }
    }

    inner class PatientFromViewHolder(itemView: View?) : RecyclerView.ViewHolder(itemView) {
        var tvName: TextView = itemView!!.findViewById<TextView>(R.id.tv_name)
        var ivCheck: ImageView = itemView!!.findViewById<ImageView>(R.id.mIvCheck)
    }
    inner class PatientFromAdapter : RecyclerView.Adapter<PatientFromViewHolder>() {
        override fun getItemCount(): Int {
            return source.size
        }

        override fun onBindViewHolder(holder: PatientFromViewHolder?, position: Int) {
            holder!!.tvName.text = source[position]
            // Exact, case-sensitive match; a null choosed never matches because every source entry
            // is non-null.
            if (choosed.equals(source[position], false)) {
                checkItem(holder.itemView, true)
                lastItem = holder.itemView
            }
            holder.itemView.onClick {
                checkItem(holder.itemView, true)
                choosedText = source[position]
                // Null when no row was preselected or tapped yet.
                if (lastItem != null) {
                    checkItem(lastItem!!,false)
                }
                lastItem = holder.itemView
                val intent = Intent()
                intent.putExtra("chooseOne", choosedText)
                // The tapped label is returned even when it equals the preselected one.
                setResult(2001,intent)
                finish()
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup?, viewType: Int): PatientFromViewHolder {
            // Inflated with a null parent, so the item's XML layout params are not resolved
            // against the list.
            return PatientFromViewHolder(View.inflate(this@PatientFromActivity, R.layout.item_patient_from, null))

        }

    }
}
