/*
 * Exercises LoginActivity: the agreement box that enables the button, the local check of the three
 * fields, a rejection by the server, and what a good login leaves behind in the stored account,
 * the chat client's user and a freshly built application object. click fills the fields and resets
 * the recorded toasts so that each case's toast is the latest one. loginTasks counts the tasks
 * filed under "LOGIN" to prove that a failed field check sends no request.
 */
package cn.fendetra.angelguiderdoc;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;

import com.hyphenate.chat.EMClient;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;
import java.util.List;

import cn.fendetra.angelguiderdoc.app.AngelGuiderApplication;
import cn.fendetra.angelguiderdoc.constant.JavaConstants;
import cn.fendetra.angelguiderdoc.ctl.activity.LoginActivity;
import cn.fendetra.angelguiderdoc.ctl.activity.MainActivity;
import cn.fendetra.angelguiderdoc.module.AccountBean;
import cn.fendetra.angelguiderdoc.utils.PreferencesUtils;
import cn.finalteam.okhttpfinal.HttpTask;
import cn.finalteam.okhttpfinal.HttpTaskHandler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LoginTest extends AppTestBase {

    private static void click(Activity login, String user, String password, String server) {
        ((EditText) login.findViewById(R.id.mEtUser)).setText(user);
        ((EditText) login.findViewById(R.id.mEtPsw)).setText(password);
        ((EditText) login.findViewById(R.id.mEtUrl)).setText(server);
        // Clears earlier toasts so that the checks, and the wait for the server's answer further
        // down, see only the toast from this click.
        ShadowToast.reset();
        login.findViewById(R.id.mBtnLogin).performClick();
    }

    private static int loginTasks() {
        List<HttpTask> tasks = HttpTaskHandler.getInstance().getTask().get("LOGIN");
        // A key with no list counts as zero, as before any login request has been filed.
        return tasks == null ? 0 : tasks.size();
    }

    @Test
    public void emptyFieldsSendNothingAndWrongPasswordShowsServerMessage() {
        Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // the button follows the agreement box both ways
        CheckBox agree = login.findViewById(R.id.mCbAgree);
        agree.setChecked(false);
        assertFalse(login.findViewById(R.id.mBtnLogin).isEnabled());
        agree.setChecked(true);
        assertTrue(login.findViewById(R.id.mBtnLogin).isEnabled());
        // Each row holds user, password, server and the expected prompt, with exactly one field
        // left empty.
        String[][] cases = {{"", "123456", "north", "请输入用户名"}, {"zhangwei", "", "north", "请输入密码"},
                {"zhangwei", "123456", "", "请输入服务器"}};
        for (String[] c : cases) {
            int sent = loginTasks();
            click(login, c[0], c[1], c[2]);
            assertToast(c[3]);
            // The expected prompt is the assertion message, so a failure names the case; an
            // unchanged count means no request was queued.
            assertEquals(c[3], sent, loginTasks());
        }
        click(login, "zhangwei", "654321", "north");
        // The latest toast stays null until the server's answer produces one, because click reset
        // the toasts.
        waitUntil("the server's answer", () -> ShadowToast.getTextOfLatestToast() != null);
        assertToast("用户名或密码错误");
        // A rejected login starts no activity and stores no origin.
        assertNull(shadowOf(login).peekNextStartedActivity());
        assertNull(PreferencesUtils.getString(app, JavaConstants.sp_origin));
    }

    @Test
    public void goodLoginStoresAccountSignsIntoChatAndOpensHome() throws Exception {
        // The chat client is logged out first, so the current user afterwards can only come from
        // this login.
        EMClient.getInstance().logout(true);
        Intent next = login("kefu", "kefu2017", "north");
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // The chat user is the account's id, which equals account.getId() below.
        assertEquals("102", EMClient.getInstance().getCurrentUser());
        assertTrue(PreferencesUtils.getBoolean(app, "isCustomServer", false));
        String token = app.getUserInfo().getToken();
        assertNotNull(token);

        // A restart of the app reads the stored account back.
        AngelGuiderApplication restarted = new AngelGuiderApplication();
        Method attach = ContextWrapper.class.getDeclaredMethod("attachBaseContext", Context.class);
        attach.setAccessible(true);
        attach.invoke(restarted, app.getBaseContext());
        restarted.onCreate();
        AccountBean account = restarted.getUserInfo();
        assertEquals(token, account.getToken());
        assertEquals("102", account.getId());
        assertEquals("客服小王", account.getName());
        assertEquals("north.clinic.example", account.getOrganizationDomain());

        Activity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // The server field is filled in again with the server used by the last good login.
        assertEquals("north", ((EditText) again.findViewById(R.id.mEtUrl)).getText().toString());
    }
}
