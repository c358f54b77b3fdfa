package cn.fendetra.angelguiderdoc;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.EditText;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.lang.reflect.Field;
import java.net.URI;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.BooleanSupplier;

import cn.fendetra.angelguiderdoc.app.AngelGuiderApplication;
import cn.fendetra.angelguiderdoc.ctl.activity.LoginActivity;
import cn.fendetra.angelguiderdoc.http.HttpHelper;
import cn.fendetra.angelguiderdoc.utils.ContextHelper;
import clinicserver.ClinicServer;
import org.simple.eventbus.EventBus;
import cn.finalteam.okhttpfinal.OkHttpFinal;
import cn.finalteam.okhttpfinal.OkHttpFinalConfiguration;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs each test against a fresh server stand-in (the `clinic.server` setting names its port) and
 * a fresh application. The app keeps its helpers in static fields, which outlive one test's
 * application under Robolectric, so they are pointed at this test's application as its start does
 * (the local broadcasts are dropped after each test, so the next application registers anew).
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected ClinicServer server;
    protected AngelGuiderApplication app;

    @Before
    public void startServerAndApp() throws Exception {
        server = startServer(URI.create(System.getProperty("clinic.server")).getPort());
        app = (AngelGuiderApplication) RuntimeEnvironment.getApplication();
        setStatic(HttpHelper.class, "okHttpHelper", null);
        HttpHelper.init(app);
        setStatic(ContextHelper.class, "instance", null);
        ContextHelper.init(app);
        Field subscribers = EventBus.class.getDeclaredField("subscribers");
        subscribers.setAccessible(true);
        ((List<?>) subscribers.get(EventBus.getDefault())).clear();
    }

    @After
    public void stopServer() throws Exception {
        server.stop();
        setStatic(LocalBroadcastManager.class, "mInstance", null);
    }

    /** Waits while another test run on this machine holds the port. */
    private static ClinicServer startServer(int port) throws InterruptedException {
        for (int attempt = 0; ; attempt++) {
            try {
                return ClinicServer.start(port);
            } catch (RuntimeException busy) {
                if (attempt == 600) {
                    throw busy;
                }
                Thread.sleep(200);
            }
        }
    }

    private static void setStatic(Class<?> cls, String name, Object value) throws Exception {
        Field field = cls.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    /** Runs the main thread until the condition holds; requests answer on other threads. */
    public static void waitUntil(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Logs in through LoginActivity and returns the intent it starts. */
    protected Intent login(String user, String password, String server) {
        Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.mEtUser)).setText(user);
        ((EditText) login.findViewById(R.id.mEtPsw)).setText(password);
        ((EditText) login.findViewById(R.id.mEtUrl)).setText(server);
        login.findViewById(R.id.mBtnLogin).performClick();
        waitUntil("login", () -> shadowOf(login).peekNextStartedActivity() != null);
        return shadowOf(login).getNextStartedActivity();
    }

    /** Logs in as the doctor zhangwei of the server "north". */
    protected void loginDoctor() {
        login("zhangwei", "123456", "north");
    }

    /** What the server stand-in answers the signed-in account for a GET of path. */
    protected static String get(String path) {
        String token = ((AngelGuiderApplication) RuntimeEnvironment.getApplication()).getUserInfo().getToken();
        try {
            return new OkHttpClient().newCall(new Request.Builder().url(System.getProperty("clinic.server") + path)
                    .header("auth-token", token).build()).execute().body().string();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** The next request for that page of path fails as a dropped connection does; the others go through. */
    protected static void dropPage(String path, int page) {
        AtomicBoolean armed = new AtomicBoolean(true);
        OkHttpFinal.getInstance().init(new OkHttpFinalConfiguration.Builder().setInterceptors(Collections.singletonList(chain -> {
            HttpUrl url = chain.request().url();
            if (url.encodedPath().equals(path) && String.valueOf(page).equals(url.queryParameter("pageIndex"))
                    && armed.getAndSet(false)) {
                throw new IOException("connection dropped");
            }
            return chain.proceed(chain.request());
        })).build());
    }

    protected static void assertToast(String text) {
        assertEquals(text, ShadowToast.getTextOfLatestToast());
    }
}
