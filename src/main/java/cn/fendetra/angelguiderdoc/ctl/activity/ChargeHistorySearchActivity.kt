/*
 * Shows a searchable, paged list of charge history records and an animated detail panel for a
 * tapped record. onCreate sets up the title bar's search action, the refresh and load-more
 * listeners and the adapter, then starts a first refresh with the search text taken from the
 * intent. fetchData picks refresh or load-more and updates the shared counters mRefreshTime and
 * times and the shared list mData. fetchDataTotal sends the request, and its callback appends rows
 * and stops the spinners. Tapping a row lays a detail view over the list, unfolds its two halves
 * one after the other, and a tap on the panel slides and fades it out, then removes it.
 */
package cn.fendetra.angelguiderdoc.ctl.activity

import android.animation.Animator
import android.animation.ObjectAnimator
import android.content.Context
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateDecelerateInterpolator
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.view.animation.TranslateAnimation
import android.widget.LinearLayout
import android.widget.TextView

import cn.fendetra.angelguiderdoc.R
import cn.fendetra.angelguiderdoc.ctl.adapter.ChargeHistorySearchAdapter
import cn.fendetra.angelguiderdoc.http.HttpHelper
import cn.fendetra.angelguiderdoc.http.callback.ModuleBaseHttpRequestCallback
import cn.fendetra.angelguiderdoc.http.response.ChargeHistoryListResponse
import cn.fendetra.angelguiderdoc.module.ChargeHistoryBean
import cn.fendetra.angelguiderdoc.recyclerview.UpRecyclerView
import cn.fendetra.angelguiderdoc.ui.TitleBar
import cn.fendetra.angelguiderdoc.utils.BigDecimalUtil
import cn.fendetra.angelguiderdoc.utils.DensityUtil
import cn.finalteam.toolsfinal.StringUtils
import kotlinx.android.synthetic.main.activity_charge_search.*
import org.jetbrains.anko.onClick

class ChargeHistorySearchActivity : BaseActivity() {
    val TAG = "ChargeHistorySearchActivity"
    /**
     * These two values are compared with fetchData's argument to pick the branch, so they must
     * stay different.
     */
    var FETCH_DATA_REFRESH = 0//定义类型是刷新
    var FETCH_DATA_LOADINGMORE = 1//定义类型是加载更多
    var mData: ArrayList<ChargeHistoryBean>? = null  //存放ChargeHistoryBean的集合
    var mAdapter: ChargeHistorySearchAdapter? = null  //recyclerView的适配器
    var mSearchContent: String? = null  //查找的字符串
    /**
     * Acts as a request generation number: fetchDataTotal captures it when a request starts and
     * drops callbacks whose captured value no longer matches.
     */
    var mRefreshTime = 0//每次刷新加 1
    /**
     * Zero-based count of load-mores since the last refresh; fetchDataTotal sends times + 1 as the
     * page number.
     */
    var times = 0//加载跟多赋值次数
    var mContext: Context? = null // 上下文
    var mManager: LinearLayoutManager? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_charge_search)
        mContext = this
        title_bar.setImmersive(true)
        title_bar.setLeftClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                finish()
            }

        })
        val searchAction = object : TitleBar.Action {
            override fun getDrawable(): Int {
                return 0
            }

            override fun getText(): String? {
                return "搜索"
            }

            override fun performAction(view: View) {
            }
        }
        title_bar.addAction(searchAction)
        (title_bar.getViewByAction(searchAction) as TextView).setTextColor(resources.getColor(R.color.white))
        // The text from the intent becomes the query for the first fetchData call in onCreate,
        // which runs whether or not that text is empty.
        mSearchContent = intent.getStringExtra("searchContent")
        mEtSearch.setText(mSearchContent)
        title_bar.getViewByAction(searchAction).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // The query is re-read from the edit box on each tap, and empty text sends no
                // request and shows no dialog.
                mSearchContent = mEtSearch.getText().toString()
                if (!StringUtils.isEmpty(mSearchContent)) {
                    showLoadingDialog("")
                    fetchData(FETCH_DATA_REFRESH)
                }
            }
        })
        mManager = LinearLayoutManager(mContext)
        mRecyclerView.setLayoutManager(mManager)
        //设置刷新样式
        mRecyclerView.setRefreshProgressStyle(22)
        mRecyclerView.setLoadingMoreProgressStyle(7)
        mRecyclerView.setArrowImageView(R.mipmap.loading_black)
        mRecyclerView.setLoadingListener(object : UpRecyclerView.LoadingListener {
            override fun onRefresh() {
                fetchData(FETCH_DATA_REFRESH)
            }

            override fun onLoadMore() {
                // 每页 20 条，只有上一页满页时才继续加载
                if (mData!!.size % 20 == 0) {
                    fetchData(FETCH_DATA_LOADINGMORE)
                }
            }
        })
        //1.声明数组集合
        mData = ArrayList()
        // The list passed here is the one fetchData clears and fetchDataTotal appends to, and each
        // change is followed by notifyDataSetChanged.
        mAdapter = ChargeHistorySearchAdapter(mData!!, mContext!!)
        mAdapter?.setItemClickListener(object : ChargeHistorySearchAdapter.ItemClickListener {
            override fun click(position: Int) {
                // The row view is looked up at position + 1 in the layout manager, while the
                // record itself is read from mData at position; if that view is not laid out, the
                // tap does nothing.
                val itemView: View? = mManager!!.findViewByPosition(position + 1)
                //首先判断是否为空 ，不为空继续
                if (itemView != null) {
                    Log.e("mManagerPosition", "height:" + itemView.getHeight() + "hight2" + itemView.getY())
                    val detailView = View.inflate(mContext, R.layout.item_charge_search_history_detail, null)
                    //将详情布局添加到总布局
                    mFlRecycle.addView(detailView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
                    // For example, with a row at y = 300 and a height of 120, the panel starts 420
                    // px down (the row's bottom edge) and slides up to a 20 px offset in 300 ms.
                    val fromY = itemView!!.y
                    val toY = fromY + itemView!!.height
                    val enterAnim = TranslateAnimation(0f, 0f, toY, 20f)
                    detailView.setAnimation(enterAnim)
                    enterAnim.duration = 300
                    enterAnim.start()
                    val bean = mData!![position]
                    //开始赋值
                    detailView.findViewById<TextView>(R.id.exTvName).setText(bean.patientName)
                    detailView.findViewById<TextView>(R.id.exTvMobile).setText(bean.patientMobile)
                    //性别和年龄先转换空值再设置
                    detailView.findViewById<TextView>(R.id.exTvGenderAge).setText(String.format(mContext!!.getString(R.string.gender_age), threeCalculate(bean.patientGender), threeCalculate(bean.patientAge)))
                    detailView.findViewById<TextView>(R.id.exTvDrugFee).setText(BigDecimalUtil.getBigDecimal(bean.drugFee))
                    detailView.findViewById<TextView>(R.id.exTvTreatFee).setText(BigDecimalUtil.getBigDecimal(bean.treatmentFee))
                    detailView.findViewById<TextView>(R.id.exMainResource).setText(String.format(mContext!!.getString(R.string.patient_from, threeCalculate(bean.patientSource))))
                    detailView.findViewById<TextView>(R.id.exMainLog).setText(bean.comment)
                    //下面的布局根据数据的不同而展示的布局不同
                    if (bean.chargeType!!.trim().equals("自增")) {
                        detailView.findViewById<TextView>(R.id.exMainDepart).setText(String.format(mContext!!.getString(R.string.treat_department, threeCalculate(bean.departmentName))))
                        detailView.findViewById<TextView>(R.id.exMainDoc).setText(String.format(mContext!!.getString(R.string.treat_doctor, threeCalculate(bean.doctorName))))
                        detailView.findViewById<TextView>(R.id.exMainTime).setText(String.format(mContext!!.getString(R.string.treat_time, threeCalculate(bean.createDate))))
                    } else {
                        detailView.findViewById<TextView>(R.id.exMainDepart).setText(String.format(mContext!!.getString(R.string.booked_department, threeCalculate(bean.regDepartmentName))))
                        detailView.findViewById<TextView>(R.id.exMainDoc).setText(String.format(mContext!!.getString(R.string.booked_doctor, threeCalculate(bean.regDoctorName))))
                        detailView.findViewById<TextView>(R.id.exMainTime).setText(String.format(mContext!!.getString(R.string.booked_time, threeCalculate(bean.registerDate) + "  " + threeCalculate(bean.shiftPeriod))))
                    }
                    //患者类型在两种情况下都赋值
                    if (detailView.findViewById<TextView>(R.id.exMainType) != null)
                        detailView.findViewById<TextView>(R.id.exMainType).setText("患者类型： " + bean.chargeType)
                    //详情布局分为两个部分，分别做动画
                    val mllPart1 = detailView.findViewById<LinearLayout>(R.id.m_ll_part1)
                    val mllPart2 = detailView.findViewById<LinearLayout>(R.id.m_ll_part2)
                    mllPart1.setVisibility(View.VISIBLE)
                    //开始动画
                    val part1Anim = ObjectAnimator.ofFloat(mllPart1, "rotationX", -90f, 0f)
                    // Pivot at half the screen width and y = 0, so rotationX going from -90 to 0
                    // unfolds the part downward from its top edge around its centre. On a 1080 px
                    // wide screen the pivot is x = 540.
                    mllPart1.setPivotX((DensityUtil.getScreenWidth(mContext!!) / 2).toFloat())// 设置x轴旋转的参照
                    mllPart1.setPivotY(0f)
                    part1Anim.duration = 300
                    part1Anim.interpolator = AccelerateDecelerateInterpolator()
                    part1Anim.start()
                    // Part 2 starts only from this end callback, so the halves unfold in sequence:
                    // 300 ms each, about 600 ms in total.
                    part1Anim.addListener(object : Animator.AnimatorListener {
                        override fun onAnimationRepeat(animation: Animator?) {
                        }

                        override fun onAnimationEnd(animation: Animator?) {
                            //监听动画结束，并且开始第二段动画
                            mllPart2.setVisibility(View.VISIBLE)
                            val part2Anim = ObjectAnimator.ofFloat(mllPart2, "rotationX", -90f, 0f)
                            mllPart2.setPivotX((DensityUtil.getScreenWidth(mContext!!) / 2).toFloat())// 设置x轴旋转
                            mllPart2.setPivotY(0f)
                            part2Anim.duration = 300
                            part2Anim.interpolator = AccelerateDecelerateInterpolator()
                            part2Anim.start()
                        }

                        override fun onAnimationCancel(animation: Animator?) {

                        }

                        override fun onAnimationStart(animation: Animator?) {

                        }
                    })


                    //下面是点击事件
                    detailView?.onClick {
                        val trans = TranslateAnimation(0f, 0f, 20f, itemView!!.y + itemView!!.height)
                        val outAlpha = AlphaAnimation(1f, 0f) // 参数一 ：原来的不透明度，参数二：0f 表示完全透明,并没有删除View
                        //隐藏布局
                        mllPart1.setVisibility(View.GONE)
                        mllPart2.setVisibility(View.GONE)
                        detailView.setAnimation(trans)
                        outAlpha.duration = 300
                        trans.duration = 300
                        detailView.setAnimation(trans)
                        trans.start()
                        //监听动画，当透明度为0的时候就移除
                        outAlpha.setAnimationListener(object : Animation.AnimationListener {
                            override fun onAnimationRepeat(animation: Animation?) {

                            }

                            override fun onAnimationEnd(animation: Animation?) {
                                mFlRecycle.removeView(detailView)
                            }

                            override fun onAnimationStart(animation: Animation?) {

                            }
                        })
                        //平移动画结束后开始透明动画
                        trans.setAnimationListener(object : Animation.AnimationListener {
                            override fun onAnimationRepeat(animation: Animation?) {

                            }

                            override fun onAnimationEnd(animation: Animation?) {
                                detailView.setAnimation(outAlpha)
                                outAlpha.start()
                            }

                            override fun onAnimationStart(animation: Animation?) {

                            }

                        })
                    }

                }
            }
        })
        mRecyclerView.setAdapter(mAdapter)
        fetchData(FETCH_DATA_REFRESH)
    }


    /**
     * 解决不显示null问题
     * */
    fun threeCalculate(name: String?): String {
        // Any other value is returned unchanged, so callers always get a non-null String to
        // format.
        return if (StringUtils.isEmpty(name)) "" else {
            name!!
        }
    }

    fun fetchData(fetchDataStyle: Int) {
        //先判断是否无网络
        if (isNetworkConnected(mContext)) {
            mEmpty.visibility = View.GONE
        } else {
            mEmpty.visibility = View.VISIBLE
            mTvFresh.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    fetchData(FETCH_DATA_REFRESH)
                }
            })

        }
        // A refresh bumps the generation so callbacks from earlier requests are ignored. It resets
        // paging to page 1 and clears the list before the request, so old rows disappear at once.
        if (fetchDataStyle == FETCH_DATA_REFRESH) {
            mRefreshTime++
            times = 0
            mData!!.clear()
            mAdapter!!.notifyDataSetChanged()
            fetchDataTotal()
        } else if (fetchDataStyle == FETCH_DATA_LOADINGMORE) {
            times++
            fetchDataTotal()
        }
    }


    fun fetchDataTotal() {
        // Pages are requested 1-based with 20 rows each: page = times + 1, so after two load-mores
        // (times = 2) page 3 is asked for, covering rows 41 to 60. An answer sent before a later
        // refresh (refreshTime behind mRefreshTime) is dropped, and a failed load-more gives its
        // page back.
        val refreshTime = mRefreshTime
        // Captured so the failure callbacks can roll back. A load-more from times 1 to 2 requests
        // page 3; if it fails, times goes back to 1, and the next load-more asks for page 3 again.
        val page = times
        HttpHelper.getInstance().getChargeHistoryList(TAG, mSearchContent, times + 1, 20, object : ModuleBaseHttpRequestCallback<ChargeHistoryListResponse>() {
            override fun onLogicSuccess(t: ChargeHistoryListResponse) {
                super.onLogicSuccess(t)
                if (refreshTime != mRefreshTime) return
                mEmpty.visibility = View.GONE
                // t.data and its rows must be non-null, or the !! throws before the spinners are
                // stopped.
                mData!!.addAll(t.data?.rows!!)
                mAdapter!!.notifyDataSetChanged()
                // A partial last page ends loading. For example, 45 rows gives 45 % 20 = 5, so no
                // more; 40 rows keeps load-more on. An empty result (0 rows) also leaves load-more
                // on.
                mRecyclerView.setNoMore(mData!!.size % 20 != 0)
                // Every callback path of the latest request hides the dialog and ends the refresh, so
                // the spinner from the search button or pull-to-refresh always stops.
                hideLoadingDialog()
                mRecyclerView.refreshComplete()
            }

            override fun onLogicFailure(t: ChargeHistoryListResponse) {
                super.onLogicFailure(t)
                if (refreshTime != mRefreshTime) return
                // On a refresh, page is 0 and times is left as it is; a refresh sets it back to 0
                // anyway.
                if (page > 0) times = page - 1
                hideLoadingDialog()
                mRecyclerView.refreshComplete()
            }

            override fun onFailure(errorCode: Int, msg: String) {
                super.onFailure(errorCode, msg)
                // Transport errors follow the same rules as logic failures: stale answers are
                // dropped, a load-more page is given back, and the spinners stop.
                if (refreshTime != mRefreshTime) return
                if (page > 0) times = page - 1
                hideLoadingDialog()
                mRecyclerView.refreshComplete()
            }
        })
    }
}
