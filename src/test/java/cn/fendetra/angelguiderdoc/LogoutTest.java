/*
 * Stores an account whose token the server rejects, then triggers answers that should or should
 * not log out. storeStaleAccount is called again before each case because a logout clears the
 * account. assertLoggedOut takes the next started activity from the application's queue, so each
 * case has to produce its own start.
 */
package cn.fendetra.angelguiderdoc;

import android.app.Activity;

import org.junit.Test;
import org.robolectric.Robolectric;

import cn.fendetra.angelguiderdoc.ctl.activity.BaseInformationActivity;
import cn.fendetra.angelguiderdoc.ctl.activity.LoginActivity;
import cn.fendetra.angelguiderdoc.http.callback.ModuleBaseHttpRequestCallback;
import cn.fendetra.angelguiderdoc.http.response.AccountBeanResponse;
import cn.fendetra.angelguiderdoc.module.AccountBean;
import cn.fendetra.angelguiderdoc.utils.PreferencesUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Forced logout: a request answered 401 or 403 clears the account and opens LoginActivity. */
public class LogoutTest extends AppTestBase {

    /** An account whose token the server does not know (as after the server restarted). */
    private void storeStaleAccount() {
        AccountBean account = new AccountBean();
        account.setId("101");
        account.setName("张伟");
        account.setToken("stale");
        // Saved through the application, so both the in-memory account and the stored copy hold
        // it; assertLoggedOut checks both.
        app.saveUserInfo(account);
    }

    private void assertLoggedOut() throws Exception {
        // getNextStartedActivity removes the start from the queue, so a later case cannot pass on
        // this one's start.
        assertEquals(LoginActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertNull(app.getUserInfo().getToken());
        assertNull(PreferencesUtils.getObjectFromSp(app, AccountBean.class).getName());
    }

    @Test
    public void unauthorizedStatusOnAScreenLogsOut() throws Exception {
        storeStaleAccount();
        Activity screen = Robolectric.buildActivity(BaseInformationActivity.class).setup().get();
        // Opening the screen sends a request with the stale token; the test waits until the 401
        // answer has started an activity.
        waitUntil("the 401 answer", () -> shadowOf(app).peekNextStartedActivity() != null);
        assertLoggedOut();
        // The screen that received the 401 is finished as well.
        assertTrue(screen.isFinishing());
    }

    @Test
    public void codeInTheBodyOr403StatusLogsOutOthersDoNot() throws Exception {
        // A one-element array lets the anonymous callback record that it ran.
        boolean[] failed = {false};
        ModuleBaseHttpRequestCallback<AccountBeanResponse> callback = new ModuleBaseHttpRequestCallback<AccountBeanResponse>() {
            @Override
            public void onLogicFailure(AccountBeanResponse t) {
                failed[0] = true;
            }
        };
        AccountBeanResponse answer = new AccountBeanResponse();
        storeStaleAccount();
        // A body code of 400 and an HTTP status of 500 together reach onLogicFailure at least
        // once, yet neither starts LoginActivity nor touches the token.
        answer.setCode(400);
        callback.onSuccess(answer);
        callback.onFailure(500, "服务器内部错误");
        assertTrue(failed[0]);
        assertNull(shadowOf(app).getNextStartedActivity());
        assertEquals("stale", app.getUserInfo().getToken());

        // Body codes 401 and 403 both log out and still report a logic failure to the callback.
        for (int code : new int[]{401, 403}) {
            storeStaleAccount();
            failed[0] = false;
            answer.setCode(code);
            callback.onSuccess(answer);
            assertTrue(failed[0]);
            assertLoggedOut();
        }
        storeStaleAccount();
        // An HTTP status of 403 delivered to onFailure also logs out, unlike the status 500 above.
        callback.onFailure(403, "Forbidden");
        assertLoggedOut();
    }
}
