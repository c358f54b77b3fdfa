/*
 * Drives the settings tab of MainActivity, together with BaseInformationActivity,
 * ChangeInformationActivity and UserProtocolActivity, for logged-in accounts. settings() opens the
 * tab with launchnum 3 and waits until its fragment holds the server's version. The tests then
 * check which activities the rows start, that the update dialog downloads the package and starts
 * the install, the toast for an up-to-date version, logout, the birthday check and save, text
 * editing with a 200-character counter, leaving when an account has no base information, and the
 * agreement page. text reads a TextView; started consumes the next started activity.
 */
package cn.fendetra.angelguiderdoc;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.Calendar;

import cn.fendetra.angelguiderdoc.ctl.activity.BaseInformationActivity;
import cn.fendetra.angelguiderdoc.ctl.activity.ChangeInformationActivity;
import cn.fendetra.angelguiderdoc.ctl.activity.LoginActivity;
import cn.fendetra.angelguiderdoc.ctl.activity.MainActivity;
import cn.fendetra.angelguiderdoc.ctl.activity.UserProtocolActivity;
import cn.fendetra.angelguiderdoc.ctl.dialog.CustomUpdateDialog;
import cn.fendetra.angelguiderdoc.ctl.fragment.MainSettingFragment;
import cn.fendetra.angelguiderdoc.utils.UpgradeManager;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SettingsTest extends AppTestBase {

    /** Opens MainActivity on the settings tab, once the server's version has come. */
    private MainActivity settings(Intent loggedIn) {
        // launchnum 3 selects the settings page, which is then found in the content frame.
        MainActivity a = Robolectric.buildActivity(MainActivity.class, loggedIn.putExtra("launchnum", 3)).setup().get();
        MainSettingFragment f = (MainSettingFragment) a.getSupportFragmentManager().findFragmentById(R.id.mFlContent);
        // The version is waited for so that the version label and the dialog contents are final
        // before any check.
        waitUntil("version", () -> f.getMVersion() != null);
        return a;
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static String started(Activity a) {
        return shadowOf(a).getNextStartedActivity().getComponent().getClassName();
    }

    /** The doctor as the server now holds it. */
    /** Picks 1 May of the year in the birthday picker and confirms it. */
    private static void pick(DatePickerDialog picker, int year) {
        // Date picker months are zero-based, so 4 is May.
        picker.updateDate(year, 4, 1);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling after the confirm lets the date listener run before the assertions.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void settingsPageShowsAccountOpensRowsAndDownloadsUpdate() {
        // The static auto-check flag is reset so that an earlier cancel cannot suppress the
        // automatic prompt.
        UpgradeManager.mIsAutoCheckCancelled = false;
        MainActivity main = settings(login("zhangwei", "123456", "north"));
        // The place where both download paths write the package.
        File apk = new File(Environment.getExternalStorageDirectory(), "app-server-release.apk");
        // the automatic prompt (UpgradeManager) downloads too, then drops an archive that is not this app
        waitUntil("automatic prompt", () -> ShadowDialog.getLatestDialog() instanceof CustomUpdateDialog);
        Dialog auto = ShadowDialog.getLatestDialog();
        auto.findViewById(R.id.dia_update_positive).performClick();
        ProgressBar autoProgress = auto.findViewById(R.id.dia_update_progress);
        // The condition needs both progress 100 and the file gone, so it waits until after the
        // deletion; the automatic dialog then stays open and no install starts.
        waitUntil("automatic download", () -> autoProgress.getProgress() == 100 && !apk.exists());
        assertTrue(auto.isShowing());
        assertNull(shadowOf(main).peekNextStartedActivity());

        assertEquals("张伟", text(main, R.id.mTvName));
        assertEquals(View.VISIBLE, main.findViewById(R.id.mIvHeadDefault).getVisibility());
        assertEquals("1.2.6", text(main, R.id.mTvNewVersion));
        main.findViewById(R.id.mFlBaseInfo).performClick();
        assertEquals(BaseInformationActivity.class.getName(), started(main));
        main.findViewById(R.id.mFlProtocol).performClick();
        assertEquals(UserProtocolActivity.class.getName(), started(main));
        main.findViewById(R.id.mFlTelephone).performClick();
        Intent dial = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // The telephone row opens the dialer with the number rather than placing a call.
        assertEquals("tel:4000000000", dial.getDataString());

        main.findViewById(R.id.mFlVersion).performClick();
        Dialog update = ShadowDialog.getLatestDialog();
        assertEquals("发现新版本：1.2.6", ((TextView) update.findViewById(R.id.dia_update_title)).getText().toString());
        // The manually opened dialog shows the same version title and also a visible cancel
        // button.
        assertEquals(View.VISIBLE, update.findViewById(R.id.dia_update_negative).getVisibility());
        update.findViewById(R.id.dia_update_positive).performClick();
        // The download runs asynchronously, so the test waits until the install intent has been
        // started.
        waitUntil("download", () -> shadowOf(main).peekNextStartedActivity() != null);
        Intent install = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        // The package MIME type, so the package installer opens the file.
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals(apk.getPath(), install.getData().getPath());
        // The downloaded file is exactly 256 KiB, that is 262144 bytes.
        assertEquals(256 * 1024, apk.length());
        ProgressBar progress = update.findViewById(R.id.dia_update_progress);
        assertEquals(View.VISIBLE, progress.getVisibility());
        assertEquals(100, progress.getProgress());
        // Unlike the automatic prompt, this dialog closes once its download is done.
        assertFalse(update.isShowing());
    }

    @Test
    public void upToDateVersionToastsAndLogoutReturnsToLogin() {
        Intent loggedIn = login("wangfang", "654321", "south");
        // The avatar is set on the in-memory account before the tab opens, so the head image shows
        // and the default picture is hidden.
        app.getUserInfo().setAvatar(System.getProperty("clinic.server") + "/avatar.jpg");
        MainActivity main = settings(loggedIn);
        assertEquals(View.VISIBLE, main.findViewById(R.id.mIvHead).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.mIvHeadDefault).getVisibility());
        // The new-version label is hidden when no newer version exists.
        assertEquals(View.GONE, main.findViewById(R.id.mTvNewVersion).getVisibility());
        main.findViewById(R.id.mFlVersion).performClick();
        assertToast("您已经是最新版本");
        main.findViewById(R.id.mBtnLogOut).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertNull(app.getUserInfo().getToken());
    }

    @Test
    public void baseInformationLoadsDetailsAndSavesBirthdayAndTexts() {
        loginDoctor();
        BaseInformationActivity info = Robolectric.buildActivity(BaseInformationActivity.class).setup().get();
        // onResume shows the stored "1985-03-12 00:00:00"; the server's answer is cut to the date
        waitUntil("details", () -> text(info, R.id.mTvBirthDay).equals("1985-03-12"));
        assertEquals("张伟", text(info, R.id.mTvName));
        assertEquals("高血压、糖尿病", text(info, R.id.mTvSpeciality));

        info.findViewById(R.id.mFlBirthDay).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // A birthday in the coming year is refused with a toast, and the stored birthday stays
        // unchanged.
        pick(picker, Calendar.getInstance().get(Calendar.YEAR) + 1);
        assertToast("请输入合理的出生日期");
        assertEquals("1985-03-12 00:00:00", app.getUserInfo().getBirthday());
        // The second click shows the picker again, and the same picker instance is driven.
        info.findViewById(R.id.mFlBirthDay).performClick();
        pick(picker, 1990);
        // The shown and stored text has an unpadded month and day and a trailing space, for
        // example "1990-5-1 ".
        assertEquals("1990-5-1 ", text(info, R.id.mTvBirthDay));
        assertEquals("1990-5-1 ", app.getUserInfo().getBirthday());
        // The server, by contrast, receives a zero-padded date with a midnight time.
        waitUntil("birthday sent", () -> get("/api/mobile/user/doctorInfo").contains("\"birthday\":\"1990-05-01 00:00:00\""));

        // Row, starting counter and server key are paired by index: the brief starts at 12
        // characters and 高血压、糖尿病 counts 7.
        int[] rows = {R.id.mLlBrief, R.id.mFlSpeciality};
        String[] counts = {"12/200", "7/200"}, keys = {"introduction", "major"};
        for (int i = 0; i < 2; i++) {
            info.findViewById(rows[i]).performClick();
            Activity change = Robolectric.buildActivity(ChangeInformationActivity.class,
                    shadowOf(info).getNextStartedActivity()).setup().get();
            assertEquals(counts[i], text(change, R.id.mTvNum));
            ((TextView) change.findViewById(R.id.mEtInformation)).setText("新的文字" + i);
            // "新的文字0" is 5 characters long, so the counter reads 5/200.
            assertEquals("5/200", text(change, R.id.mTvNum));
            ((ViewGroup) change.findViewById(R.id.title_bar)).getChildAt(0).performClick(); // back
            // The activity finishes only after its text has been sent, so waiting for that also
            // orders the server check after it.
            waitUntil("text sent", change::isFinishing);
            assertTrue(get("/api/mobile/user/doctorInfo").contains("\"" + keys[i] + "\":\"新的文字" + i + "\""));
        }
        // The in-memory account takes both new texts as well.
        assertEquals("新的文字0", app.getUserInfo().getIntroduction());
        assertEquals("新的文字1", app.getUserInfo().getMajor());
        // with no introduction yet the row sends its empty text, and what is typed is saved all the same
        Activity first = Robolectric.buildActivity(ChangeInformationActivity.class,
                new Intent(app, ChangeInformationActivity.class).putExtra("brief", "")).setup().get();
        ((TextView) first.findViewById(R.id.mEtInformation)).setText("第一份简介");
        ((ViewGroup) first.findViewById(R.id.title_bar)).getChildAt(0).performClick();
        waitUntil("text sent", first::isFinishing);
        assertTrue(get("/api/mobile/user/doctorInfo").contains("\"introduction\":\"第一份简介\""));
    }

    @Test
    public void accountWithoutBaseInformationLeaves() {
        login("kefu", "kefu2017", "north");
        BaseInformationActivity info = Robolectric.buildActivity(BaseInformationActivity.class).setup().get();
        // With no base information the screen shows a toast and finishes itself.
        waitUntil("details", info::isFinishing);
        assertToast("您的账户没有基本信息");
    }

    @Test
    public void userProtocolShowsAgreement() {
        UserProtocolActivity protocol = Robolectric.buildActivity(UserProtocolActivity.class).setup().get();
        WebView web = protocol.findViewById(R.id.mWebView);
        // The agreement arrives through loadDataWithBaseURL, whose last data is checked for the
        // agreement's title.
        waitUntil("agreement", () -> shadowOf(web).getLastLoadDataWithBaseURL() != null);
        assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("天使导医医生端用户协议"));
    }
}
