/*
 * Footer whose visibility follows its state. UpRecyclerView sets loading when the user's last row
 * comes into view, then complete or no-more when loadMoreComplete runs. Only complete hides it;
 * the other two states show it at least 40 dp tall.
 */
package cn.fendetra.angelguiderdoc.recyclerview;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Load-more footer of {@link UpRecyclerView}: a spinner while loading, a note when there is no
 * more, and no height otherwise.
 */
class LoadingMoreFooter extends LinearLayout {

    /**
     * Only STATE_LOADING shows the spinner, and only STATE_NOMORE changes the text.
     */
    static final int STATE_LOADING = 0;
    static final int STATE_COMPLETE = 1;
    static final int STATE_NOMORE = 2;

    private final FrameLayout mProgressBox;
    private final TextView mText;
    private int mState;

    LoadingMoreFooter(Context context) {
        super(context);
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        setGravity(Gravity.CENTER);
        float density = getResources().getDisplayMetrics().density;
        setMinimumHeight((int) (40 * density));
        // Same icon size as the refresh header's spinner slot, taken from
        // BallRotateIndicator.DEFAULT_SIZE in dp.
        int iconSize = (int) (BallRotateIndicator.DEFAULT_SIZE * density);
        mProgressBox = new FrameLayout(context);
        addView(mProgressBox, new LayoutParams(iconSize, iconSize));
        // 0 is not SYS_PROGRESS, so the footer starts with the ball indicator.
        setProgressStyle(0);
        mText = new TextView(context);
        mText.setTextColor(Color.GRAY);
        mText.setPadding((int) (10 * density), 0, 0, 0);
        addView(mText);
        // Starting in STATE_COMPLETE keeps the footer hidden until the first load-more. mText must
        // already exist because setState writes to it.
        setState(STATE_COMPLETE);
    }

    void setProgressStyle(int style) {
        mProgressBox.removeAllViews();
        mProgressBox.addView(style == UpRecyclerView.SYS_PROGRESS
                ? new ProgressBar(getContext())
                : new IndicatorView(getContext(), new BallRotateIndicator(getContext())));
    }

    int getState() {
        return mState;
    }

    void setState(int state) {
        mState = state;
        // In no-more only the text shows; the spinner slot is gone.
        mProgressBox.setVisibility(state == STATE_LOADING ? VISIBLE : GONE);
        mText.setText(state == STATE_NOMORE ? "没有更多了" : "正在加载...");
        // Complete hides the whole footer, and onMeasure then gives it no size.
        setVisibility(state == STATE_COMPLETE ? GONE : VISIBLE);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // A RecyclerView still gives a gone item its measured size, so a hidden footer measures to
        // nothing.
        if (getVisibility() == GONE) {
            setMeasuredDimension(0, 0);
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
}
