/*
 * Exercises the charge history list on the home screen and the search screen that lists the same
 * orders, driving each list by scrolling, pulling and clicking rows. Rows are reached through
 * adapter positions shifted by one for the refresh header, and row counts leave out the header and
 * the footer. Page loads answer on other threads. Tests therefore either wait for a row count or
 * use settle, which waits until the screen's requests under its task key are gone. dropPage fails
 * one page request so the test can check how each screen recovers.
 */
package cn.fendetra.angelguiderdoc;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import cn.fendetra.angelguiderdoc.ctl.activity.ChargeHistorySearchActivity;
import cn.fendetra.angelguiderdoc.ctl.activity.MainActivity;
import cn.fendetra.angelguiderdoc.ctl.fragment.MainChargeHistoryFragment;
import cn.fendetra.angelguiderdoc.recyclerview.UpRecyclerView;
import cn.fendetra.angelguiderdoc.recyclerview.UpRecyclerViewTest;
import cn.finalteam.okhttpfinal.HttpTask;
import cn.finalteam.okhttpfinal.HttpTaskHandler;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Charge history (tab 1 of MainActivity) and its search; zhangwei has 25 orders, newest first. */
public class ChargeHistoryTest extends AppTestBase {
    /**
     * Order times in the rows and details are compared against this date, computed once when the
     * class loads.
     */
    private static final String YESTERDAY = LocalDate.now().minusDays(1).toString();

    private Activity history() {
        // launchnum 1 opens the home screen on the history tab, whose first page holds 20 of the
        // 25 orders.
        Intent main = login("zhangwei", "123456", "north").putExtra("launchnum", 1);
        Activity home = Robolectric.buildActivity(MainActivity.class, main).setup().get();
        waitUntil("page 1", () -> rows(home) == 20);
        return home;
    }

    private static RecyclerView list(Activity a) {
        return a.findViewById(R.id.mRecyclerView);
    }

    /** Rows of the list, without the refresh header and load-more footer. */
    private static int rows(Activity a) {
        // For example, a full first page gives 22 adapter items and so 20 rows.
        return list(a).getAdapter().getItemCount() - 2;
    }

    private static View row(Activity a, int i) {
        // Position i + 1 skips the refresh header, so row 0 is adapter item 1; scrolling first
        // makes sure a view holder is bound for it.
        list(a).scrollToPosition(i + 1);
        shadowOf(Looper.getMainLooper()).idle();
        return list(a).findViewHolderForAdapterPosition(i + 1).itemView;
    }

    /** Scrolls to the end as a finished fling does, which asks for the next page. */
    private static void loadMore(Activity a) {
        RecyclerView rv = list(a);
        // The last adapter item is the load-more footer.
        rv.scrollToPosition(rv.getAdapter().getItemCount() - 1);
        shadowOf(Looper.getMainLooper()).idle();
        // Calling onScrollStateChanged directly with IDLE imitates the end of a fling, which is
        // what asks for the next page.
        rv.onScrollStateChanged(RecyclerView.SCROLL_STATE_IDLE);
    }

    /** Runs the action, then waits until every request it sent under the task key has answered. */
    private static void settle(String key, Runnable action) {
        Map<String, List<HttpTask>> tasks = HttpTaskHandler.getInstance().getTask();
        tasks.remove(key); // left by earlier tests
        action.run();
        // A missing or empty task list counts as settled, so an action that sends nothing returns
        // after one idle pass.
        waitUntil("answers", () -> tasks.getOrDefault(key, Collections.emptyList()).isEmpty());
    }

    /** The detail panel a row click lays over the list. */
    private static View openDetail(Activity a, int i) {
        row(a, i).performClick();
        ViewGroup box = a.findViewById(R.id.mFlRecycle);
        // The detail panel is taken to be the last child added to mFlRecycle.
        return box.getChildAt(box.getChildCount() - 1);
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    private static void assertTexts(View v, int[] ids, String... texts) {
        for (int i = 0; i < ids.length; i++) assertEquals(texts[i], text(v, ids[i]));
    }

    /**
     * Detail fields in the order assertTexts compares them: name, type, drug fee, treatment fee,
     * department, doctor, time.
     */
    private static final int[] DETAIL = {R.id.exTvName, R.id.exMainType, R.id.exTvDrugFee, R.id.exTvTreatFee,
            R.id.exMainDepart, R.id.exMainDoc, R.id.exMainTime};

    /**
     * Clicks a see-more control and returns the searchContent extra of the screen it starts,
     * failing if that screen is not the search.
     */
    private static String seeMore(Activity home, View from, int id) {
        from.findViewById(id).performClick();
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(ChargeHistorySearchActivity.class.getName(), next.getComponent().getClassName());
        return next.getStringExtra("searchContent");
    }

    @Test
    public void historyLoadsPagesUntilAShortPage() {
        Activity home = history();
        assertTexts(row(home, 0), new int[]{R.id.tvName, R.id.tvDepart, R.id.tvCareFee}, "张霞", "就诊科室： 中医科", "80.50");
        assertTexts(row(home, 1), new int[]{R.id.tvDepart, R.id.tvTime}, "预约科室： 内科", "预约时间： " + YESTERDAY + " 1");
        // a refresh while page 2 is on its way shows page 1 alone
        settle("MainChargeHistoryFragment", () -> {
            // The refresh is issued while the page-2 request is still pending; the 20 rows
            // afterwards show that page 2's answer was not appended.
            loadMore(home);
            ((UpRecyclerView) list(home)).refresh();
        });
        assertEquals(20, rows(home));
        loadMore(home);
        // Page 2 brings the remaining 5 orders, so 20 + 5 = 25.
        waitUntil("page 2", () -> rows(home) == 25);
        assertEquals("陈杰", text(row(home, 24), R.id.tvName));
        // 25 rows is a short page: scrolling to the end again asks for no page 3
        settle("MainChargeHistoryFragment", () -> loadMore(home));
        // Keeps the last history fragment among those attached; the assertion below fails with a
        // null pointer if none is found.
        MainChargeHistoryFragment fragment = null;
        for (Object f : ((FragmentActivity) home).getSupportFragmentManager().getFragments()) {
            if (f instanceof MainChargeHistoryFragment) fragment = (MainChargeHistoryFragment) f;
        }
        // getTimes stays at 2 after the third scroll to the end, so no page 3 request was counted.
        assertEquals(2, fragment.getTimes());
        assertEquals(25, rows(home));
        ArrayList<View> end = new ArrayList<>();
        // Exactly one view in the list shows the end-of-list text.
        list(home).findViewsWithText(end, "没有更多了", View.FIND_VIEWS_WITH_TEXT);
        assertEquals(1, end.size());
    }

    @Test
    public void historyLoadMoreFailureEmptiesTheListOnScreenToo() {
        Activity home = history();
        // Only the first request for page 2 fails; any later request goes through.
        dropPage("/api/mobile/medicalOrders", 2);
        loadMore(home);
        waitUntil("the error view", () -> home.findViewById(R.id.mEmpty).getVisibility() == View.VISIBLE);
        // On the history tab a failed load-more clears every row and shows the empty view rather
        // than keeping page 1.
        assertEquals(0, rows(home));
        list(home).scrollBy(0, -300); // rows the list still showed would be bound again here
    }

    @Test
    public void historyDetailShowsTheTypesFieldsAndSeeMoreOpensTheSearch() {
        Activity home = history();
        // Row 0's detail shows a zero drug fee and the same 80.50 treatment fee its row shows.
        assertTexts(openDetail(home, 0), DETAIL, "张霞", "患者类型： 自增", "0.00", "80.50",
                "就诊科室： 中医科", "就诊医生： 吴磊", "就诊时间： " + YESTERDAY + " 11:46:00");
        View detail = openDetail(home, 1);
        assertTexts(detail, DETAIL, "李勇", "患者类型： 1", "12.00", "30.00",
                "预约科室： 内科", "预约医生： 刘敏", "预约时间： " + YESTERDAY + "  1");
        assertEquals(View.VISIBLE, detail.findViewById(R.id.m_ll_part1).getVisibility());
        // Both the detail panel and a plain row lead to the search screen seeded with that
        // patient's mobile.
        assertEquals("13700000002", seeMore(home, detail, R.id.exSeeMore));
        assertEquals("13700000001", seeMore(home, row(home, 2), R.id.tvSeeMore));
    }

    @Test
    public void searchListsMatchingOrdersWithDetailAndPages() {
        loginDoctor();
        // The mobile passed as searchContent is both put in the search box and used for the first
        // query.
        Intent intent = new Intent(app, ChargeHistorySearchActivity.class).putExtra("searchContent", "13700000001");
        Activity search = Robolectric.buildActivity(ChargeHistorySearchActivity.class, intent).setup().get();
        EditText box = search.findViewById(R.id.mEtSearch);
        assertEquals("13700000001", box.getText().toString());
        waitUntil("the mobile's order", () -> rows(search) == 1);
        assertEquals("王芳", text(row(search, 0), R.id.tvName));
        // a pull on the one row reloads it
        UpRecyclerView rv = search.findViewById(R.id.mRecyclerView);
        UpRecyclerViewTest.pull(rv);
        // The wait also covers the list being laid out again: three children means the header, the
        // one row and the footer.
        waitUntil("the order again", () -> rows(search) == 1 && rv.getChildCount() == 3);
        assertEquals("王芳", text(row(search, 0), R.id.tvName));

        ArrayList<View> found = new ArrayList<>();
        // The title bar's view carrying the search text is the button that sends each query.
        search.findViewById(R.id.title_bar).findViewsWithText(found, "搜索", View.FIND_VIEWS_WITH_TEXT);
        box.setText("王");
        found.get(0).performClick();
        waitUntil("orders by name", () -> rows(search) == 2);
        assertEquals("王娜", text(row(search, 1), R.id.tvName));
        assertTexts(openDetail(search, 0), DETAIL, "王芳", "患者类型： 自增", "35.50", "50.00",
                "就诊科室： 外科", "就诊医生： 陈静", "就诊时间： " + YESTERDAY + " 09:00:00");

        // a search made while the one before is still on its way shows only its own rows
        settle("ChargeHistorySearchActivity", () -> {
            // This "137" query is overtaken by the "王" one; once both answers are in, only the
            // second query's two rows are left.
            box.setText("137");
            found.get(0).performClick();
            box.setText("王");
            found.get(0).performClick();
        });
        assertEquals(2, rows(search));
        box.setText("137");
        found.get(0).performClick();
        // "137" matches all 25 orders, so the first page is full at 20 rows.
        waitUntil("page 1", () -> rows(search) == 20);
        // a load-more that fails asks for the same page again
        dropPage("/api/mobile/medicalOrders", 2);
        settle("ChargeHistorySearchActivity", () -> loadMore(search));
        // Unlike the history tab, this screen keeps its 20 rows after the failed page-2 request.
        assertEquals(20, rows(search));
        // The next load-more asks for page 2 again and now gets the remaining 5 orders.
        loadMore(search);
        waitUntil("page 2", () -> rows(search) == 25);
        // an empty query sends nothing
        box.setText("");
        // No request is sent, so settle returns at once and the previous 25 rows stay.
        settle("ChargeHistorySearchActivity", () -> found.get(0).performClick());
        assertEquals(25, rows(search));
    }
}
