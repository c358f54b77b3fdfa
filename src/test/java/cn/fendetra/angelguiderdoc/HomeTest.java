/*
 * Drives MainActivity under Robolectric for a logged-in account and checks three things: which
 * page fragment shows after tab clicks or a launchnum extra, whether the upgrade dialog appears
 * depending on the server's version answer, and how a picked avatar goes through upload, the
 * stored account and the server's doctor record. shown() drains the main looper before it reads
 * the visible fragments, so each check sees fragment transactions that have already been
 * committed. home() registers its local broadcast receiver before it builds the activity, so the
 * version answer cannot arrive unobserved.
 */
package cn.fendetra.angelguiderdoc;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;


import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import cn.fendetra.angelguiderdoc.constant.ConstantsJava;
import cn.fendetra.angelguiderdoc.ctl.activity.MainActivity;
import cn.fendetra.angelguiderdoc.ctl.dialog.CustomUpdateDialog;
import cn.fendetra.angelguiderdoc.ctl.fragment.MainChargeFragment;
import cn.fendetra.angelguiderdoc.module.AccountBean;
import cn.fendetra.angelguiderdoc.utils.PreferencesUtils;
import cn.fendetra.angelguiderdoc.utils.SwitchFragmentHelper;
import cn.fendetra.angelguiderdoc.utils.UpgradeManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class HomeTest extends AppTestBase {

    /** The page the home screen shows. */
    private static String shown(MainActivity main) {
        // Idles the main looper first so that pending fragment transactions and posted work
        // finish; otherwise a page switch started by a click might not be visible yet.
        shadowOf(Looper.getMainLooper()).idle();
        // The simple names of all visible fragments are joined with no separator, so one visible
        // page yields exactly its class name and none yields an empty string.
        String name = "";
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f.isVisible()) name += f.getClass().getSimpleName();
        }
        return name;
    }

    @Test
    public void tabsOpenTheirPagesAndLaunchnumPicksTheTab() {
        // setup() takes the activity through create, start and resume with the intent that
        // login(...) returns.
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class,
                login("zhangwei", "123456", "north")).setup();
        assertEquals("MainChargeFragment", shown(home.get()));
        // Tabs and pages are paired by index; the last pair returns to the charge tab, which shows
        // a page that was already added rather than a new one.
        int[] tabs = {R.id.mTvTabChargeHistory, R.id.mTvTabConsult, R.id.mTvTabSetting, R.id.mTvTabCharge};
        String[] pages = {"MainChargeHistoryFragment", "MainConsultFragment", "MainSettingFragment", "MainChargeFragment"};
        for (int i = 0; i < tabs.length; i++) {
            home.get().findViewById(tabs[i]).performClick();
            assertEquals(pages[i], shown(home.get()));
        }
        // a page already added is shown again when no current page is named, as after a rebuild
        home.get().findViewById(R.id.mTvTabChargeHistory).performClick();
        // Takes the charge fragment instance the fragment manager already holds, so switchFragment
        // is handed an existing page rather than a new one.
        Fragment charge = null;
        for (Fragment f : home.get().getSupportFragmentManager().getFragments()) {
            if (f instanceof MainChargeFragment) charge = f;
        }
        SwitchFragmentHelper.switchFragment(home.get().getSupportFragmentManager(), null, charge, R.id.mFlContent);
        // The check uses contains, so it still passes if the history page stays visible as well,
        // since no current page was given to hide.
        assertTrue(shown(home.get()).contains("MainChargeFragment"));
        // The first activity is torn down before a second one is built, so only the new activity's
        // fragments are inspected.
        home.pause().stop().destroy();
        // as PatientSaveClickListener returns after saving a patient
        Intent saved = new Intent(app, MainActivity.class).putExtra("launchnum", 1);
        assertEquals("MainChargeHistoryFragment", shown(Robolectric.buildActivity(MainActivity.class, saved).setup().get()));
    }

    @Test
    public void upgradeDialogOnlyWhenTheServerHasANewerVersion() {
        // The flag is static and outlives a single test, so it is reset here to keep an earlier
        // cancel from suppressing the automatic check.
        UpgradeManager.mIsAutoCheckCancelled = false;
        // This account's server reports no newer version, so no CustomUpdateDialog may be among
        // the shown dialogs; the next account's server does report one.
        home("wangfang", "654321", "south");
        for (Dialog d : ShadowDialog.getShownDialogs()) assertTrue(!(d instanceof CustomUpdateDialog));
        MainActivity main = home("zhangwei", "123456", "north");
        Dialog update = null;
        for (Dialog d : ShadowDialog.getShownDialogs()) if (d instanceof CustomUpdateDialog) update = d;
        // If no update dialog was found, update is still null and this line fails with a
        // NullPointerException rather than an assertion message.
        assertTrue(update.isShowing());
        // The dialog's context is a wrapper, so its base context is unwrapped to show that the
        // dialog belongs to this activity.
        assertEquals(main, ((ContextWrapper) update.getContext()).getBaseContext());
        assertEquals("发现新版本：1.2.6", ((TextView) update.findViewById(R.id.dia_update_title)).getText().toString());
    }

    /** Opens the home screen after login and waits until the app has had the server's version. */
    private MainActivity home(String user, String password, String server) {
        // A one-element array lets the anonymous receiver set the flag, because captured locals
        // must be effectively final.
        boolean[] answered = {false};
        // The receiver is registered before the activity is built, because the version broadcast
        // can be sent during setup.
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                answered[0] = true;
            }
        }, new IntentFilter(ConstantsJava.BROADCAST_UPDATE_UPGRADE_INFO));
        MainActivity main = Robolectric.buildActivity(MainActivity.class, login(user, password, server)).setup().get();
        waitUntil("version answer", () -> answered[0]);
        return main;
    }

    @Test
    public void pickedAvatarIsUploadedStoredAndShown() throws Exception {
        // launchnum 3 opens the settings page, which holds the avatar views.
        MainActivity main = Robolectric.buildActivity(MainActivity.class,
                login("zhangwei", "123456", "north").putExtra("launchnum", 3)).setup().get();
        ImageView head = main.findViewById(R.id.mIvHead);
        assertNull(head.getDrawable());
        // without an avatar the default picture shows, and a tap on it starts the pick
        View headDefault = main.findViewById(R.id.mIvHeadDefault);
        assertEquals(View.VISIBLE, headDefault.getVisibility());
        headDefault.performClick();
        // The gallery pick is recorded instead of launched, so the test has to answer it itself.
        ShadowActivity.IntentForResult pick = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        Uri picture = Uri.parse("content://media/external/images/media/7");
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // Encodes an 8x8 blank bitmap as PNG and registers the bytes as the stream for the URI, so
        // the activity reads a real decodable image when it opens the picked picture.
        Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        shadowOf(app.getContentResolver()).registerInputStream(picture, new ByteArrayInputStream(png.toByteArray()));
        // Delivers RESULT_OK with the picture's URI as data, in the way a gallery would answer.
        shadowOf(main).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(picture));

        // The upload is asynchronous, so the test waits until a drawable appears instead of
        // checking at once.
        waitUntil("avatar shown", () -> head.getDrawable() != null);
        assertEquals(View.GONE, main.findViewById(R.id.mIvHeadDefault).getVisibility());
        assertEquals(View.VISIBLE, head.getVisibility());
        String address = PreferencesUtils.getObjectFromSp(app, AccountBean.class).getAvatar();
        // The address is also the failure message; the pattern requires a double slash before the
        // folder and a purely numeric file name ending in .jpg, such as /1234.jpg.
        assertTrue(address, address.matches("http://cdn\\.storage\\.example//angelguiderB/\\d+\\.jpg"));
        // The server's doctor record must contain exactly the stored address, so the upload's
        // result was also sent to the profile.
        waitUntil("avatar stored on the server",
                () -> get("/api/mobile/user/doctorInfo").contains("\"avatar\":\"" + address + "\""));
    }
}
