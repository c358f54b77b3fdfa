/*
 * Shows the contact list as a RecyclerView with a letter side bar for jumping between groups.
 * onViewCreated builds an empty mData list and an adapter over it, wires the side bar, then calls
 * getContactList. The response fills mData with one header entry (type 1) per distinct pinyin
 * first letter plus every contact row (type 0), hands it to the adapter and sorts the adapter's
 * data. The side bar handler reads mData and mAdapter, so onViewCreated must have set both before
 * any letter is touched.
 */
package cn.fendetra.angelguiderdoc.ctl.fragment

import android.annotation.SuppressLint
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup

import cn.fendetra.angelguiderdoc.R
import cn.fendetra.angelguiderdoc.ctl.adapter.ContactAdapter
import cn.fendetra.angelguiderdoc.http.HttpHelper
import cn.fendetra.angelguiderdoc.http.callback.ModuleBaseHttpRequestCallback
import cn.fendetra.angelguiderdoc.http.response.ContactResponse
import cn.fendetra.angelguiderdoc.module.ConnectorsBean
import cn.fendetra.angelguiderdoc.ui.ListContantsUtil
import cn.fendetra.angelguiderdoc.ui.MySideBar
import cn.fendetra.angelguiderdoc.utils.Cn2Spell
import cn.fendetra.angelguiderdoc.utils.LetterComparator
import cn.fendetra.angelguiderdoc.utils.SortListUtil

import kotlinx.android.synthetic.main.fragment_main_contact.view.*

import java.util.ArrayList
import java.util.Collections

/**
 * Contact list screen. Each instance holds its own mData, mAdapter and side bar listener.
 */
@SuppressLint("ValidFragment")
/**
 *
 *  功能描述：联系人列表Fragment<br><br>
 *
 */
class MainContactFragment : BaseFragment() {

    override fun onCreateView(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View? = inflater?.inflate(R.layout.fragment_main_contact, container, false)

    private var TAG = MainContactFragment::class.java.simpleName

    var mAdapter: ContactAdapter? = null

    var mData: ArrayList<ConnectorsBean>? = null

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The list starts empty, so the side bar handler below ignores touches until the request
        // fills it.
        mData = ArrayList()
        mAdapter = ContactAdapter(activity, mData!!)
        this.view.mRvList.layoutManager = LinearLayoutManager(activity)
        this.view.mRvList.adapter = mAdapter
        // Maps a touched letter to the adapter position of that letter's entry. getLetterPosition
        // returns -1 when no entry has the letter, and then nothing scrolls.
        this.view.mSideBar.setOnTouchingLetterChangedListener(object : MySideBar.OnTouchingLetterChangedListener{
            override fun onTouchingLetterChanged(s: String) {
                if(mData!!.isNotEmpty()) {
                    var pos = mAdapter!!.getLetterPosition(s)
                    if(pos!=-1) {
                        this@MainContactFragment.view.mRvList.scrollToPosition(pos)
                        // The side bar highlight index is the letter's offset from 'A', so
                        // touching "C" passes 2.
                        this@MainContactFragment.view.mSideBar.setColorWhenListViewScrolling(s[0]-'A')
                        var mLayoutManager = this@MainContactFragment.view.mRvList.layoutManager as LinearLayoutManager
                        // scrollToPosition alone only brings the item into view; this places it at
                        // offset 0, the top edge of the list.
                        mLayoutManager.scrollToPositionWithOffset(pos,0)
                    }
                }


            }

        })
        // Runs after the adapter and listener exist, so the response can write into mData right
        // away.
        getContactList()
    }

    /**
    @brief 网络请求联系人列表
     */
    fun getContactList() {
        HttpHelper.getInstance().getConnectors(object : ModuleBaseHttpRequestCallback<ContactResponse>() {

            override fun onLogicSuccess(t: ContactResponse) {
                super.onLogicSuccess(t)
                // Clearing first means a repeated call replaces the old contacts and headers
                // instead of appending to them.
                if(mData!=null) {
                    mData!!.clear()
                }
                // data must be non-null; a null response body throws here.
                val rows = t.data!!
                var firstLetters = ArrayList<String>()
                var totalList = ArrayList<String>()
                for (contact in rows
                        ) {
                    contact.type = 0
                    // firstLetters keeps first-seen order without duplicates: names starting with
                    // B, A, B give [B, A].
                    if (!firstLetters.contains(Cn2Spell.getPinYinFirstLetter(contact.name)))
                        firstLetters.add(Cn2Spell.getPinYinFirstLetter(contact.name))
                    contact.firstLetter = Cn2Spell.getPinYinFirstLetter(contact.name)

                    totalList.add(contact.name)
                }
                // Each distinct letter gets one header entry. With [B, A] and three contacts,
                // mData becomes two headers followed by the three rows, in that order until the
                // sort below.
                for (letter in firstLetters) {
                    var headerBean = ConnectorsBean()
                    headerBean.firstLetter = letter
                    headerBean.type = 1
                   if(mData!=null) mData!!.add(headerBean)
                    totalList.add(headerBean.firstLetter)
                }
                if(mData!=null) mData!!.addAll(rows)
                if(mAdapter!=null) {
                    mAdapter!!.setNewData(mData)
                }

                // The sort runs after setNewData, on whatever list the adapter holds, so
                // LetterComparator decides the order of headers and rows, not insertion order.
                Collections.sort(mAdapter?.data, LetterComparator())
                val sortListUtil = SortListUtil()
                // totalList holds every contact name plus every header letter. After sorting, its
                // order and the comparator's pinyinMap are stored through ListContantsUtil.
                Collections.sort(totalList,sortListUtil)
                ListContantsUtil.putNameIndexToMap(totalList,sortListUtil.pinyinMap)

                // Registers the same letter-jump handler again once the loaded rows are in place,
                // unless the page has left by then.
                this@MainContactFragment.view?.mSideBar?.setOnTouchingLetterChangedListener(object : MySideBar.OnTouchingLetterChangedListener{
                    override fun onTouchingLetterChanged(s: String) {

                        if(mData!!.isNotEmpty()) {
                            var pos = mAdapter!!.getLetterPosition(s)
                            if(pos!=-1) {
                                this@MainContactFragment.view.mRvList.scrollToPosition(pos)
                                this@MainContactFragment.view.mSideBar.setColorWhenListViewScrolling(s[0]-'A')
                                var mLayoutManager = this@MainContactFragment.view.mRvList.layoutManager as LinearLayoutManager
                                mLayoutManager.scrollToPositionWithOffset(pos,0)
                            }
                        }
                    }
                })
            }

            override fun onLogicFailure(t: ContactResponse) {
                super.onLogicFailure(t)
            }

            override fun onFailure(errorCode: Int, msg: String) {
                super.onFailure(errorCode, msg)
            }
        })
    }



    override fun onContextItemSelected(item: MenuItem?): Boolean {
        return super.onContextItemSelected(item)
    }
}
