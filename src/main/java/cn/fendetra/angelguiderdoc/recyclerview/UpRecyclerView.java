/*
 * Wraps the caller's adapter so that row 0 is the refresh header and the last row the load-more
 * footer; a user row at position p sits at p + 1. Touch moves at the top of the list open the
 * header, and a release past its full height calls onRefresh. When the scroll settles with the
 * last user row in view, onLoadMore is called. Without a LoadingListener, neither pulling nor
 * load-more does anything. The caller ends each request with refreshComplete, loadMoreComplete or
 * setNoMore.
 */
package cn.fendetra.angelguiderdoc.recyclerview;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * RecyclerView with pull-to-refresh and load-more. The adapter set on it is wrapped so that the
 * refresh header is row 0 and the load-more footer the last row.
 */
public class UpRecyclerView extends RecyclerView {

    /** Progress style that shows the platform spinner instead of {@link BallRotateIndicator}. */
    public static final int SYS_PROGRESS = -1;

    /**
     * The caller's adapter must not use these view types, or its rows would receive the header or
     * footer holder.
     */
    private static final int TYPE_REFRESH_HEADER = 10000;
    private static final int TYPE_FOOTER = 10001;
    /** A pull moves the header by a third of the finger's travel. */
    private static final float DRAG_RATE = 3;

    final ArrowRefreshHeader mRefreshHeader;
    final LoadingMoreFooter mFootView;
    /** One holder each for the header and the footer: a view may belong to one holder only. */
    private final ViewHolder mHeaderHolder;
    private final ViewHolder mFootHolder;
    /**
     * When null, pull-to-refresh and load-more both stay off.
     */
    private LoadingListener mLoadingListener;
    private Adapter mAdapter;
    /**
     * Set from the onLoadMore call until loadMoreComplete, so the scroll listener asks for only
     * one page at a time.
     */
    boolean isLoadingData;
    boolean isNoMore;
    /**
     * -1 means no touch is being tracked; the next event takes its own Y as the starting point.
     */
    private float mLastY = -1;

    /**
     * Forwards the caller's adapter changes to the wrapper, shifted one place for the header: an
     * insert of 2 rows at 0 becomes an insert at wrapper positions 1 and 2.
     */
    private final AdapterDataObserver mDataObserver = new AdapterDataObserver() {
        @Override
        public void onChanged() {
            getWrapAdapter().notifyDataSetChanged();
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount) {
            getWrapAdapter().notifyItemRangeChanged(positionStart + 1, itemCount);
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount, Object payload) {
            getWrapAdapter().notifyItemRangeChanged(positionStart + 1, itemCount, payload);
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            getWrapAdapter().notifyItemRangeInserted(positionStart + 1, itemCount);
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            getWrapAdapter().notifyItemRangeRemoved(positionStart + 1, itemCount);
        }

        @Override
        public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
            // A move from 3 to 5 is forwarded as a move from 4 to 6.
            getWrapAdapter().notifyItemMoved(fromPosition + 1, toPosition + 1);
        }
    };

    public UpRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mRefreshHeader = new ArrowRefreshHeader(context);
        mFootView = new LoadingMoreFooter(context);
        // The holders are made once and returned on every create, since each header or footer view
        // can belong to only one holder.
        mHeaderHolder = new SimpleViewHolder(mRefreshHeader);
        mFootHolder = new SimpleViewHolder(mFootView);
    }

    public void setLoadingListener(LoadingListener listener) {
        mLoadingListener = listener;
    }

    public void setRefreshProgressStyle(int style) {
        mRefreshHeader.setProgressStyle(style);
    }

    public void setLoadingMoreProgressStyle(int style) {
        mFootView.setProgressStyle(style);
    }

    public void setArrowImageView(int resId) {
        mRefreshHeader.setArrowImageView(resId);
    }

    /** Shows the header refreshing and asks the listener for fresh data. */
    public void refresh() {
        if (mLoadingListener == null) return;
        // The header opens before the listener is called, so the caller sees it already in the
        // refreshing state.
        mRefreshHeader.startRefreshing();
        startRefresh();
    }

    /** Ends a refresh and a load-more alike. */
    public void refreshComplete() {
        // The header closes only if a refresh is running; the footer is reset in every case.
        mRefreshHeader.refreshComplete();
        loadMoreComplete();
    }

    public void loadMoreComplete() {
        isLoadingData = false;
        // The footer hides unless no-more is set, in which case it keeps showing its note.
        mFootView.setState(isNoMore ? LoadingMoreFooter.STATE_NOMORE : LoadingMoreFooter.STATE_COMPLETE);
    }

    /** While set, reaching the last row asks for nothing more; a refresh clears it. */
    public void setNoMore(boolean noMore) {
        isNoMore = noMore;
        loadMoreComplete();
    }

    private void startRefresh() {
        // A refresh reloads from the start, so no-more is cleared before the listener is asked.
        isNoMore = false;
        loadMoreComplete();
        mLoadingListener.onRefresh();
    }

    @Override
    public void setAdapter(Adapter adapter) {
        // The old adapter is unregistered so its changes stop reaching the new wrapper.
        if (mAdapter != null) mAdapter.unregisterAdapterDataObserver(mDataObserver);
        mAdapter = adapter;
        // Each call makes a new wrapper; with a null adapter it still shows the header and footer
        // (count 2).
        super.setAdapter(new WrapAdapter());
        if (adapter != null) adapter.registerAdapterDataObserver(mDataObserver);
    }

    private Adapter getWrapAdapter() {
        // getAdapter is not overridden, so it returns the wrapper rather than the caller's
        // adapter.
        return super.getAdapter();
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        // Load-more is checked only when a scroll comes to rest, and never while a page is
        // loading, after no-more, during a refresh, or with a layout manager that is not linear.
        if (state != SCROLL_STATE_IDLE || mLoadingListener == null || isLoadingData || isNoMore
                || mRefreshHeader.getState() == BaseRefreshHeader.STATE_REFRESHING
                || !(getLayoutManager() instanceof LinearLayoutManager)) {
            return;
        }
        LinearLayoutManager layoutManager = (LinearLayoutManager) getLayoutManager();
        // The hidden footer has no height, so the last row counts when the user's last row shows.
        if (layoutManager.findLastVisibleItemPosition() >= layoutManager.getItemCount() - 2) {
            isLoadingData = true;
            mFootView.setState(LoadingMoreFooter.STATE_LOADING);
            mLoadingListener.onLoadMore();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (mLastY == -1) mLastY = ev.getRawY();
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mLastY = ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                // Raw screen coordinates keep the delta independent of the list's own scrolling.
                float deltaY = ev.getRawY() - mLastY;
                mLastY = ev.getRawY();
                if (isOnTop() && mLoadingListener != null) {
                    // A 90 px finger move opens the header by 30 px.
                    mRefreshHeader.onMove(deltaY / DRAG_RATE);
                    // While the header is being pulled open the list itself stays still.
                    if (mRefreshHeader.getVisibleHeight() > 0
                            && mRefreshHeader.getState() < BaseRefreshHeader.STATE_REFRESHING) {
                        // Skipping super keeps the list from scrolling while the header grows.
                        return false;
                    }
                }
                break;
            default:
                // Up, cancel and every other action end the gesture and reset the tracking.
                mLastY = -1;
                // releaseAction returns true only when a new refresh starts, so onRefresh runs
                // once per release.
                if (isOnTop() && mLoadingListener != null && mRefreshHeader.releaseAction()) {
                    startRefresh();
                }
                break;
        }
        return super.onTouchEvent(ev);
    }

    private boolean isOnTop() {
        // The header has a parent only while row 0 is laid out, which is how this tells that the
        // list is at its start.
        return mRefreshHeader.getParent() != null;
    }

    /** Adds the refresh header before and the load-more footer after the user's rows. */
    private class WrapAdapter extends Adapter<ViewHolder> {

        @Override
        public int getItemCount() {
            // The count is always 2 more than the caller's count, even when no adapter is set.
            return (mAdapter == null ? 0 : mAdapter.getItemCount()) + 2;
        }

        @Override
        public int getItemViewType(int position) {
            if (position == 0) return TYPE_REFRESH_HEADER;
            if (position == getItemCount() - 1) return TYPE_FOOTER;
            // Caller rows keep their own view types, looked up one position earlier.
            return mAdapter.getItemViewType(position - 1);
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if (viewType == TYPE_REFRESH_HEADER) return mHeaderHolder;
            if (viewType == TYPE_FOOTER) return mFootHolder;
            return mAdapter.onCreateViewHolder(parent, viewType);
        }

        @SuppressWarnings("unchecked")
        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            // SimpleViewHolder marks the header and footer, which have nothing to bind. Caller
            // rows are bound at position - 1.
            if (!(holder instanceof SimpleViewHolder)) mAdapter.onBindViewHolder(holder, position - 1);
        }

        @SuppressWarnings("unchecked")
        @Override
        public void onBindViewHolder(ViewHolder holder, int position, List<Object> payloads) {
            if (!(holder instanceof SimpleViewHolder)) mAdapter.onBindViewHolder(holder, position - 1, payloads);
        }
    }

    private static class SimpleViewHolder extends ViewHolder {
        SimpleViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * onRefresh should end with refreshComplete, and onLoadMore with loadMoreComplete or
     * setNoMore. Until then isLoadingData stays set and no further page is requested.
     */
    public interface LoadingListener {

        void onRefresh();

        void onLoadMore();
    }
}
