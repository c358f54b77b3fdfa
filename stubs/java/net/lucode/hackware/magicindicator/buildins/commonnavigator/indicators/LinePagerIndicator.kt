// Stand-in for the MagicIndicator library (net.lucode.hackware.magicindicator, not served by any
// reachable registry): only the members this project calls.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.RectF
import android.view.View
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator

/**
 * A rounded line as wide as the current title, [lineYOffset] above the bottom, sliding to the
 * next title as the pager scrolls.
 */
class LinePagerIndicator(context: Context) : View(context), IPagerIndicator {
    var lineHeight: Float = 3 * resources.displayMetrics.density
    var roundRadius: Float = 0f
    private var lineYOffset = 0f
    private var colors = IntArray(0)
    private var titleBounds: List<Rect> = emptyList()
    private var position = 0
    private var positionOffset = 0f
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val lineRect = RectF()

    fun setYOffset(yOffset: Float) {
        lineYOffset = yOffset
    }

    /** The line's color on page i is colors[i % colors.size]. */
    fun setColors(vararg colors: Int) {
        this.colors = colors
    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
        this.position = position
        this.positionOffset = positionOffset
        invalidate()
    }

    override fun onPositionDataProvide(titleBounds: List<Rect>) {
        this.titleBounds = titleBounds
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        if (titleBounds.isEmpty()) return
        val current = titleBounds[position.coerceIn(0, titleBounds.size - 1)]
        val next = titleBounds[(position + 1).coerceIn(0, titleBounds.size - 1)]
        val bottom = height - lineYOffset
        lineRect.set(current.left + (next.left - current.left) * positionOffset, bottom - lineHeight,
                current.right + (next.right - current.right) * positionOffset, bottom)
        if (colors.isNotEmpty()) paint.color = colors[position % colors.size]
        canvas.drawRoundRect(lineRect, roundRadius, roundRadius, paint)
    }
}
