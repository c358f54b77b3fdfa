package cn.fendetra.angelguiderdoc.utils;

import android.app.Activity;
import android.content.Context;

public class CommonUtil {

    /**
     * Height of the system status bar in pixels, 0 when the platform defines none.
     */
    public static int getStatusBarHeight(Activity activity) {
        int resId = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return resId > 0 ? activity.getResources().getDimensionPixelSize(resId) : 0;
    }

    /**
     * dp to pixels, rounded to the nearest pixel.
     */
    public static int formatDipToPx(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
