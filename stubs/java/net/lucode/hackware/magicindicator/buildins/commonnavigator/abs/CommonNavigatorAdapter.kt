// Stand-in for the MagicIndicator library (net.lucode.hackware.magicindicator, not served by any
// reachable registry): only the members this project calls.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs

import android.content.Context

/** Supplies the titles and the indicator of a CommonNavigator. */
abstract class CommonNavigatorAdapter {
    abstract fun getCount(): Int

    abstract fun getTitleView(context: Context, index: Int): IPagerTitleView

    abstract fun getIndicator(context: Context): IPagerIndicator

    /** The share of the navigator's width the title at [index] takes. */
    open fun getTitleWeight(context: Context?, index: Int): Float = 1f
}
