/*
 * Shows a list in an UpRecyclerView whose pull-to-refresh and load-more callbacks both go to
 * fetchData, which finishes each request one second later through a Handler. onCreate sets up the
 * layout manager, progress styles and listener, binds an adapter to listData, then calls
 * refresh(). A counter of load-more calls, reset by each refresh, decides when the list is marked
 * as having no more items.
 */
package cn.fendetra.angelguiderdoc.ctl.activity

import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.support.v4.content.ContextCompat
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.LinearLayoutManager

import cn.fendetra.angelguiderdoc.R
import cn.fendetra.angelguiderdoc.ctl.adapter.SimpleAdapter
import cn.fendetra.angelguiderdoc.module.ChargeBean
import cn.fendetra.angelguiderdoc.recyclerview.UpRecyclerView

import kotlinx.android.synthetic.main.activity_primary.*

class PrimaryActivity: AppCompatActivity() {
    var listData:ArrayList<ChargeBean>?=null
    var mAdapter:SimpleAdapter?=null
    private var mContext: Context? = null

    var FETCH_DATA_REFRESH:Int = 0
    var FETCH_DATA_LOADINGMORE:Int = 1
    var refreshTime = 0
    var times = 0



    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mContext  = this
        setContentView(R.layout.activity_primary)

        // tv_1 and mRecyclerView are synthetic layout references, usable only after setContentView
        // has run.
        tv_1.setTextColor(ContextCompat.getColor(this, R.color.primary_dark_material_dark))

        mRecyclerView!!.setLayoutManager(LinearLayoutManager(mContext))
        mRecyclerView!!.setRefreshProgressStyle(22)
        mRecyclerView!!.setLoadingMoreProgressStyle(7)
        mRecyclerView!!.setArrowImageView(R.mipmap.loading_black)


        mRecyclerView!!.setLoadingListener(object : UpRecyclerView.LoadingListener {

            override fun onRefresh() {
                fetchData(FETCH_DATA_REFRESH)
            }

            override fun onLoadMore() {
                fetchData(FETCH_DATA_LOADINGMORE)
            }

        })
        listData = ArrayList()

        // The adapter holds this same list, so fetchData edits it in place and calls
        // notifyDataSetChanged instead of building a new adapter.
        mAdapter = SimpleAdapter(listData!!, mContext!!)

        mRecyclerView.setAdapter(mAdapter)

        mRecyclerView.refresh()
    }

    fun fetchData(fetchDataStyle: Int){
        if(fetchDataStyle == FETCH_DATA_REFRESH){
            refreshTime++
            times=0
            val refreshRunnable = Runnable()
            {
                listData?.clear()

                for (i in 0..14) {
                }
                mAdapter!!.notifyDataSetChanged()
                mRecyclerView.refreshComplete()
            }

            Handler().postDelayed(refreshRunnable, 1000)

        }else if(fetchDataStyle == FETCH_DATA_LOADINGMORE){

            // For example, a refresh sets times to 0, and the next two load-more calls see 0 and 1
            // and just complete. The third sees 2 and calls setNoMore(true), as does every later
            // call until another refresh.
            if(times < 2){
                val loadMoreRunnable = Runnable()
                {
                    mRecyclerView.loadMoreComplete()
                    mAdapter!!.notifyDataSetChanged()
                }
                Handler().postDelayed(loadMoreRunnable, 1000)
            }else{
                val loadNoMoreRunnable = Runnable()
                {
                    for (i in 0..8) {
                    }

                    mRecyclerView.setNoMore(true)
                    mAdapter!!.notifyDataSetChanged()
                }
                Handler().postDelayed(loadNoMoreRunnable, 1000)
            }
            // Counted when the request is made, before the delayed runnable runs.
            times++
        }
    }
}
