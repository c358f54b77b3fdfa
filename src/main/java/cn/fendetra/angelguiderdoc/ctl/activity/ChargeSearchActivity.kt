/*
 * Searches charge records by the text typed into the search field and shows them in a paged list
 * that supports pull-to-refresh and load-more. Tapping the title bar's search action, or pulling
 * down, calls fetchData in refresh style: it bumps mRefreshTime, resets times and clears the list.
 * Load-more increments times instead. Both paths end in fetchDataTotal, which requests page times
 * + 1 with 20 rows per page. Each answer appends to mData, the list the SimpleAdapter shares, and
 * decides whether the empty or error view is shown. The activity registers with EventBus in
 * onCreate and unregisters in onDestroy; in between, an AddChargeEvent whose from is "1" removes
 * that row.
 */
package cn.fendetra.angelguiderdoc.ctl.activity

import android.content.Context
import android.graphics.Rect
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import cn.fendetra.angelguiderdoc.R
import cn.fendetra.angelguiderdoc.ctl.adapter.SimpleAdapter
import cn.fendetra.angelguiderdoc.event.AddChargeEvent
import cn.fendetra.angelguiderdoc.http.HttpHelper
import cn.fendetra.angelguiderdoc.http.callback.ModuleBaseHttpRequestCallback
import cn.fendetra.angelguiderdoc.http.response.ChargeListResponse
import cn.fendetra.angelguiderdoc.module.ChargeBean
import cn.fendetra.angelguiderdoc.recyclerview.UpRecyclerView
import cn.fendetra.angelguiderdoc.ui.TitleBar
import cn.finalteam.toolsfinal.StringUtils
import kotlinx.android.synthetic.main.activity_charge_search.*
import org.jetbrains.anko.intentFor
import org.simple.eventbus.EventBus
import org.simple.eventbus.Subcriber

class ChargeSearchActivity : BaseActivity() {
    val TAG = "ChargeSearchActivity"
    private var mContext: Context? = null

    /**
     * Style codes that fetchData compares against; any other value only runs the network check and
     * sends no request.
     */
    var FETCH_DATA_REFRESH = 0
    var FETCH_DATA_LOADINGMORE = 1
    /**
     * Bumped on every refresh; each request captures it, and an answer whose captured value no
     * longer matches is ignored.
     */
    var mRefreshTime = 0
    /**
     * Zero-based count of load-mores since the last refresh; fetchDataTotal sends times + 1 as the
     * page.
     */
    var times = 0
    /**
     * Passed unchanged to getChargeList; this class never sets it to anything but false.
     */
    var ifToday = false

    /**
     * The same list instance is handed to the adapter, so every change to it must be followed by
     * notifyDataSetChanged to show.
     */
    var mData: ArrayList<ChargeBean>? = null
    var mAdapter: SimpleAdapter? = null

    /**
     * Set only by the search action, so a pull-to-refresh reuses the last searched text, which is
     * null before any search.
     */
    var mSearchContent: String? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_charge_search)
        title_bar.setImmersive(true)
        mContext = this
        title_bar.setLeftClickListener(View.OnClickListener { finish() })
        // performAction is left empty; the click is wired on the action's view below, and getText
        // supplies its label.
        val searchAction = object : TitleBar.Action {
            override fun performAction(view: View) {
            }

            override fun getDrawable(): Int {
                return 0
            }

            override fun getText(): String? {
                return "搜索"
            }

        }
        title_bar.addAction(searchAction)
        (title_bar.getViewByAction(searchAction) as TextView).setTextColor(resources.getColor(R.color.white))
        title_bar.getViewByAction(searchAction)
                .setOnClickListener(object : View.OnClickListener {
                    override fun onClick(view: View?) {
                        mSearchContent = mEtSearch.text.toString()
                        // Blank input does nothing: no loading dialog and no request.
                        if (!StringUtils.isEmpty(mSearchContent)) {
                            showLoadingDialog("")
                            fetchData(FETCH_DATA_REFRESH)
                        }
                    }

                })
        EventBus.getDefault().register(this)


        mRecyclerView.setLayoutManager(LinearLayoutManager(mContext))
        mRecyclerView.setRefreshProgressStyle(22)
        mRecyclerView.setLoadingMoreProgressStyle(7)
        mRecyclerView.setArrowImageView(R.mipmap.loading_black)
        mRecyclerView.addItemDecoration(object : RecyclerView.ItemDecoration() {
            override fun getItemOffsets(outRect: Rect?, view: View?, parent: RecyclerView?, state: RecyclerView.State?) {
                super.getItemOffsets(outRect, view, parent, state)
                // Leaves a 3-pixel gap under every row.
                outRect!!.set(0, 0, 0, 3)
            }
        })
        mRecyclerView.setLoadingListener(object : UpRecyclerView.LoadingListener {
            override fun onRefresh() {
                fetchData(FETCH_DATA_REFRESH)
            }

            override fun onLoadMore() {
                // pages hold 20 items; only a full last page can have more after it
                if (mData?.size!! % 20 == 0) {
                    fetchData(FETCH_DATA_LOADINGMORE)
                }
            }
        })


        mData = ArrayList<ChargeBean>()
        // Built after the listeners are set; they touch mData and mAdapter only from later
        // callbacks, when both exist.
        mAdapter = SimpleAdapter(mData!!, mContext!!)
        mAdapter?.setChargeItemClickListener(object : SimpleAdapter.ChargeItemClickListener {
            override fun click(position: Int) {
                // A null flag is coerced to false first, because the intent extra below reads it
                // with !!.
                if (mData?.get(position)?.isAngelGuideRegistration == null) {
                    mData?.get(position)?.isAngelGuideRegistration = false
                }
                // Passes from "1" and the row position; finishOneCharge uses both to remove this
                // row when AddChargeEvent comes back.
                mContext!!.startActivity(mContext!!.intentFor<AddChargeActivity>("chargeRegistrationId" to mData?.get(position)?.id!!, "position" to position, "from" to "1", "isAngelGuideRegistration" to mData?.get(position)?.isAngelGuideRegistration!!))
            }
        })

        mRecyclerView.setAdapter(mAdapter)
    }


    public fun fetchData(fetchDataStyle: Int) {


        // The request is sent whether or not the network is up; offline, the empty view is shown
        // with a retry that loads more.
        if (isNetworkConnected(mContext)) {
            mEmpty.visibility = View.GONE
        } else {
            mEmpty.visibility = View.VISIBLE
            mTvFresh.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View?) {
                    fetchData(FETCH_DATA_LOADINGMORE)
                }

            })
        }
        if (fetchDataStyle === FETCH_DATA_REFRESH) {
            mRefreshTime++
            times = 0
            // Clearing before the request makes the refresh replace the rows instead of appending
            // to them.
            mData!!.clear()
            mAdapter!!.notifyDataSetChanged()
            fetchDataTotal()
        } else if (fetchDataStyle === FETCH_DATA_LOADINGMORE) {
            times++
            fetchDataTotal()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    @Subcriber
    fun finishOneCharge(e: AddChargeEvent) {
        // Events from other screens are ignored; the row at the event's position is removed and
        // the list redrawn.
        if (e.from.equals("1")) {
            mData?.removeAt(e.position)
            mAdapter?.notifyDataSetChanged()
        }
    }


    fun fetchDataTotal() {
        // times counts load-mores from zero, and the server page is one-based. For example, after
        // two load-mores times = 2, so page 3 of size 20 is requested. An answer sent before a later
        // refresh is dropped, and a failed load-more gives its page back.
        val refreshTime = mRefreshTime
        val page = times
        HttpHelper.getInstance().getChargeList(TAG, mSearchContent, times + 1, 20, ifToday, object : ModuleBaseHttpRequestCallback<ChargeListResponse>() {
            override fun onLogicSuccess(t: ChargeListResponse) {
                super.onLogicSuccess(t)
                // A stale answer skips everything below, including refreshComplete and hiding the
                // dialog.
                if (refreshTime != mRefreshTime) return


                mData!!.addAll(t.data?.rows!!)
                mAdapter!!.notifyDataSetChanged()
                // Works only from the total. For example, 40 rows gives 40 % 20 = 0, so more may
                // follow; 45 rows ends paging. A last page of exactly 20 leaves paging on, and the
                // next load-more returns no rows.
                mRecyclerView.setNoMore(mData?.size!! % 20 != 0)

                // Called on every outcome of the latest request, so the refresh or load-more stops.
                mRecyclerView.refreshComplete()
                // A successful but empty answer shows the no-data text, hides the other options,
                // and makes retry a refresh.
                if (mData?.size == 0) {
                    mEmpty.setVisibility(View.VISIBLE)
                    mEmpty.findViewById<TextView>(R.id.m_tv_error_content).text = "暂无数据"
                    mEmpty.findViewById<LinearLayout>(R.id.m_tv_error_others).setVisibility(View.GONE)
                    mTvFresh.setOnClickListener(object : View.OnClickListener {
                        override fun onClick(view: View?) {
                            fetchData(FETCH_DATA_REFRESH)
                        }

                    })
                } else {
                    mEmpty    .setVisibility(View.GONE)
                }
                hideLoadingDialog()
            }

            override fun onLogicFailure(t: ChargeListResponse) {
                super.onLogicFailure(t)
                if (refreshTime != mRefreshTime) return
                // For example, a failed request for page 3 had page = 2, so times becomes 1 and
                // the next load-more asks for page 3 again. A refresh has page 0 and leaves times
                // at 0.
                if (page > 0) times = page - 1

                mRecyclerView.refreshComplete()
                hideLoadingDialog()
                mEmpty.setVisibility(View.VISIBLE)
                // Shows the server's message with the other options visible; retry starts a fresh
                // refresh.
                mEmpty.findViewById<TextView>(R.id.m_tv_error_content).text = t.message
                mEmpty.findViewById<LinearLayout>(R.id.m_tv_error_others).setVisibility(View.VISIBLE)
                mTvFresh.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(view: View?) {
                        fetchData(FETCH_DATA_REFRESH)
                    }

                })
            }

            // Transport-level failure, handled like onLogicFailure but showing msg.
            override fun onFailure(errorCode: Int, msg: String) {
                super.onFailure(errorCode, msg)
                if (refreshTime != mRefreshTime) return
                if (page > 0) times = page - 1
                mRecyclerView.refreshComplete()
                hideLoadingDialog()
                mEmpty.setVisibility(View.VISIBLE)
                mEmpty.findViewById<TextView>(R.id.m_tv_error_content).text = msg
                mEmpty.findViewById<LinearLayout>(R.id.m_tv_error_others).setVisibility(View.VISIBLE)
                mTvFresh.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(view: View?) {
                        fetchData(FETCH_DATA_REFRESH)
                    }

                })
            }
        })
    }


}
