package cn.fendetra.angelguiderdoc.recyclerview;

import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

import cn.fendetra.angelguiderdoc.AppTestBase;
import cn.fendetra.angelguiderdoc.R;
import cn.fendetra.angelguiderdoc.ctl.activity.PrimaryActivity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** UpRecyclerView on the refresh-list screen (PrimaryActivity); the lists with rows drive its scroll-to-end load-more. */
public class UpRecyclerViewTest extends AppTestBase {

    /** Scrolls to the end; a scroll to a position makes no idle scroll event, so it is sent here. */
    static void scrollToEnd(UpRecyclerView rv) {
        rv.scrollToPosition(rv.getAdapter().getItemCount() - 1);
        shadowOf(Looper.getMainLooper()).idle();
        rv.onScrollStateChanged(RecyclerView.SCROLL_STATE_IDLE);
    }

    static void loadMore(UpRecyclerView rv) {
        scrollToEnd(rv);
        assertTrue(rv.isLoadingData);
        waitUntil("load-more", () -> !rv.isLoadingData);
    }

    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private static void touch(UpRecyclerView rv, int action, float y) {
        long now = SystemClock.uptimeMillis();
        rv.dispatchTouchEvent(MotionEvent.obtain(now, now, action, 10, y, 0));
    }

    /** Pulls the list down from its top past the header's height and lets go, which starts a refresh. */
    public static void pull(UpRecyclerView rv) {
        rv.scrollToPosition(0);
        shadowOf(Looper.getMainLooper()).idle();
        int step = rv.mRefreshHeader.mMeasuredHeight;
        touch(rv, MotionEvent.ACTION_DOWN, 0);
        // over rows, the first moves start the list's own drag; the header takes a third of the rest
        for (int i = 1; i <= 6; i++) touch(rv, MotionEvent.ACTION_MOVE, i * step);
        assertEquals(BaseRefreshHeader.STATE_RELEASE_TO_REFRESH, rv.mRefreshHeader.getState());
        touch(rv, MotionEvent.ACTION_UP, 6 * step);
        assertEquals(BaseRefreshHeader.STATE_REFRESHING, rv.mRefreshHeader.getState());
    }

    @Test
    public void primaryListRefreshesAndLoadsMore() {
        ActivityController<PrimaryActivity> screen = Robolectric.buildActivity(PrimaryActivity.class).create();
        UpRecyclerView rv = screen.get().findViewById(R.id.mRecyclerView);
        // opening refreshes; the screen completes it a second later and the header closes
        assertEquals(BaseRefreshHeader.STATE_REFRESHING, rv.mRefreshHeader.getState());
        screen.start().resume().visible();
        idle(1500);
        assertEquals(BaseRefreshHeader.STATE_NORMAL, rv.mRefreshHeader.getState());
        assertEquals(0, rv.mRefreshHeader.getVisibleHeight());

        // its list has no rows to scroll to the end of, so the screen's load-more is called as the
        // list's listener does: it completes twice, then the third marks the end
        PrimaryActivity primary = screen.get();
        for (int i = 0; i < 3; i++) {
            assertFalse(rv.isNoMore);
            primary.fetchData(primary.getFETCH_DATA_LOADINGMORE());
            idle(1000);
        }
        assertTrue(rv.isNoMore);
        assertEquals(LoadingMoreFooter.STATE_NOMORE, rv.mFootView.getState());

        // a pull past the header's height refreshes and lets the list load more again
        pull(rv);
        assertFalse(rv.isNoMore);
        idle(1500);
        assertEquals(BaseRefreshHeader.STATE_NORMAL, rv.mRefreshHeader.getState());
    }
}
