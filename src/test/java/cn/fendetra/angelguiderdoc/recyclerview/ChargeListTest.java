package cn.fendetra.angelguiderdoc.recyclerview;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.net.URI;
import java.time.LocalDate;

import cn.fendetra.angelguiderdoc.AppTestBase;
import cn.fendetra.angelguiderdoc.R;
import cn.fendetra.angelguiderdoc.ctl.activity.AddChargeActivity;
import cn.fendetra.angelguiderdoc.ctl.activity.MainActivity;
import cn.fendetra.angelguiderdoc.ctl.fragment.MainChargeFragment;
import cn.fendetra.angelguiderdoc.event.AddChargeEvent;
import cn.fendetra.angelguiderdoc.module.ChargeBean;
import clinicserver.ClinicServer;
import org.simple.eventbus.EventBus;

import static cn.fendetra.angelguiderdoc.recyclerview.UpRecyclerViewTest.loadMore;
import static cn.fendetra.angelguiderdoc.recyclerview.UpRecyclerViewTest.scrollToEnd;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Pending charges: MainChargeFragment, the first tab of MainActivity. */
public class ChargeListTest extends AppTestBase {
    private MainActivity main;
    private MainChargeFragment list;
    private UpRecyclerView rv;

    private void open(String user, String password, String serverName) {
        main = Robolectric.buildActivity(MainActivity.class, login(user, password, serverName)).setup().get();
        list = (MainChargeFragment) main.getSupportFragmentManager().findFragmentById(R.id.mFlContent);
        rv = list.getView().findViewById(R.id.mRecyclerView);
        waitUntil("first page", () -> rv.mRefreshHeader.getState() != BaseRefreshHeader.STATE_REFRESHING);
    }

    /** The view of the list's row at position, scrolled into sight (row 0 of the wrapper is the header). */
    static View row(UpRecyclerView rv, int position) {
        rv.scrollToPosition(position + 1);
        waitUntil("layout", () -> rv.findViewHolderForAdapterPosition(position + 1) != null);
        return rv.findViewHolderForAdapterPosition(position + 1).itemView;
    }

    private String text(int id) {
        return ((TextView) list.getView().findViewById(id)).getText().toString();
    }

    private int visibility(int id) {
        return list.getView().findViewById(id).getVisibility();
    }

    @Test
    public void pendingChargesPageExpandChargeAndRemove() {
        open("zhangwei", "123456", "north");
        assertEquals(20, list.getMData().size());
        assertEquals("王秀英", ((TextView) row(rv, 0).findViewById(R.id.tvName)).getText().toString());
        // a failed load-more asks for the same page again
        dropPage("/api/allRegistrations", 2);
        loadMore(rv);
        assertEquals(20, list.getMData().size());
        loadMore(rv);
        assertEquals(40, list.getMData().size());
        assertEquals("2021", list.getMData().get(20).getId());
        assertFalse(rv.isNoMore);
        loadMore(rv); // the third page is short (empty): paging ends
        assertEquals(40, list.getMData().size());
        assertTrue(rv.isNoMore);
        scrollToEnd(rv);
        assertFalse(rv.isLoadingData);

        View row = row(rv, 1);
        View content = row.findViewById(R.id.flContent);
        row.performClick();
        assertEquals(View.VISIBLE, content.getVisibility());
        row.performClick();
        waitUntil("collapse", () -> content.getVisibility() == View.GONE);

        row.findViewById(R.id.tvCharge).performClick();
        Intent charge = shadowOf(main).getNextStartedActivity();
        assertEquals(AddChargeActivity.class.getName(), charge.getComponent().getClassName());
        assertEquals("2002", charge.getStringExtra("chargeRegistrationId"));
        assertEquals(1, charge.getIntExtra("position", -1));
        assertEquals("0", charge.getStringExtra("from"));
        assertFalse(charge.getBooleanExtra("isAngelGuideRegistration", true));
        row(rv, 0).findViewById(R.id.tvCharge).performClick();
        assertTrue(shadowOf(main).getNextStartedActivity().getBooleanExtra("isAngelGuideRegistration", false));

        // a charge done from the search screen ("1") leaves this list alone
        EventBus.getDefault().post(new AddChargeEvent(1, "1"));
        assertEquals(40, list.getMData().size());
        EventBus.getDefault().post(new AddChargeEvent(1, "0"));
        assertEquals(39, list.getMData().size());
        assertEquals("2003", list.getMData().get(1).getId());
    }

    @Test
    public void todaySwitchReloadsTodaysRowsAndBack() {
        open("zhangwei", "123456", "north");
        View status = list.getView().findViewById(R.id.mTvListStatus);
        status.performClick();
        assertEquals("今天", text(R.id.mTvListStatus));
        waitUntil("today's page", () -> !list.isRefreshing());
        assertEquals(12, list.getMData().size());
        for (ChargeBean bean : list.getMData()) {
            assertEquals(LocalDate.now().toString(), bean.getRegisterDate());
        }
        assertTrue(rv.isNoMore);
        status.performClick();
        assertEquals("全部", text(R.id.mTvListStatus));
        waitUntil("all again", () -> !list.isRefreshing());
        assertEquals(20, list.getMData().size());
        loadMore(rv);
        assertEquals(40, list.getMData().size());
    }

    @Test
    public void emptyListThenFailureWithRetry() {
        open("wangfang", "654321", "south");
        assertEquals(View.VISIBLE, visibility(R.id.mEmpty));
        assertEquals("暂无数据", text(R.id.m_tv_error_content));
        assertEquals(View.GONE, visibility(R.id.m_tv_error_others));

        int port = URI.create(System.getProperty("clinic.server")).getPort();
        server.stop();
        list.getView().findViewById(R.id.mTvFresh).performClick();
        waitUntil("failure", () -> visibility(R.id.m_tv_error_others) == View.VISIBLE);
        assertTrue(text(R.id.m_tv_error_content), text(R.id.m_tv_error_content).contains(String.valueOf(port)));

        server = ClinicServer.start(port);
        login("zhangwei", "123456", "north");
        list.getView().findViewById(R.id.mTvFresh).performClick();
        waitUntil("retry", () -> list.getMData().size() == 20);
        assertEquals(View.GONE, visibility(R.id.mEmpty));
    }
}
