// Stand-in for the MagicIndicator library (net.lucode.hackware.magicindicator, not served by any
// reachable registry): only the members this project calls.
package net.lucode.hackware.magicindicator

import android.support.v4.view.ViewPager

object ViewPagerHelper {
    /** Makes [magicIndicator] follow the page changes of [viewPager]. */
    @JvmStatic
    fun bind(magicIndicator: MagicIndicator, viewPager: ViewPager) {
        viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) =
                    magicIndicator.onPageScrolled(position, positionOffset, positionOffsetPixels)

            override fun onPageSelected(position: Int) = magicIndicator.onPageSelected(position)

            override fun onPageScrollStateChanged(state: Int) {}
        })
    }
}
