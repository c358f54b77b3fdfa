// Stand-in for the MagicIndicator library (net.lucode.hackware.magicindicator, not served by any
// reachable registry): only the members this project calls.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs

import android.graphics.Rect

/** The mark a CommonNavigator draws behind its titles; implementations are Views. */
interface IPagerIndicator {
    fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int)

    /** The bounds of the titles, in order, in the navigator's coordinates. */
    fun onPositionDataProvide(titleBounds: List<Rect>)
}
