package cn.fendetra.angelguiderdoc.ui;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.fendetra.angelguiderdoc.R;

/**
 * Title bar of the screens: a back button on the left, the title in the middle and the actions
 * on the right. Immersive, it grows by the status bar's height and keeps its content below it.
 */
public class TitleBar extends ViewGroup {

    private static final int BAR_HEIGHT_DP = 48;

    private final TextView mLeftText;
    private final TextView mCenterText;
    private final LinearLayout mRightLayout;
    private final int mBarHeight;
    private final int mPadding;
    private View.OnClickListener mLeftClickListener;
    private boolean mImmersive;

    public TitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        mBarHeight = (int) (BAR_HEIGHT_DP * density);
        mPadding = (int) (10 * density);
        // The texts are white, so a layout that gives the bar no background gets the app's colour.
        if (getBackground() == null) setBackgroundResource(R.color.colorPrimary);

        mLeftText = new TextView(context);
        mLeftText.setText("返回");
        mLeftText.setTextColor(Color.WHITE);
        mLeftText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        mLeftText.setGravity(Gravity.CENTER_VERTICAL);
        mLeftText.setPadding(mPadding, 0, mPadding, 0);
        // Shown once a screen gives it a click listener; the tab screens have no way back.
        mLeftText.setVisibility(GONE);
        addView(mLeftText);

        mCenterText = new TextView(context);
        mCenterText.setTextColor(Color.WHITE);
        mCenterText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        mCenterText.setGravity(Gravity.CENTER);
        mCenterText.setSingleLine(true);
        mCenterText.setEllipsize(TextUtils.TruncateAt.END);
        addView(mCenterText);

        mRightLayout = new LinearLayout(context);
        mRightLayout.setPadding(0, 0, mPadding / 2, 0);
        addView(mRightLayout);
    }

    public void setLeftClickListener(View.OnClickListener l) {
        mLeftClickListener = l;
        mLeftText.setOnClickListener(l);
        mLeftText.setVisibility(l == null ? GONE : VISIBLE);
    }

    public View.OnClickListener getLeftClickListener() {
        return mLeftClickListener;
    }

    public void setTitle(CharSequence title) {
        mCenterText.setText(title);
    }

    public void setImmersive(boolean immersive) {
        mImmersive = immersive;
        requestLayout();
    }

    public boolean getImmersive() {
        return mImmersive;
    }

    /** Shows the action on the right: its text if it has one, its drawable otherwise. */
    public View addAction(final Action action) {
        View view;
        if (TextUtils.isEmpty(action.getText())) {
            ImageView img = new ImageView(getContext());
            img.setImageResource(action.getDrawable());
            view = img;
        } else {
            TextView text = new TextView(getContext());
            text.setText(action.getText());
            text.setTextColor(Color.WHITE);
            text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            text.setGravity(Gravity.CENTER);
            if (action.getDrawable() != 0) {
                text.setCompoundDrawablesWithIntrinsicBounds(action.getDrawable(), 0, 0, 0);
            }
            view = text;
        }
        view.setPadding(mPadding, 0, mPadding, 0);
        view.setTag(action);
        view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                action.performAction(v);
            }
        });
        mRightLayout.addView(view, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        return view;
    }

    /** The view addAction made for the action, or null. */
    public View getViewByAction(Action action) {
        return mRightLayout.findViewWithTag(action);
    }

    private int getStatusBarHeight() {
        int id = getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? getResources().getDimensionPixelSize(id) : 0;
    }

    private int getTopOffset() {
        return mImmersive ? getStatusBarHeight() : 0;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int barSpec = MeasureSpec.makeMeasureSpec(mBarHeight, MeasureSpec.EXACTLY);
        int sideSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.AT_MOST);
        mLeftText.measure(sideSpec, barSpec);
        mRightLayout.measure(sideSpec, barSpec);
        // The title is centred on the bar, so it keeps clear of the wider side on both sides.
        int leftWidth = mLeftText.getVisibility() == GONE ? 0 : mLeftText.getMeasuredWidth();
        int side = Math.max(leftWidth, mRightLayout.getMeasuredWidth());
        mCenterText.measure(MeasureSpec.makeMeasureSpec(Math.max(width - 2 * side, 0), MeasureSpec.EXACTLY), barSpec);
        setMeasuredDimension(width, getTopOffset() + mBarHeight);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int top = getTopOffset();
        int width = r - l;
        mLeftText.layout(0, top, mLeftText.getMeasuredWidth(), top + mBarHeight);
        mRightLayout.layout(width - mRightLayout.getMeasuredWidth(), top, width, top + mBarHeight);
        int centerLeft = (width - mCenterText.getMeasuredWidth()) / 2;
        mCenterText.layout(centerLeft, top, centerLeft + mCenterText.getMeasuredWidth(), top + mBarHeight);
    }

    /** An entry on the right of the bar. */
    public interface Action {

        String getText();

        int getDrawable();

        void performAction(View view);
    }
}
