package cn.fendetra.angelguiderdoc.recyclerview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

/**
 * View that shows a {@link BaseIndicatorController}: it animates while shown and laid out.
 */
class IndicatorView extends View {

    private final BaseIndicatorController mController;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    IndicatorView(Context context, BaseIndicatorController controller) {
        super(context);
        mController = controller;
        mController.setTarget(this);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The indicators restore the canvas at the end of draw.
        canvas.save();
        mController.draw(canvas, mPaint);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        updateAnimation();
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // Also called when a parent is shown or hidden; the controller is unset during super().
        if (mController != null) updateAnimation();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        mController.stopAnimation();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        updateAnimation();
    }

    private void updateAnimation() {
        if (isShown() && getWidth() > 0) {
            mController.startAnimation();
        } else {
            mController.stopAnimation();
        }
    }
}
