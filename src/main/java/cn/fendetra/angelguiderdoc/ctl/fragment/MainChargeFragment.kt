/*
 * Shows a paged list of charge records in a pull-to-refresh RecyclerView, with a switch between
 * today's records and all of them. Every load goes through fetchData, which shows or hides the
 * empty/error panel by network state and moves the paging counters, then through fetchDataTotal,
 * which sends the page request and merges the reply into mData, the list the adapter holds.
 * mRefreshTime tags each refresh so that replies from an earlier one are dropped, while times
 * counts the pages loaded past the first. The fragment registers with EventBus when its view is
 * created and unregisters in onDestroy; an AddChargeEvent from the charge screen opened by a row
 * click removes that row.
 */
package cn.fendetra.angelguiderdoc.ctl.fragment

import android.content.Context
import android.content.Intent
import android.graphics.Rect
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import cn.fendetra.angelguiderdoc.R
import cn.fendetra.angelguiderdoc.ctl.activity.AddChargeActivity
import cn.fendetra.angelguiderdoc.ctl.activity.AddPatientActivity
import cn.fendetra.angelguiderdoc.ctl.activity.ChargeSearchActivity
import cn.fendetra.angelguiderdoc.ctl.adapter.SimpleAdapter
import cn.fendetra.angelguiderdoc.event.AddChargeEvent
import cn.fendetra.angelguiderdoc.http.HttpHelper
import cn.fendetra.angelguiderdoc.http.callback.ModuleBaseHttpRequestCallback
import cn.fendetra.angelguiderdoc.http.response.ChargeListResponse
import cn.fendetra.angelguiderdoc.module.ChargeBean
import cn.fendetra.angelguiderdoc.recyclerview.UpRecyclerView
import cn.fendetra.angelguiderdoc.ui.TitleBar

import java.util.ArrayList

import kotlinx.android.synthetic.main.fragment_main_charge.*
import org.jetbrains.anko.intentFor
import org.jetbrains.anko.onClick
import org.simple.eventbus.EventBus
import org.simple.eventbus.Subcriber

class MainChargeFragment : BaseFragment() {


    val instance by lazy(LazyThreadSafetyMode.NONE) { MainChargeFragment() }
    /**
     * Counts refreshes; each request captures it, and its reply is applied only if no refresh has
     * started since.
     */
    var mRefreshTime = 0
    var isRefreshing = false
    val TAG = "MainChargeFragment"
    var FETCH_DATA_REFRESH = 0
    var FETCH_DATA_LOADINGMORE = 1
    var mData: ArrayList<ChargeBean>?=null
    var mAdapter:SimpleAdapter?=null
    private var mContext:Context?=null
    /**
     * Mirrors the status switch and is sent with each request to limit the list to today.
     */
    var ifToday=false
    /**
     * Pages loaded past the first: reset to 0 by a refresh, raised by each load-more and lowered
     * again when a load-more fails.
     */
    var times=0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Holds the hosting activity as it is at onCreate; it is used to build intents and the
        // adapter and for the network check.
        mContext= activity
    }

    override fun onCreateView(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater!!.inflate(R.layout.fragment_main_charge, null)
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The action supplies only an icon and its performAction is empty; taps are handled by the
        // click listener set on the action's view below, which opens AddPatientActivity.
        val action = object : TitleBar.Action {
            override fun getText(): String? {
                return ""
            }

            override fun getDrawable(): Int {
                return R.mipmap.nav_ico_add

            }

            override fun performAction(view: View) {

            }


        }
        // Stays registered until onDestroy, so finishOneCharge receives events for the rest of the
        // fragment's life once its view is made.
        EventBus.getDefault().register(this)
        title_bar.addAction(action)
        title_bar.getViewByAction(action).setOnClickListener {
            val intent=Intent(mContext,AddPatientActivity::class.java)
            mContext!!.startActivity(intent)
        }
        title_bar.setImmersive(true)
        mFlSearch.onClick {
            startActivity(Intent(activity, ChargeSearchActivity::class.java))
        }
        // Switching between today and all restarts paging from page 1 through a refresh, and a
        // loading dialog covers the wait until a callback hides it.
        mTvListStatus.setOnCheckedChangeListener { _, isChecked ->
            isRefreshing=true
            ifToday=isChecked
            if(isChecked){
                mTvListStatus.text="今天"
            }else{
                mTvListStatus.text="全部"
            }
            showLoadingDialog("")
            fetchData(FETCH_DATA_REFRESH)
        }
        mRecyclerView!!.layoutManager = LinearLayoutManager(mContext)
        mRecyclerView!!.setRefreshProgressStyle(22)
        mRecyclerView!!.setLoadingMoreProgressStyle(7)
        mRecyclerView!!.setArrowImageView(R.mipmap.loading_black)
        mRecyclerView.addItemDecoration(object : RecyclerView.ItemDecoration() {
            override fun getItemOffsets(outRect: Rect?, view: View?, parent: RecyclerView?, state: RecyclerView.State?) {
                super.getItemOffsets(outRect, view, parent, state)
                // Leaves a 3-pixel gap under every row.
                outRect!!.set(0, 0, 0, 3)
            }
        })
        mRecyclerView!!.setLoadingListener(object :UpRecyclerView.LoadingListener{
            override fun onRefresh() {
                fetchData( FETCH_DATA_REFRESH)
            }

            override fun onLoadMore() {
                // a full page of 20 means there may be more to load
                if(mData?.size!!%20==0){
                    fetchData(FETCH_DATA_LOADINGMORE)
                }
            }

        })
        // The adapter is given this same list object, so later clear, addAll and removeAt calls
        // change what it shows once notifyDataSetChanged runs.
        mData=ArrayList()
        mAdapter= SimpleAdapter(mData!!, mContext!!)
        mAdapter?.setChargeItemClickListener(object:SimpleAdapter.ChargeItemClickListener{
            override fun click(position: Int) {
                // Passes the row's id and its index in mData with from "0", which finishOneCharge
                // later checks before removing that index.
                mContext!!.startActivity(mContext?.intentFor<AddChargeActivity>("chargeRegistrationId" to mData?.get(position)?.id!!,"position" to position,"from" to "0","isAngelGuideRegistration" to mData?.get(position)?.isAngelGuideRegistration!!))
            }

        })
        mRecyclerView!!.adapter = mAdapter
        mRecyclerView.refresh()
    }

    @Subcriber
    fun finishOneCharge(e:AddChargeEvent){

        // Only events tagged "0" come from this list's rows; e.position is the mData index that
        // was passed when the row was clicked.
        if (e.from.equals("0")){
            mData?.removeAt(e.position)
            mAdapter?.notifyDataSetChanged()
        }
    }
    fun fetchData( fetchDataStyle:Int) {
        // This only shows or hides the panel; the request below is sent either way.
        if (isNetworkConnected(mContext)) {
            mEmpty.visibility = View.GONE
        } else {
            mEmpty.visibility = View.VISIBLE
            // With no network, the panel's button calls fetchData in the load-more style, which
            // raises times before asking.
            mTvFresh.setOnClickListener {
                fetchData(FETCH_DATA_LOADINGMORE)
            }
        }



        // Example: a refresh moves mRefreshTime from 1 to 2, sets times to 0 and asks for page 1;
        // the next load-more sets times to 1 and asks for page 2. Any other style value sends
        // nothing.
        if (fetchDataStyle == FETCH_DATA_REFRESH) {
            mRefreshTime++
            times=0
            fetchDataTotal(fetchDataStyle)
        } else if (fetchDataStyle == FETCH_DATA_LOADINGMORE) {
            times++
             fetchDataTotal(fetchDataStyle)
        }
    }



    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    fun fetchDataTotal(fetchDataStyle:Int){
        // Pages are 1-based and 20 rows long, so the page sent is times + 1: a refresh sends page
        // 1, and two later load-mores send page 3. An answer sent before a later refresh is dropped,
        // and a failed load-more gives its page back.
        val refreshTime = mRefreshTime
        HttpHelper.getInstance().getChargeList(TAG,"",times+1,20,ifToday,
                object : ModuleBaseHttpRequestCallback<ChargeListResponse>() {
                    override fun onLogicSuccess(t: ChargeListResponse) {
                        super.onLogicSuccess(t)
                        // The captured value differs once a newer refresh has begun, so the reply
                        // is ignored.
                        if (refreshTime != mRefreshTime) return
                        // A refresh replaces the list, while a load-more appends to it.
                        if (fetchDataStyle== FETCH_DATA_REFRESH) mData?.clear()
                        mData?.addAll(t.data?.rows!!)
                        isRefreshing=false
                        mAdapter!!.notifyDataSetChanged()
                        mRecyclerView?.refreshComplete()
                        // A page shorter than 20 rows is the last one; a full page (also the first
                        // one after the today/all switch) lets load-more ask for the next.
                        mRecyclerView?.setNoMore(t.data?.rows!!.size<20)
                        hideLoadingDialog()
                        // An empty list after a success shows the panel with a no-data text and
                        // hides its extra error section; the panel's button then starts again from
                        // page 1.
                        if (mData?.size==0){
                            mEmpty.visibility = View.VISIBLE
                            mEmpty.findViewById<TextView>(R.id.m_tv_error_content).text="暂无数据"
                            mEmpty.findViewById<LinearLayout>(R.id.m_tv_error_others).visibility=View.GONE
                            mTvFresh.setOnClickListener{

                                fetchData(FETCH_DATA_REFRESH)
                            }
                        }else{
                            mEmpty.visibility = View.GONE
                        }
                    }

                    override fun onLogicFailure(t: ChargeListResponse) {
                        super.onLogicFailure(t)
                        if (refreshTime != mRefreshTime) return
                        // Takes back the page raised in fetchData, so the next load-more asks for
                        // the same page again.
                        if (fetchDataStyle == FETCH_DATA_LOADINGMORE) times--
                        mRecyclerView.refreshComplete()
                        isRefreshing=false
                        // Shows the server's message in the panel with its extra section visible,
                        // and the panel's button starts over with a refresh.
                        mEmpty.visibility = View.VISIBLE
                        hideLoadingDialog()
                        mEmpty.findViewById<TextView>(R.id.m_tv_error_content).text=t.message
                        mEmpty.findViewById<LinearLayout>(R.id.m_tv_error_others).visibility=View.VISIBLE
                        mTvFresh.setOnClickListener{
                            fetchData(FETCH_DATA_REFRESH)
                        }
                    }

                    override fun onFailure(errorCode: Int, msg: String) {
                        super.onFailure(errorCode, msg)
                        if (refreshTime != mRefreshTime) return
                        // A transport-level failure is handled like onLogicFailure, but msg is
                        // shown and errorCode is not used.
                        if (fetchDataStyle == FETCH_DATA_LOADINGMORE) times--
                        mRecyclerView.refreshComplete()
                        hideLoadingDialog()

                        isRefreshing=false
                        mEmpty.visibility = View.VISIBLE
                        mEmpty.findViewById<TextView>(R.id.m_tv_error_content).text=msg
                        mEmpty.findViewById<LinearLayout>(R.id.m_tv_error_others).visibility=View.VISIBLE
                        mTvFresh.setOnClickListener{
                            fetchData( FETCH_DATA_REFRESH)
                        }
                    }
                })

    }
}
