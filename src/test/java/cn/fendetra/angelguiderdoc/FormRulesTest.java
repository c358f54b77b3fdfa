/*
 * Covers rules that need no login flow: BigDecimalUtil's two-decimal text, and three screens that
 * open on their own, including PatientFromActivity marking the source passed as "choosed".
 */
package cn.fendetra.angelguiderdoc;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;

import cn.fendetra.angelguiderdoc.ctl.activity.ChargeSuccessActivity;
import cn.fendetra.angelguiderdoc.ctl.activity.ChooseDoctorActivity;
import cn.fendetra.angelguiderdoc.ctl.activity.PatientFromActivity;
import cn.fendetra.angelguiderdoc.utils.BigDecimalUtil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

public class FormRulesTest extends AppTestBase {

    @Test
    public void bigDecimalTextHasTwoDecimalsCutNotRounded() {
        // An int gives "5.0", with one decimal rather than two.
        assertEquals("5.0", BigDecimalUtil.getBigDecimal(5));
        assertEquals("3.00", BigDecimalUtil.getBigDecimal("3"));
        assertEquals("3.50", BigDecimalUtil.getBigDecimal("3.5"));
        assertEquals("3.45", BigDecimalUtil.getBigDecimal("3.45"));
        // Extra decimals are cut, so "3.456" becomes "3.45", not "3.46".
        assertEquals("3.45", BigDecimalUtil.getBigDecimal("3.456"));
        assertEquals("3.00", BigDecimalUtil.getBigDecimal("3."));
        // A null string becomes "0.00".
        assertEquals("0.00", BigDecimalUtil.getBigDecimal((String) null));
        assertEquals("1.50", BigDecimalUtil.getBigDecimal(1.5f));
    }

    @Test
    public void otherScreensOpen() {
        Activity success = Robolectric.buildActivity(ChargeSuccessActivity.class).setup().get();
        View content = success.findViewById(android.R.id.content);
        // The first text view under the success screen's content root shows its title.
        assertEquals("收费成功", ((TextView) ((android.view.ViewGroup) ((android.view.ViewGroup) content).getChildAt(0)).getChildAt(0)).getText().toString());
        assertFalse(Robolectric.buildActivity(ChooseDoctorActivity.class).setup().get().isFinishing());
        // the source given as "choosed" is shown checked
        Intent intent = new Intent().putExtra("choosed", "朋友推荐");
        Activity from = Robolectric.buildActivity(PatientFromActivity.class, intent).setup().get();
        RecyclerView rv = from.findViewById(R.id.mRvList);
        // The measure and layout bind the list's rows so its children can be counted.
        rv.measure(0, 0);
        rv.layout(0, 0, 1080, 4000);
        assertEquals(8, rv.getChildCount());
        for (int i = 0; i < 8; i++) {
            // Only the row at index 3, the one matching "choosed", shows its check mark.
            assertEquals(i == 3, rv.getChildAt(i).findViewById(R.id.mIvCheck).getVisibility() == View.VISIBLE);
        }
    }
}
