// Stand-in for the MagicIndicator library (net.lucode.hackware.magicindicator, not served by any
// reachable registry): only the members this project calls.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.titles

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.TypedValue
import android.view.View
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView

/** A centred one-line title, drawn in the clip color while selected and in the text color otherwise. */
class ClipPagerTitleView(context: Context) : View(context), IPagerTitleView {
    private var titleText = ""
    private var textColor = Color.BLACK
    private var clipColor = Color.BLACK
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16f, resources.displayMetrics)
    }

    fun setText(text: String) {
        titleText = text
        requestLayout()
        invalidate()
    }

    fun setTextColor(color: Int) {
        textColor = color
        invalidate()
    }

    fun setClipColor(color: Int) {
        clipColor = color
        invalidate()
    }

    /**
     * Selection switches the whole title to the clip color at once, whereas MagicIndicator's
     * ClipPagerTitleView paints the clip color progressively across the text while a page is being
     * swiped.
     */
    override fun onSelected(index: Int, totalCount: Int) {
        isSelected = true
    }

    override fun onDeselected(index: Int, totalCount: Int) {
        isSelected = false
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val padding = 10 * resources.displayMetrics.density
        setMeasuredDimension(resolveSize((paint.measureText(titleText) + 2 * padding).toInt(), widthMeasureSpec),
                resolveSize(paint.fontSpacing.toInt(), heightMeasureSpec))
    }

    override fun onDraw(canvas: Canvas) {
        paint.color = if (isSelected) clipColor else textColor
        val x = (width - paint.measureText(titleText)) / 2
        val y = height / 2f - (paint.ascent() + paint.descent()) / 2
        canvas.drawText(titleText, x, y, paint)
    }
}
