/*
 * Collapsible header whose visible height is the layout height of an inner container.
 * UpRecyclerView drives it: it passes finger movement to onMove, calls releaseAction when the
 * finger lifts, calls startRefreshing for a refresh started in code, and calls refreshComplete to
 * close it. The state moves from normal to release-to-refresh to refreshing to done, then back to
 * normal. The comparisons treat the state constants as ordered, with normal and release-to-refresh
 * below refreshing. A 300 ms animator settles the height after a release, and any new drag or
 * settle cancels the previous one.
 */
package cn.fendetra.angelguiderdoc.recyclerview;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Pull-to-refresh header of {@link UpRecyclerView}: its visible height follows the drag; past its
 * full height a release refreshes, and while refreshing it spins the progress indicator.
 */
class ArrowRefreshHeader extends LinearLayout implements BaseRefreshHeader {

    private final LinearLayout mContainer;
    private final FrameLayout mProgressBox;
    private final ImageView mArrowImageView;
    private final TextView mStatusTextView;
    /**
     * The one settle animation that may be running; onMove and smoothScrollTo cancel it before
     * changing the height.
     */
    private ValueAnimator mAnimator;
    private int mState = STATE_NORMAL;
    /** Full height of the header content: the pull distance past which a release refreshes. */
    final int mMeasuredHeight;

    ArrowRefreshHeader(Context context) {
        super(context);
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        float density = getResources().getDisplayMetrics().density;
        // 50 dp in pixels, for example 150 px at density 3.
        mMeasuredHeight = (int) (50 * density);

        mContainer = new LinearLayout(context);
        mContainer.setGravity(Gravity.CENTER);
        // The container starts at height 0, so the wrap-content header takes no space until it is
        // pulled.
        addView(mContainer, new LayoutParams(LayoutParams.MATCH_PARENT, 0));

        // The arrow and the progress box share one icon-sized slot; setState shows only one of
        // them at a time.
        int iconSize = (int) (BallRotateIndicator.DEFAULT_SIZE * density);
        mArrowImageView = new ImageView(context);
        mContainer.addView(mArrowImageView, new LayoutParams(iconSize, iconSize));
        mProgressBox = new FrameLayout(context);
        mProgressBox.setVisibility(GONE);
        mContainer.addView(mProgressBox, new LayoutParams(iconSize, iconSize));
        // 0 is not SYS_PROGRESS, so the header starts with the ball indicator.
        setProgressStyle(0);

        mStatusTextView = new TextView(context);
        mStatusTextView.setTextColor(Color.GRAY);
        mStatusTextView.setPadding((int) (10 * density), 0, 0, 0);
        mContainer.addView(mStatusTextView);
        // setState writes to the status text, so it can only run once that view exists.
        setState(STATE_NORMAL);
    }

    void setProgressStyle(int style) {
        // Clearing first makes a style change replace the old spinner instead of adding a second
        // one.
        mProgressBox.removeAllViews();
        mProgressBox.addView(style == UpRecyclerView.SYS_PROGRESS
                ? new ProgressBar(getContext())
                : new IndicatorView(getContext(), new BallRotateIndicator(getContext())));
    }

    void setArrowImageView(int resId) {
        mArrowImageView.setImageResource(resId);
    }

    int getState() {
        return mState;
    }

    void setState(int state) {
        if (state == STATE_REFRESHING) {
            mArrowImageView.setVisibility(GONE);
            mProgressBox.setVisibility(VISIBLE);
            mStatusTextView.setText("正在刷新...");
        } else {
            mProgressBox.setVisibility(GONE);
            mArrowImageView.setVisibility(state == STATE_DONE ? GONE : VISIBLE);
            // In release-to-refresh the arrow is turned 180 degrees, so it flips once the pull
            // passes the full height.
            mArrowImageView.setRotation(state == STATE_RELEASE_TO_REFRESH ? 180 : 0);
            mStatusTextView.setText(state == STATE_RELEASE_TO_REFRESH ? "释放立即刷新"
                    : state == STATE_DONE ? "刷新完成" : "下拉刷新");
        }
        // The state is stored after the views are updated, and every call stores it, even when it
        // is unchanged.
        mState = state;
    }

    int getVisibleHeight() {
        return mContainer.getLayoutParams().height;
    }

    void setVisibleHeight(int height) {
        ViewGroup.LayoutParams lp = mContainer.getLayoutParams();
        // Clamping at 0 keeps an upward drag from producing a negative height, which layout params
        // would read as MATCH_PARENT (-1) or WRAP_CONTENT (-2).
        lp.height = Math.max(height, 0);
        mContainer.setLayoutParams(lp);
    }

    @Override
    public void onMove(float offSet) {
        // An upward move on a closed header is ignored, so the list scrolls as usual.
        if (getVisibleHeight() > 0 || offSet > 0) {
            if (mAnimator != null) mAnimator.cancel();
            // The offset is added to the current height: 40 px open plus a 12 px move gives 52 px.
            setVisibleHeight((int) offSet + getVisibleHeight());
            if (mState <= STATE_RELEASE_TO_REFRESH) {
                // With a full height of 150 px, a height of 160 gives release-to-refresh and a
                // height of 140 gives normal. While refreshing or done, only the height changes.
                setState(getVisibleHeight() > mMeasuredHeight ? STATE_RELEASE_TO_REFRESH : STATE_NORMAL);
            }
        }
    }

    /**
     * Called when the finger lifts: refreshes when pulled past the full height, then settles the
     * header open while refreshing or closed otherwise. Returns whether a refresh started.
     */
    @Override
    public boolean releaseAction() {
        boolean isOnRefresh = false;
        // A pull made during a running refresh does not start another refresh.
        if (getVisibleHeight() > mMeasuredHeight && mState < STATE_REFRESHING) {
            setState(STATE_REFRESHING);
            isOnRefresh = true;
        }
        // A refreshing header settles at exactly its full height, whether it was pulled past that
        // height or pushed below it. Any other header closes.
        smoothScrollTo(mState == STATE_REFRESHING ? mMeasuredHeight : 0);
        return isOnRefresh;
    }

    /** Shows the refreshing state with the header fully open. */
    void startRefreshing() {
        setState(STATE_REFRESHING);
        smoothScrollTo(mMeasuredHeight);
    }

    @Override
    public void refreshComplete() {
        // Only a running refresh closes; a load-more completion leaves a pull in progress alone.
        if (mState != STATE_REFRESHING) return;
        setState(STATE_DONE);
        smoothScrollTo(0);
    }

    private void smoothScrollTo(final int destHeight) {
        if (mAnimator != null) mAnimator.cancel();
        // The animation starts from the current height, so an interrupted settle continues without
        // a jump.
        mAnimator = ValueAnimator.ofInt(getVisibleHeight(), destHeight);
        mAnimator.setDuration(300);
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setVisibleHeight((int) animation.getAnimatedValue());
            }
        });
        mAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // onAnimationEnd also runs when the animation is cancelled. The header is reset to
                // normal only after a close and only if no refresh has started meanwhile.
                if (destHeight == 0 && mState != STATE_REFRESHING) setState(STATE_NORMAL);
            }
        });
        mAnimator.start();
    }
}
