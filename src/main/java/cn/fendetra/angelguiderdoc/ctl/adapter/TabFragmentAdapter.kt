package cn.fendetra.angelguiderdoc.ctl.adapter

import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentPagerAdapter

/**
 * One page per title (string resource ids); the pages themselves come from the callback.
 */
class TabFragmentAdapter(fm: FragmentManager, private val titles: IntArray,
                         private val callback: TabFragmentCallback) : FragmentPagerAdapter(fm) {

    override fun getItem(position: Int): Fragment = callback.getFragment(position)

    override fun getCount(): Int = titles.size
}
