/*
 * Shows charge history records in an UpRecyclerView that pages through
 * HttpHelper.getChargeHistoryList 20 rows at a time. onViewCreated wires the list's refresh and
 * load-more callbacks to fetchData, which resets or keeps the paging state and then calls
 * fetchDataTotal to send the request. The request callbacks either append rows or show the empty
 * view. mData, times and mRefreshTime are shared by these steps: times picks the next page, and
 * mRefreshTime lets a refresh drop answers to older requests. Tapping a row lays a detail panel
 * over the list with slide and fold animations, and tapping the panel plays them back out and
 * removes it.
 */
package cn.fendetra.angelguiderdoc.ctl.fragment

import android.animation.Animator
import android.animation.ObjectAnimator
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateDecelerateInterpolator
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.view.animation.TranslateAnimation
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView

import cn.fendetra.angelguiderdoc.R
import cn.fendetra.angelguiderdoc.ctl.activity.ChargeHistorySearchActivity
import cn.fendetra.angelguiderdoc.ctl.adapter.ChargeHistoryAdapter
import cn.fendetra.angelguiderdoc.http.HttpHelper
import cn.fendetra.angelguiderdoc.http.callback.ModuleBaseHttpRequestCallback
import cn.fendetra.angelguiderdoc.http.response.ChargeHistoryListResponse
import cn.fendetra.angelguiderdoc.module.ChargeHistoryBean
import cn.fendetra.angelguiderdoc.recyclerview.UpRecyclerView
import cn.fendetra.angelguiderdoc.ui.TitleBar
import cn.fendetra.angelguiderdoc.utils.BigDecimalUtil
import cn.fendetra.angelguiderdoc.utils.DensityUtil
import cn.finalteam.toolsfinal.StringUtils

import kotlin.LazyThreadSafetyMode

import org.jetbrains.anko.onClick

/**
 * 描述: 收费历史模块
 */
class MainChargeHistoryFragment : BaseFragment() {

    /**
     * Passed as the first argument of the list request in fetchDataTotal.
     */
    val TAG = "MainChargeHistoryFragment"

    /**
     * fetchData compares its argument against these two values. Any other value sends no request,
     * but fetchData still updates the empty view first.
     */
    var FETCH_DATA_REFRESH = 0               //刷新数据
    var FETCH_DATA_LOADINGMORE = 1           //加载数据

    /**
     * Set in onCreate from the host activity. Later code reads it with !!, so it must not be used
     * before onCreate.
     */
    private var mContext: Context? = null            //上下文
    /**
     * Passed to the adapter in onViewCreated. The code changes this list in place and then calls
     * notifyDataSetChanged; it does not pass a new list.
     */
    var mData: ArrayList<ChargeHistoryBean>? = null  //数据源
    var mAdapter: ChargeHistoryAdapter? = null    //数据适配器
    /**
     * A generation number. Each refresh raises it, and each request remembers the value it started
     * with. A callback whose value no longer matches returns without touching the list.
     */
    var mRefreshTime = 0          //刷新次数
    /**
     * Kept as a field so the row click handler can look up laid-out item views by their layout
     * position.
     */
    var mManager: LinearLayoutManager? = null    //线性管理器
    /**
     * Built on first read; LazyThreadSafetyMode.NONE means the first read takes no lock.
     */
    val instance by lazy(LazyThreadSafetyMode.NONE) { MainChargeFragment() }


    /**
     * mContext is taken here, before any view exists, so onViewCreated and the adapter can use it.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mContext = activity
    }

    override fun onCreateView(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflated with a null parent, so the fragment's container is never passed to the
        // inflater.
        return inflater!!.inflate(R.layout.fragment_main_charge_history, null)
    }

    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view!!.findViewById<TitleBar>(R.id.title_bar).setImmersive(true)
        // The search bar opens the search screen with whatever mSearchContent holds. That is null
        // until a row or panel link has set it, and after that it is the last mobile number
        // chosen.
        view.findViewById<LinearLayout>(R.id.mFlSearch).setOnClickListener{
            seeMore()
        }

        //1.初始化RecyclerView
        mManager = LinearLayoutManager(mContext)
        // Resolved once here and captured by the adapter and loading listeners.
        val recyclerView = view.findViewById<UpRecyclerView>(R.id.mRecyclerView)
        recyclerView!!.apply {
            layoutManager = mManager

            setRefreshProgressStyle(22)
            setLoadingMoreProgressStyle(7)
            setArrowImageView(R.mipmap.loading_black)

            setLoadingListener(object : UpRecyclerView.LoadingListener {
                override fun onRefresh() {
                    fetchData(FETCH_DATA_REFRESH)
                }

                override fun onLoadMore() {
                    // Pages come back 20 rows at a time, so a size that is not a multiple of 20
                    // means the last page was short and nothing more is requested (the footer
                    // stops loading). For example, 40 rows asks for page 3, 37 rows asks for
                    // nothing, and 0 rows also passes the check.
                    if (mData?.size!! % 20 == 0) {   //数据不足20条就不要再去请求了
                        fetchData(FETCH_DATA_LOADINGMORE)
                    } else loadMoreComplete()
                }
            })
        }
        //2.初始化数据
        mData = ArrayList<ChargeHistoryBean>()

        //3.初始化数据适配器
        mAdapter = ChargeHistoryAdapter(mData!!, mContext!!)
        mAdapter?.apply {
            setItemClickListener(object : ChargeHistoryAdapter.ItemClickListener {
                override fun seeMore(position: Int) {
                    // Remembers the tapped row's mobile number as the search text before opening
                    // search. The !! throws if that row has no patientMobile.
                    mSearchContent = mData?.get(position)?.patientMobile!!
                    seeMore()
                }

                override fun click(position: Int) {
                    // The list's refresh header is layout position 0. findViewByPosition gives
                    // null for a row that is not laid out, and then no detail panel is shown.
                    val itemView = mManager!!.findViewByPosition(position + 1)
                    itemView?.let {
                        // Logs the row's height and y offset, the two values the panel's slide
                        // animations start from and end at.
                        Log.e("mManagerPosition", "height:" + itemView.height + "hight2" + itemView.y)

                        // Inflated without a parent; the addView below gives it its parent and
                        // layout size.
                        val v = View.inflate(mContext, R.layout.item_charge_history_detail, null)
                        // The panel covers the whole list container.
                        view.findViewById<FrameLayout>(R.id.mFlRecycle).addView(v, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)

                        // Slides vertically only. It starts at the tapped row's bottom edge and
                        // ends 20 px down. For example, a row at y = 300 that is 120 high makes
                        // the panel start 420 px down and rise to 20 over 300 ms.
                        val trans = TranslateAnimation(0f, 0f, itemView.y + itemView.height, 20f)
                        v.animation = trans
                        trans.duration = 300
                        trans.start()
                        // Data index is position, while the view lookup above used position + 1
                        // because of the header.
                        val data = mData!![position]

                        v.findViewById<TextView>(R.id.exTvName).text = data.patientName
                        v.findViewById<TextView>(R.id.exTvMobile).text = data.patientMobile
                        // Gender and age go through threeCalculate, so the format string gets ""
                        // in place of a missing value.
                        v.findViewById<TextView>(R.id.exTvGenderAge).text = String.format(mContext!!.getString(R.string.gender_age), threeCalculate(data.patientGender), threeCalculate(data.patientAge))  //性别 年龄
                        v.findViewById<TextView>(R.id.exTvDrugFee).text = BigDecimalUtil.getBigDecimal(data.drugFee)
                        v.findViewById<TextView>(R.id.exTvTreatFee).text = BigDecimalUtil.getBigDecimal(data.treatmentFee)
                        // Every label fed through threeCalculate shows an empty value rather than
                        // failing when the field is missing.
                        v.findViewById<TextView>(R.id.exMainResource).text = String.format(mContext!!.getString(R.string.patient_from, threeCalculate(data.patientSource)))
                        v.findViewById<TextView>(R.id.exMainLog).text = threeCalculate(data.comment)
                        v.findViewById<TextView>(R.id.exSeeMore).setOnClickListener {
                            mSearchContent = data.patientMobile
                            seeMore()
                        }
                        // A trimmed chargeType of "自增" shows treating department, doctor and
                        // creation date. Any other value shows the registration department,
                        // doctor, register date and shift period. The !! throws when chargeType is
                        // null.
                        if (data.chargeType!!.trim().equals("自增")) {
                            v.findViewById<TextView>(R.id.exMainDepart).text = String.format(mContext!!.getString(R.string.treat_department, threeCalculate(data.departmentName)))
                            v.findViewById<TextView>(R.id.exMainDoc).text = String.format(mContext!!.getString(R.string.treat_doctor, threeCalculate(data.doctorName)))
                            v.findViewById<TextView>(R.id.exMainTime).text = String.format(mContext!!.getString(R.string.treat_time, threeCalculate(data.createDate)))
                        } else {
                            v.findViewById<TextView>(R.id.exMainDepart).text = String.format(mContext!!.getString(R.string.booked_department, threeCalculate(data.regDepartmentName)))
                            v.findViewById<TextView>(R.id.exMainDoc).text = String.format(mContext!!.getString(R.string.booked_doctor, threeCalculate(data.regDoctorName)))
                            v.findViewById<TextView>(R.id.exMainTime).text = String.format(mContext!!.getString(R.string.booked_time, threeCalculate(data.registerDate) + "  " + threeCalculate(data.shiftPeriod)))
                        }
                        // The ?.let sets the type label only if the layout has this view.
                        v.findViewById<TextView>(R.id.exMainType)?.let {
                            it.text = "患者类型： " + data.chargeType
                        }
                        //设置动画
                        val part1 = v.findViewById<LinearLayout>(R.id.m_ll_part1)
                        val part2 = v.findViewById<LinearLayout>(R.id.m_ll_part2)

                        // part1 unfolds from -90° to 0° about the X axis. The pivot is at the top
                        // edge and the screen's horizontal centre.
                        part1.visibility = View.VISIBLE
                        val part1Anim = ObjectAnimator.ofFloat(part1, "rotationX", -90f, 0f)
                        part1.pivotX = (DensityUtil.getScreenWidth(mContext!!) / 2).toFloat()
                        // 轴心在顶部，旋转时呈折叠效果
                        part1.pivotY = 0f
                        part1Anim.duration = 300
                        part1Anim.interpolator = AccelerateDecelerateInterpolator()
                        part1Anim.start()
                        // The listener is added after start(), yet it still gets onAnimationEnd
                        // because the animation ends on a later frame. part2 starts only in that
                        // callback, so the two sections unfold one after the other, 600 ms in
                        // total.
                        part1Anim.addListener(object : Animator.AnimatorListener {
                            override fun onAnimationRepeat(animation: Animator?) {

                            }

                            override fun onAnimationEnd(animation: Animator?) {
                                part2.visibility = View.VISIBLE
                                val part2Anim = ObjectAnimator.ofFloat(part2, "rotationX", -90f, 0f)
                                part2.pivotX = (DensityUtil.getScreenWidth(mContext!!) / 2).toFloat()
                                // 轴心在顶部，旋转时呈折叠效果
                                part2.pivotY = 0f
                                part2Anim.duration = 300
                                part2Anim.interpolator = AccelerateDecelerateInterpolator()
                                part2Anim.start()

                            }

                            override fun onAnimationCancel(animation: Animator?) {

                            }

                            override fun onAnimationStart(animation: Animator?) {
                            }
                        })

                        // Tapping the panel closes it in a chain. Both sections are hidden, then
                        // transOut slides the panel back down to the row's bottom edge. When the
                        // slide ends, alpha fades the panel out, and when the fade ends the panel
                        // is removed. Each step waits for the previous animation's end callback.
                        v?.onClick {
                            val transOut = TranslateAnimation(0f, 0f, 20f, itemView.y + itemView.height )
                            val alpha = AlphaAnimation(1.0f, 0.0f)

                            part1.visibility = View.GONE
                            part2.visibility = View.GONE

                            v.animation = transOut
                            alpha.duration  = 300
                            transOut.duration = 300
                            v.animation = transOut
                            transOut.start()


                            // Added before alpha is started by transOut's end callback, so the
                            // removal cannot be missed.
                            alpha.setAnimationListener(object : Animation.AnimationListener {
                                override fun onAnimationRepeat(p0: Animation?) {

                                }

                                override fun onAnimationEnd(p0: Animation?) {
                                    // Removes the panel from the same FrameLayout it was added to;
                                    // view is the fragment root captured in onViewCreated.
                                    view.findViewById<FrameLayout>(R.id.mFlRecycle).removeView(v)
                                }

                                override fun onAnimationStart(p0: Animation?) {
                                }
                            })
                            transOut.setAnimationListener(object : Animation.AnimationListener {
                                override fun onAnimationRepeat(p0: Animation?) {
                                }

                                override fun onAnimationEnd(p0: Animation?) {
                                    // Swaps the finished slide for the fade so the panel stays at
                                    // its final offset while it fades.
                                    v.animation = alpha
                                    alpha.start()
                                }

                                override fun onAnimationStart(p0: Animation?) {
                                }
                            })

                        }
                    }
                }
            })
        }

        //4.设置mRecyclerView适配器
        recyclerView!!.adapter = mAdapter

        //5.开始刷新数据
        view.findViewById<UpRecyclerView>(R.id.mRecyclerView).refresh()
    }

    /**
     * Counts the pages appended since the last refresh. Refresh and onLogicFailure set it to 0,
     * and each onLogicSuccess adds one, even for an empty page.
     */
    var times: Int = 0
    /**
     * Sent as the "searchContent" extra by seeMore. It is set only by the row's see-more callback
     * and the panel's see-more link.
     */
    var mSearchContent: String? = null

    /**
     *
     *  @param fetchDataStyle 0是刷新 ,1是加载
     */
    fun fetchData(fetchDataStyle: Int) {
        // This only toggles the empty view. The request below is sent whether or not
        // isNetworkConnected reports a connection.
        if (isNetworkConnected(mContext))
            view!!.findViewById<View>(R.id.mEmpty).visibility = View.GONE
        else {
            view!!.findViewById<View>(R.id.mEmpty).visibility = View.VISIBLE
            // While offline, the empty view's button calls fetchData with the load-more style, so
            // paging state is kept and the page times + 1 is asked for.
            view!!.findViewById<TextView>(R.id.mTvFresh).setOnClickListener { fetchData(FETCH_DATA_LOADINGMORE) }
        }
        when (fetchDataStyle) {
            FETCH_DATA_REFRESH -> {   //刷新模式
                // Raising the generation first makes any answer still pending from before this
                // refresh return early in its callback.
                ++mRefreshTime   //刷新次数++
                // Paging restarts, so fetchDataTotal asks for page 1. The list is emptied and the
                // adapter told before the request goes out.
                times = 0
                mData!!.clear()
                mAdapter!!.notifyDataSetChanged()
                fetchDataTotal()
            }
            FETCH_DATA_LOADINGMORE -> {   //加载更多模式
                // Keeps times and the current rows, so the next page is appended after them.
                fetchDataTotal()
            }
        }
    }

    /**
     * Sends one page request. There are three outcomes: a good answer appends rows, while a logic
     * failure or a transport failure empties the list and shows the empty view. In every outcome
     * the empty view's button then starts a full refresh.
     */
    fun fetchDataTotal() {
        // times counts the pages already appended, and the server page is 1-based. After two good
        // pages times is 2, so page 3 is asked for. The size of 20 must match the check in
        // onLoadMore. An answer sent before a later refresh is dropped.
        val refreshTime = mRefreshTime
        HttpHelper.getInstance().getChargeHistoryList(TAG, "", times + 1, 20, object : ModuleBaseHttpRequestCallback<ChargeHistoryListResponse>() {
            override fun onLogicSuccess(response: ChargeHistoryListResponse) {
                super.onLogicSuccess(response)
                if (refreshTime != mRefreshTime) return
                view!!.findViewById<View>(R.id.mEmpty).visibility = View.GONE
                mData?.apply {
                    // Rows are added after the existing ones; the !! calls throw if the answer has
                    // no data or rows.
                    addAll(response.data!!.rows!!)    //添加当前页数据
                }
                mAdapter!!.notifyDataSetChanged()  //更新数据
                // A short page is the last one: the footer says so and the list asks for no more.
                view!!.findViewById<UpRecyclerView>(R.id.mRecyclerView).setNoMore(response.data!!.rows!!.size < 20)
                // Ends the header or footer spinner, whichever started this request.
                view!!.findViewById<UpRecyclerView>(R.id.mRecyclerView).refreshComplete()
                // The list is empty only when the first page after a refresh came back with no
                // rows. Then the empty view shows "暂无数据", hides its other content, and its button
                // refreshes.
                if (mData?.size == 0) { //没数据
                    view!!.findViewById<View>(R.id.mEmpty).visibility = View.VISIBLE
                    view!!.findViewById<View>(R.id.mEmpty).findViewById<TextView>(R.id.m_tv_error_content).text = "暂无数据"
                    view!!.findViewById<View>(R.id.mEmpty).findViewById<LinearLayout>(R.id.m_tv_error_others).visibility = View.GONE
                    view!!.findViewById<TextView>(R.id.mTvFresh).setOnClickListener { fetchData(FETCH_DATA_REFRESH) }
                } else
                    view!!.findViewById<View>(R.id.mEmpty).visibility = View.GONE
                // Advanced last, after the rows are in, so the next load-more asks for the
                // following page.
                times++
            }

            override fun onLogicFailure(response: ChargeHistoryListResponse) {
                super.onLogicFailure(response)
                if (refreshTime != mRefreshTime) return
                // Resets paging as well as the list, so whichever request comes next asks for page
                // 1.
                times = 0
                mData?.clear()
                mAdapter?.notifyDataSetChanged()
                // The safe calls here allow for views that findViewById does not find. The other
                // callbacks use plain calls instead.
                view!!.findViewById<UpRecyclerView>(R.id.mRecyclerView)?.refreshComplete()
                view!!.findViewById<View>(R.id.mEmpty)?.visibility = View.VISIBLE
                view!!.findViewById<TextView>(R.id.mTvFresh)?.setOnClickListener { fetchData(FETCH_DATA_REFRESH) }
            }

            override fun onFailure(errorCode: Int, msg: String) {
                super.onFailure(errorCode, msg)
                if (refreshTime != mRefreshTime) return
                // Unlike onLogicFailure, this clears the rows but leaves times as it was.
                mData!!.clear()
                mAdapter?.notifyDataSetChanged()
                view!!.findViewById<UpRecyclerView>(R.id.mRecyclerView).refreshComplete()
                view!!.findViewById<View>(R.id.mEmpty).visibility = View.VISIBLE
                view!!.findViewById<TextView>(R.id.mTvFresh).setOnClickListener { fetchData(FETCH_DATA_REFRESH) }
            }
        })

    }

    /**
     * Gives the text setters a non-null String: "" when StringUtils.isEmpty reports name as empty,
     * otherwise name itself.
     */
    fun threeCalculate(name: String?): String {
        return if (StringUtils.isEmpty(name))
            ""
        else
            name!!
    }

    fun seeMore() {
        // Starts ChargeHistorySearchActivity with mSearchContent as the "searchContent" extra,
        // which may be null.
        startActivity(Intent(activity, ChargeHistorySearchActivity::class.java).putExtra("searchContent", mSearchContent))
    }
}
