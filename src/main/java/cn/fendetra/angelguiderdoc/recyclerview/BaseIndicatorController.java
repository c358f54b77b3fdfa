package cn.fendetra.angelguiderdoc.recyclerview;

import android.animation.Animator;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import java.util.List;

/**
 * Base of the loading indicators: an indicator draws itself on its target view and animates it.
 * The target view sizes, draws and starts or stops the indicator.
 */
public abstract class BaseIndicatorController {

    private View mTarget;

    private List<Animator> mAnimators;

    public void setTarget(View target) {
        this.mTarget = target;
    }

    public View getTarget() {
        return mTarget;
    }

    public int getWidth() {
        return mTarget.getWidth();
    }

    public int getHeight() {
        return mTarget.getHeight();
    }

    public void postInvalidate() {
        mTarget.postInvalidate();
    }

    /**
     * Draws the indicator on the target's canvas. The target saves the canvas before this call.
     */
    public abstract void draw(Canvas canvas, Paint paint);

    /**
     * Builds the indicator's animators; the ones it does not start itself are started by
     * {@link #startAnimation()}.
     */
    public abstract List<Animator> createAnimation();

    /** Starts the animation; call once the target has its size. */
    public void startAnimation() {
        if (mAnimators != null) return;
        mAnimators = createAnimation();
        for (Animator animator : mAnimators) {
            if (!animator.isStarted()) animator.start();
        }
    }

    public void stopAnimation() {
        if (mAnimators == null) return;
        for (Animator animator : mAnimators) {
            animator.cancel();
        }
        mAnimators = null;
    }

    public boolean isAnimating() {
        return mAnimators != null;
    }
}
