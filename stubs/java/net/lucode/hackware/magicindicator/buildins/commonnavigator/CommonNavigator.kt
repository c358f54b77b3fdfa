// Stand-in for the MagicIndicator library (net.lucode.hackware.magicindicator, not served by any
// reachable registry): only the members this project calls.
package net.lucode.hackware.magicindicator.buildins.commonnavigator

import android.content.Context
import android.graphics.Rect
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView

/**
 * The adapter's titles in a row, each as wide as its weight, over the adapter's indicator.
 */
class CommonNavigator(context: Context) : FrameLayout(context) {
    private val titleContainer = LinearLayout(context)
    private val titleViews = ArrayList<IPagerTitleView>()
    private var indicator: IPagerIndicator? = null

    var adapter: CommonNavigatorAdapter? = null
        set(value) {
            field = value
            build()
        }

    private fun build() {
        removeAllViews()
        titleContainer.removeAllViews()
        titleViews.clear()
        val adapter = adapter ?: return
        val indicator = adapter.getIndicator(context)
        this.indicator = indicator
        addView(indicator as View, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        // Titles here always split the full width by weight and never scroll; the library does
        // that only in its adjust mode, and otherwise lays each title out at its own width inside
        // a horizontal scroll view.
        for (i in 0 until adapter.getCount()) {
            val title = adapter.getTitleView(context, i)
            titleViews.add(title)
            titleContainer.addView(title as View,
                    LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, adapter.getTitleWeight(context, i)))
        }
        addView(titleContainer, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        onPageSelected(0)
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        indicator?.onPositionDataProvide(titleViews.map {
            val v = it as View
            Rect(titleContainer.left + v.left, titleContainer.top + v.top, titleContainer.left + v.right, titleContainer.top + v.bottom)
        })
    }

    fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
        indicator?.onPageScrolled(position, positionOffset, positionOffsetPixels)
    }

    fun onPageSelected(position: Int) {
        titleViews.forEachIndexed { i, title ->
            if (i == position) title.onSelected(i, titleViews.size) else title.onDeselected(i, titleViews.size)
        }
    }
}
