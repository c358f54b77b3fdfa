/*
 * Robolectric tests that charge a registration through AddChargeActivity's form, as a signed-in
 * doctor would. open builds the activity for a registration id, then each test fills the form
 * through its popups, using popup, tap, pick and bookTime. submit checks the fees in the
 * confirmation dialog, confirms and waits for the form to finish. The test then reads the server's
 * registration and medical-order lists through get. Each popup's lists are filled after it opens,
 * so every step waits for the rows it needs before tapping.
 */
package cn.fendetra.angelguiderdoc;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import cn.fendetra.angelguiderdoc.ctl.activity.AddChargeActivity;
import cn.fendetra.angelguiderdoc.ctl.activity.BaseActivity;

import static android.view.View.MeasureSpec.EXACTLY;
import static android.view.View.MeasureSpec.makeMeasureSpec;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Charges a registration as MainChargeFragment's "收费" opens AddChargeActivity. */
public class AddChargeTest extends AppTestBase {

    /**
     * The doctor is signed in before the activity is built, and setup() takes it through create,
     * start and resume; id picks the registration and angelGuide is passed as
     * isAngelGuideRegistration.
     */
    private Activity open(String id, boolean angelGuide) {
        loginDoctor();
        Intent intent = new Intent(app, AddChargeActivity.class).putExtra("chargeRegistrationId", id)
                .putExtra("position", 0).putExtra("from", "0").putExtra("isAngelGuideRegistration", angelGuide);
        return Robolectric.buildActivity(AddChargeActivity.class, intent).setup().get();
    }

    @Test
    public void chargeWithoutFollowUp() throws IOException {
        // Confirming an empty form asks for a department first, and only then for a doctor, so the
        // toasts show the order in which the form checks its fields.
        Activity a = open("2001", true);
        a.findViewById(R.id.mBtnConfirm).performClick();
        assertToast("请选择科室");
        pick(a, R.id.mFlDepartment, 0, -1);
        assertEquals("内科", ((TextView) a.findViewById(R.id.mTvDepartment)).getText().toString());
        a.findViewById(R.id.mBtnConfirm).performClick();
        assertToast("请选择医生");
        pick(a, R.id.mFlDoc, 0, 0);
        assertEquals("张伟", ((TextView) a.findViewById(R.id.mTvDocMain)).getText().toString());
        ((EditText) a.findViewById(R.id.mEtDrugFee)).setText("12.5");
        ((EditText) a.findViewById(R.id.mEtMark)).setText("按时服药");
        submit(a, "12.5 ¥", "0.00 ¥");
        assertToast("收费成功");
        // After the charge, the patient's pending-registration list is empty ("count":"0").
        assertTrue(get("/api/allRegistrations?patientMobile=13900000001").contains("\"count\":\"0\""));
        String history = get("/api/mobile/medicalOrders?patientNameOrMobile=13900000001");
        // The drug fee entered as "12.5" is stored as "12.50", and the blank treatment fee is
        // stored as "0.00".
        assertTrue(history, history.contains("\"drugFee\":\"12.50\",\"treatmentFee\":\"0.00\",\"comment\":\"按时服药\",\"chargeType\":\"1\""));
    }

    @Test
    public void chargeWithFollowUpToDoctor() throws IOException {
        // With the follow-up box checked, confirming asks for the follow-up department, then the
        // follow-up doctor, then the rest of the follow-up details.
        Activity a = open("2002", false);
        pick(a, R.id.mFlDoc, 0, 1);
        ((CheckBox) a.findViewById(R.id.mBtnArrangement)).setChecked(true);
        a.findViewById(R.id.mBtnConfirm).performClick();
        assertToast("请选择复诊科室");
        pick(a, R.id.mFlArrangeDepartment, 0, -1);
        a.findViewById(R.id.mBtnConfirm).performClick();
        assertToast("请选择复诊医生");
        // Picking from the follow-up day popup also fills the follow-up doctor, here "张伟".
        pick(a, R.id.mFlArrangeDay, 0, 0);
        assertEquals("张伟", ((TextView) a.findViewById(R.id.mTvArrangeDoc)).getText().toString());
        a.findViewById(R.id.mBtnConfirm).performClick();
        assertToast("请完善复诊信息");
        // today's full morning is left out; tomorrow's plans come with the periods already loaded
        bookTime(a, R.id.mFlArrangeTime, 0, Arrays.asList("14:00-17:30"));
        bookTime(a, R.id.mFlArrangeTime, 1, Arrays.asList("08:00-12:00", "14:00-17:30"));
        String tomorrow = LocalDate.now().plusDays(1).toString();
        // Day 1 is tomorrow, shown as an ISO date such as 2024-05-02, and its first period is the
        // one taken.
        assertEquals(tomorrow, ((TextView) a.findViewById(R.id.mTvArrangeDay)).getText().toString());
        assertEquals("08:00-12:00", ((TextView) a.findViewById(R.id.mTvArrangeTime)).getText().toString());
        submit(a, "0.00 ¥", "0.00 ¥");
        String pending = get("/api/allRegistrations?patientMobile=13900000002");
        // The follow-up is stored as a new registration of type "2" for the chosen department and
        // doctor.
        assertTrue(pending, pending.contains("\"registerType\":\"2\",\"departmentId\":\"1\",\"departmentName\":\"内科\",\"doctorId\":\"11\""));
        // The follow-up registration is dated tomorrow, and the patient's pending list now has one
        // entry.
        assertTrue(pending, pending.contains("\"registerDate\":\"" + tomorrow) && pending.contains("\"count\":\"1\""));
        assertTrue(get("/api/mobile/medicalOrders?patientNameOrMobile=13900000002").contains("\"doctorName\":\"刘敏\""));
    }

    @Test
    public void chargeWithFollowUpToDepartment() throws IOException {
        Activity a = open("2003", true);
        pick(a, R.id.mFlDepartment, 1, 0);
        ((CheckBox) a.findViewById(R.id.mBtnArrangement)).setChecked(true);
        // Passing -1 as the doctor books the follow-up to the department, which the form shows as
        // "预约到科室".
        pick(a, R.id.mFlArrangeDepartment, 2, -1);
        assertEquals("预约到科室", ((TextView) a.findViewById(R.id.mTvArrangeDoc)).getText().toString());
        a.findViewById(R.id.mBtnConfirm).performClick();
        assertToast("请完善复诊信息");
        // 儿科's plans are asked for without a doctor; tomorrow's full afternoon is left out
        bookTime(a, R.id.mFlArrangeDay, 1, Arrays.asList("08:00-12:00"));
        submit(a, "0.00 ¥", "0.00 ¥");
        String pending = get("/api/allRegistrations?patientMobile=13900000003");
        assertTrue(pending, pending.contains("\"registerType\":\"2\",\"departmentId\":\"3\",\"departmentName\":\"儿科\",\"outpatientStatus\""));
        assertTrue(get("/api/mobile/medicalOrders?patientNameOrMobile=13900000003").contains("\"chargeType\":\"1\""));
    }

    @Test
    public void chargeRefusedByServerKeepsForm() {
        // The server refuses registration 1999, so the form must stay open and its loading dialog
        // must be hidden again.
        Activity a = open("1999", false);
        pick(a, R.id.mFlDepartment, 0, 0);
        a.findViewById(R.id.mBtnConfirm).performClick();
        // Confirming the dialog is what sends the charge to the server.
        ShadowDialog.getLatestDialog().findViewById(R.id.dia_btn_confirm).performClick();
        waitUntil("refusal", () -> "挂号记录不存在或已收费".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(a.isFinishing());
        assertFalse(((BaseActivity) a).getMLoading().isShowing());
    }

    /** Opens the date/time popup, taps a day, checks the times offered and takes the first. */
    static void bookTime(Activity a, int field, int day, List<String> times) {
        // In this popup the department list holds the days and the doctor list holds the time
        // periods.
        View pop = popup(a, field);
        tap(pop, R.id.mRvDepartment, day);
        waitUntil("times " + times, () -> rows(pop, R.id.mRvDoctor).equals(times));
        tap(pop, R.id.mRvDoctor, 0);
        pop.findViewById(R.id.mTvConfirm).performClick();
    }

    /** Opens a popup from the given row of the form, taps a department and, unless -1, a doctor, then confirms. */
    static void pick(Activity a, int field, int department, int doctor) {
        View pop = popup(a, field);
        tap(pop, R.id.mRvDepartment, department);
        if (doctor >= 0) {
            tap(pop, R.id.mRvDoctor, doctor);
        }
        pop.findViewById(R.id.mTvConfirm).performClick();
    }

    /** Taps a form row and returns the content of the popup it opens (once the departments are in). */
    static View popup(Activity a, int field) {
        // The previous popup is kept so the wait only ends for a newly shown popup, not one left
        // from an earlier step.
        PopupWindow before = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        a.findViewById(field).performClick();
        waitUntil("popup", () -> {
            PopupWindow p = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            return p != before && p.isShowing();
        });
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    /** Taps a row of one of the popup's lists once it has that many rows. */
    static void tap(View pop, int list, int position) {
        RecyclerView rv = pop.findViewById(list);
        // Rows are loaded after the popup opens, so tapping before the count reaches position
        // would find no row.
        waitUntil("row " + position, () -> rv.getAdapter().getItemCount() > position);
        // A RecyclerView creates view holders only when it is laid out, so without this
        // findViewHolderForAdapterPosition could return null.
        layout(rv);
        rv.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    /** The texts of a popup list's rows. */
    static List<String> rows(View pop, int list) {
        RecyclerView rv = pop.findViewById(list);
        layout(rv);
        List<String> texts = new ArrayList<>();
        // Only rows attached to the list are read, so the tall 4000-pixel layout keeps every row
        // of a short list attached.
        for (int i = 0; i < rv.getChildCount(); i++) {
            texts.add(((TextView) rv.getChildAt(i).findViewById(R.id.itemTvDepartment)).getText().toString());
        }
        return texts;
    }

    private static void layout(View v) {
        // A fixed size of 1080 by 4000 pixels is used because the list gets no size from a window
        // in these tests.
        v.measure(makeMeasureSpec(1080, EXACTLY), makeMeasureSpec(4000, EXACTLY));
        v.layout(0, 0, 1080, 4000);
    }

    /** Taps the form's confirm button, checks the fees in the dialog and confirms; waits for the form to close. */
    static void submit(Activity a, String drugFee, String treatFee) {
        a.findViewById(R.id.mBtnConfirm).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The dialog shows each fee as its amount followed by " ¥": the drug fee as it was typed
        // ("12.5 ¥") and a blank fee as "0.00 ¥".
        assertEquals(drugFee, ((TextView) dialog.findViewById(R.id.dia_drug_fee)).getText().toString());
        assertEquals(treatFee, ((TextView) dialog.findViewById(R.id.dia_treat_fee)).getText().toString());
        dialog.findViewById(R.id.dia_btn_confirm).performClick();
        // The activity finishes only after the server accepts the charge, so isFinishing marks
        // that the charge went through.
        waitUntil("submitted", a::isFinishing);
    }

    /** The server's answer to a GET with the signed-in doctor's token. */
}
