package cn.fendetra.angelguiderdoc;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Looper;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;

import cn.fendetra.angelguiderdoc.ctl.activity.AddPatientActivity;
import cn.fendetra.angelguiderdoc.ctl.activity.MainActivity;
import cn.fendetra.angelguiderdoc.ctl.activity.PatientFromActivity;
import cn.fendetra.angelguiderdoc.ctl.fragment.MainChargeHistoryFragment;

import static cn.fendetra.angelguiderdoc.AddChargeTest.bookTime;
import static cn.fendetra.angelguiderdoc.AddChargeTest.pick;
import static cn.fendetra.angelguiderdoc.AddChargeTest.submit;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AddPatientTest extends AppTestBase {
    /**
     * Set by open and torn down by closeHome, so the form's return intent can be delivered to this
     * same home screen rather than to a new one.
     */
    private ActivityController<MainActivity> home;

    /** The form, opened above a home screen that has shown its charge history and is back on its charge tab. */
    private Activity open() {
        // launchnum 1 opens the home screen on its charge history page, which is why
        // submitAndReturnHome later finds that page first in the fragment list.
        home = Robolectric.buildActivity(MainActivity.class, login("zhangwei", "123456", "north").putExtra("launchnum", 1)).setup();
        home.get().findViewById(R.id.mTvTabCharge).performClick();
        // The form is built on its own, not started from the home screen; only the return intent
        // links the two.
        return Robolectric.buildActivity(AddPatientActivity.class).setup().get();
    }

    /** Frees the consult page's shared conversation and contact pages for later screens. */
    @After
    public void closeHome() {
        home.pause().stop().destroy();
    }

    /**
     * Clicks confirm and expects the latest toast to be the given refusal, so each call checks the
     * first rule the form still fails.
     */
    private static void save(Activity a, String refusal) {
        a.findViewById(R.id.mBtnConfirm).performClick();
        assertToast(refusal);
    }

    private static void type(Activity a, int field, String text) {
        ((EditText) a.findViewById(field)).setText(text);
    }

    /** Picks a source in PatientFromActivity and hands its result back to the form. */
    private static void chooseSource(Activity a, int row) {
        a.findViewById(R.id.mFlPatientFrom).performClick();
        // The form must have started the source list for a result; the same request is reused
        // below to route the answer back.
        Intent request = shadowOf(a).getNextStartedActivityForResult().intent;
        Activity from = Robolectric.buildActivity(PatientFromActivity.class, request).setup().get();
        RecyclerView rv = from.findViewById(R.id.mRvList);
        // Without a measure and a 1080 by 4000 layout the list binds no rows, and
        // findViewHolderForAdapterPosition returns null.
        rv.measure(0, 0);
        rv.layout(0, 0, 1080, 4000);
        rv.findViewHolderForAdapterPosition(row).itemView.performClick();
        assertTrue(from.isFinishing());
        // Hands the list's result code and intent to the form as onActivityResult would; for
        // example row 2 fills mTvFrom and is stored as patientSource "2".
        shadowOf(a).receiveResult(request, shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
    }

    /** Submits the form; it closes and the one home screen shows the history, the new patient first. */
    private void submitAndReturnHome(Activity a, String drugFee, String treatFee, String name) throws Exception {
        submit(a, drugFee, treatFee);
        assertToast("添加成功");
        Intent back = shadowOf(a).getNextStartedActivity();
        assertEquals(1, back.getIntExtra("launchnum", 0));
        // MainActivity is singleTask: Android hands the intent to the home screen under the form
        assertEquals(ActivityInfo.LAUNCH_SINGLE_TASK, app.getPackageManager().getActivityInfo(back.getComponent(), 0).launchMode);
        // newIntent stands in for the singleTask delivery, so the home screen reacts to launchnum
        // 1 without being rebuilt.
        home.newIntent(back);
        assertTrue(home.get().findViewById(R.id.mTvTabChargeHistory).isSelected());
        // the history page was added first (launchnum 1)
        MainChargeHistoryFragment history = (MainChargeHistoryFragment) home.get().getSupportFragmentManager().getFragments().get(0);
        // The history loads on another thread, so this waits for a full first page of 20 rows with
        // the new patient on top.
        waitUntil("the new record", () -> history.isVisible() && history.getMData().size() == 20
                && name.equals(history.getMData().get(0).getPatientName()));
    }

    @Test
    public void addPatientWithoutFollowUp() throws Exception {
        Activity a = open();
        // Each save names the first empty required field; the order asserted here is name, age,
        // mobile, source, department, then doctor.
        save(a, "患者姓名不能为空");
        type(a, R.id.mEtPatientName, "赵六");
        save(a, "患者年龄不能为空");
        type(a, R.id.mEtPatientAge, "35");
        save(a, "患者手机号不能为空");
        type(a, R.id.mEtMobile, "13655556666");
        save(a, "请选择患者来源");
        chooseSource(a, 2);
        assertEquals("线下广告", ((TextView) a.findViewById(R.id.mTvFrom)).getText().toString());
        save(a, "请选择科室");
        pick(a, R.id.mFlDepartment, 4, -1);
        save(a, "请选择医生");
        pick(a, R.id.mFlDoctor, 4, 1);
        // The female button is what the stored record shows as patientGender "1".
        a.findViewById(R.id.mRbFemale).performClick();
        // The 30 typed here comes back as treatmentFee "30.00", while the untouched drug fee is
        // stored as "0.00".
        type(a, R.id.mEtCareFee, "30");
        type(a, R.id.mCareLog, "针灸");
        submitAndReturnHome(a, "0.00 ¥", "30 ¥", "赵六");
        // the consult tab of the same home screen shows its two pages with their content
        home.get().findViewById(R.id.mTvTabConsult).performClick();
        // Lets the tab switch and its fragment work run before the pager is read.
        shadowOf(Looper.getMainLooper()).idle();
        ViewPager pager = home.get().findViewById(R.id.mVPMain);
        assertEquals(2, pager.getAdapter().getCount());
        assertTrue(((FragmentPagerAdapter) pager.getAdapter()).getItem(0).isVisible());
        RecyclerView contacts = home.get().findViewById(R.id.mRvList);
        waitUntil("contacts", () -> contacts.getAdapter().getItemCount() > 0);
        // Reads back what the server stored for this mobile, so the assertions check the sent
        // values rather than the screen.
        String history = get("/api/mobile/medicalOrders?patientNameOrMobile=13655556666");
        assertTrue(history, history.contains("\"doctorName\":\"徐慧\",\"drugFee\":\"0.00\",\"treatmentFee\":\"30.00\",\"comment\":\"针灸\""));
        assertTrue(history, history.contains("\"patientName\":\"赵六\",\"patientAge\":\"35\",\"patientMobile\":\"13655556666\",\"patientSource\":\"2\",\"patientGender\":\"1\""));
    }

    @Test
    public void addPatientWithFollowUpToDepartment() throws Exception {
        Activity a = open();
        type(a, R.id.mEtPatientName, "钱七");
        type(a, R.id.mEtPatientAge, "8");
        type(a, R.id.mEtMobile, "13677778888");
        chooseSource(a, 0);
        pick(a, R.id.mFlDepartment, 0, 0);
        ((CheckBox) a.findViewById(R.id.mBtnArrangement)).setChecked(true);
        save(a, "请选择复诊科室");
        pick(a, R.id.mFlArrangeDepartment, 1, -1);
        save(a, "请选择复诊医生");
        pick(a, R.id.mFlArrangeDoc, 2, -1);
        // After this pick the follow-up doctor field shows a booking to the department rather than
        // a doctor's name.
        assertEquals("预约到科室", ((TextView) a.findViewById(R.id.mTvArrangeDoc)).getText().toString());
        // A department and doctor alone still leave the follow-up incomplete until a day and a
        // time are booked.
        save(a, "请完善复诊信息");
        bookTime(a, R.id.mFlArrangeDay, 0, Arrays.asList("08:00-12:00", "14:00-17:30"));
        bookTime(a, R.id.mFlArrangeTime, 1, Arrays.asList("08:00-12:00"));
        submitAndReturnHome(a, "0.00 ¥", "0.00 ¥", "钱七");
        assertTrue(get("/api/mobile/medicalOrders?patientNameOrMobile=13677778888").contains("\"patientName\":\"钱七\",\"patientAge\":\"8\",\"patientMobile\":\"13677778888\",\"patientSource\":\"0\""));
        // A follow-up also creates a registration, found by the patient's mobile.
        assertTrue(get("/api/allRegistrations?patientMobile=13677778888").contains("\"patientName\":\"钱七\""));
    }
}
