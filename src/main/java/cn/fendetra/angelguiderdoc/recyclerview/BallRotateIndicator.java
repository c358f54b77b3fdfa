/*
 * Loading indicator that paints the loading_black image at the canvas origin and spins its target
 * view endlessly around the view's center.
 */
package cn.fendetra.angelguiderdoc.recyclerview;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.Log;

import cn.fendetra.angelguiderdoc.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 旋转的加载图标
 */
public class BallRotateIndicator extends BaseIndicatorController {
    public static final float DEFAULT_SIZE = 30;
    float scaleFloat = 0.5f;

    /**
     * Needed only to reach the app resources when decoding the bitmap.
     */
    private Context mContext;
    public BallRotateIndicator(Context mContext) {
        this.mContext = mContext;
    }

    @Override
    public void draw(Canvas canvas, Paint paint) {

        // The bitmap is decoded again on every draw call.
        Bitmap bitmap = BitmapFactory.decodeResource(
                mContext.getResources(), R.mipmap.loading_black);


        canvas.drawBitmap(bitmap,0,0,paint);
        canvas.restore();
    }

    @Override
    public List<Animator> createAnimation() {

        List<Animator> animators = new ArrayList<>();
        Log.e("center","width:"+getWidth()+"height:"+getHeight());
        // Putting the pivot at half the width and height makes the view turn about its center
        // rather than its top-left corner.
        getTarget().setPivotX(getWidth()/2);
        getTarget().setPivotY(getHeight()/2);

        // Keyframes 0, 180 and 360 give one full turn per 1000 ms cycle. An INFINITE repeat count
        // loops with no end.
        ObjectAnimator rotation = ObjectAnimator.ofFloat(getTarget(),"rotation",new float[]{0,180,360});

        rotation.setDuration(1000);
        rotation.setRepeatCount(ObjectAnimator.INFINITE);
        // The animator is started here and also returned in the list.
        rotation.start();
        animators.add(rotation);

        return animators;
    }
}
