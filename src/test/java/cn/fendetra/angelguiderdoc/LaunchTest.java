/*
 * Checks where SplashActivity leads: to LoginActivity when no token is stored and to MainActivity
 * when one is. afterSplash runs the splash screen and advances the main looper's clock in two
 * steps, which shows that nothing starts within 1400 ms but that an activity has started by 1600
 * ms.
 */
package cn.fendetra.angelguiderdoc;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;

import cn.fendetra.angelguiderdoc.ctl.activity.LoginActivity;
import cn.fendetra.angelguiderdoc.ctl.activity.MainActivity;
import cn.fendetra.angelguiderdoc.ctl.activity.SplashActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class LaunchTest extends AppTestBase {

    private Intent afterSplash() {
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // After 1400 ms nothing may have started yet; after another 200 ms a start must be queued,
        // so the splash delay lies above 1400 ms and at most at 1600 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1400));
        assertNull(shadowOf(splash).peekNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        return shadowOf(splash).getNextStartedActivity();
    }

    @Test
    public void splashOpensLoginWithoutStoredToken() {
        assertEquals(LoginActivity.class.getName(), afterSplash().getComponent().getClassName());
    }

    @Test
    public void splashOpensHomeWithStoredToken() {
        // Asserting the login intent first shows that the login worked and stored a token before
        // the splash screen is checked.
        assertEquals(MainActivity.class.getName(), login("zhangwei", "123456", "north").getComponent().getClassName());
        assertEquals(MainActivity.class.getName(), afterSplash().getComponent().getClassName());
    }
}
