package cn.fendetra.angelguiderdoc.recyclerview;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;

import cn.fendetra.angelguiderdoc.AppTestBase;
import cn.fendetra.angelguiderdoc.R;
import cn.fendetra.angelguiderdoc.ctl.activity.ChargeSearchActivity;
import cn.fendetra.angelguiderdoc.event.AddChargeEvent;
import cn.finalteam.okhttpfinal.HttpTaskHandler;
import org.simple.eventbus.EventBus;

import static cn.fendetra.angelguiderdoc.recyclerview.ChargeListTest.row;
import static cn.fendetra.angelguiderdoc.recyclerview.UpRecyclerViewTest.loadMore;
import static cn.fendetra.angelguiderdoc.recyclerview.UpRecyclerViewTest.scrollToEnd;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class ChargeSearchTest extends AppTestBase {
    private ChargeSearchActivity search;

    private void search(String text) {
        ((EditText) search.findViewById(R.id.mEtSearch)).setText(text);
        ArrayList<View> action = new ArrayList<>();
        search.findViewById(R.id.title_bar).findViewsWithText(action, "搜索", View.FIND_VIEWS_WITH_TEXT);
        action.get(0).performClick();
    }

    private String name(UpRecyclerView rv, int position) {
        return ((TextView) row(rv, position).findViewById(R.id.tvName)).getText().toString();
    }

    @Test
    public void searchByNameOrMobileAndDropCharged() {
        loginDoctor();
        search = Robolectric.buildActivity(ChargeSearchActivity.class).setup().get();
        UpRecyclerView rv = search.findViewById(R.id.mRecyclerView);
        search("");
        assertNull("an empty query sends nothing", search.getMLoading());

        search("王");
        Dialog loading = search.getMLoading();
        waitUntil("names", () -> !loading.isShowing());
        assertEquals(2, search.getMData().size());
        assertEquals("王秀英", name(rv, 0));
        assertEquals("王伟", name(rv, 1));
        assertTrue(rv.isNoMore);
        row(rv, 1).findViewById(R.id.tvCharge).performClick();
        Intent charge = shadowOf(search).getNextStartedActivity();
        assertEquals("2021", charge.getStringExtra("chargeRegistrationId"));
        assertEquals(1, charge.getIntExtra("position", -1));
        assertEquals("1", charge.getStringExtra("from"));
        assertTrue(charge.getBooleanExtra("isAngelGuideRegistration", false));
        EventBus.getDefault().post(new AddChargeEvent(1, "0"));
        assertEquals(2, search.getMData().size());
        EventBus.getDefault().post(new AddChargeEvent(1, "1"));
        assertEquals(1, search.getMData().size());
        // a pull on the one row left reloads the search
        UpRecyclerViewTest.pull(rv);
        waitUntil("names again", () -> rv.mRefreshHeader.getState() != BaseRefreshHeader.STATE_REFRESHING);
        assertEquals(2, search.getMData().size());

        // a search made while the one before is still on its way shows only its own rows
        search("1390000");
        search("王");
        waitUntil("both answers", () -> HttpTaskHandler.getInstance().getTask().get("ChargeSearchActivity").isEmpty());
        assertEquals(2, search.getMData().size());

        // digits go to the mobile; more than 20 matches load the rest, and a failed load-more asks again
        search("1390000");
        waitUntil("mobiles", () -> !loading.isShowing());
        assertEquals(20, search.getMData().size());
        assertEquals("13900000001", search.getMData().get(0).getPatientMobile());
        dropPage("/api/allRegistrations", 2);
        scrollToEnd(rv);
        waitUntil("the failure", () -> !rv.isLoadingData);
        loadMore(rv);
        assertEquals(40, search.getMData().size());
    }
}
