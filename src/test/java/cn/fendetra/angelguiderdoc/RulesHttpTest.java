/*
 * Covers two sets of rules. PreferencesUtils saves an object field by field and FieldUtils parses
 * text back into typed fields, including booleans, dates and refused numbers. HttpRequest and
 * HttpHelper refuse empty URLs, cancel calls by URL and remove tasks by key. The second test
 * counts callback calls to show that refused or removed requests never reach onStart, onSuccess or
 * onFailure.
 */
package cn.fendetra.angelguiderdoc;

import android.os.Looper;

import org.junit.Test;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;

import cn.fendetra.angelguiderdoc.http.HttpHelper;
import cn.fendetra.angelguiderdoc.http.HttpRequest;
import cn.fendetra.angelguiderdoc.http.UrlConfig;
import cn.fendetra.angelguiderdoc.utils.FieldUtils;
import cn.fendetra.angelguiderdoc.utils.PreferencesUtils;
import cn.finalteam.okhttpfinal.BaseHttpRequestCallback;
import cn.finalteam.okhttpfinal.HttpCycleContext;
import cn.finalteam.okhttpfinal.HttpTask;
import cn.finalteam.okhttpfinal.HttpTaskHandler;
import cn.finalteam.okhttpfinal.OkHttpCallManager;
import cn.finalteam.okhttpfinal.RequestParams;
import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Rules of the stored objects (PreferencesUtils with FieldUtils) and of HttpRequest. */
public class RulesHttpTest extends AppTestBase {

    /**
     * Static, so it can be created without an outer instance; its fields cover primitives, boxed
     * numbers, char, Date, Boolean and String.
     */
    public static class Stored {
        int count;
        Integer boxed;
        long big;
        Long bigBoxed;
        float price;
        short level;
        Double rate;
        char initial;
        Date when;
        Boolean on;
        String name;
    }

    /**
     * Looks the field up by name on the target's class and lets FieldUtils parse the text into it.
     */
    private static void set(Object target, String field, String text) throws Exception {
        FieldUtils.setValueToField(target.getClass().getDeclaredField(field), target, text);
    }

    @Test
    public void storedObjectComesBackFieldByField() throws Exception {
        // The round trip must keep this date and time to the second.
        Date when = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse("2017-03-05 08:30:00");
        Stored s = new Stored();
        s.count = -3; s.boxed = 7; s.big = 12345678901L; s.bigBoxed = 5L; s.price = 12.5f; s.level = 2;
        s.rate = 0.25; s.initial = 'Z'; s.when = when; s.on = true; s.name = "张伟";
        PreferencesUtils.save(app, s);
        Stored back = PreferencesUtils.getObjectFromSp(app, Stored.class);
        // A single string compares every field at once: the long beyond int range, 12.5f printed
        // as "12.5", and the char and Chinese text kept intact.
        assertEquals("-3 7 12345678901 5 12.5 2 0.25 Z true 张伟",
                back.count + " " + back.boxed + " " + back.big + " " + back.bigBoxed + " " + back.price + " "
                        + back.level + " " + back.rate + " " + back.initial + " " + back.on + " " + back.name);
        assertEquals(when, back.when);

        // A null String comes back null and a Boolean false comes back false, so neither is turned
        // into a default value.
        s.name = null;
        s.on = false;
        PreferencesUtils.save(app, s);
        back = PreferencesUtils.getObjectFromSp(app, Stored.class);
        assertNull(back.name);
        assertFalse(back.on);

        set(back, "when", "2017/03/05");
        assertEquals(when, back.when);
        set(back, "on", "TRUE");
        assertTrue(back.on);
        set(back, "on", null);
        assertFalse(back.on);
        // "3.5" cannot become an int; the exception propagates and the field keeps its previous
        // -3.
        try {
            set(back, "count", "3.5");
            fail("a malformed number is refused");
        } catch (NumberFormatException expected) {
            assertEquals(-3, back.count);
        }
    }

    @Test
    public void emptyUrlSendsNothingCancelAndRemoveTaskDropCalls() {
        int[] called = {0};
        BaseHttpRequestCallback<String> callback = new BaseHttpRequestCallback<String>() {
            @Override
            public void onStart() {
                called[0]++;
            }

            @Override
            public void onSuccess(String s) {
                called[0]++;
            }

            @Override
            public void onFailure(int errorCode, String msg) {
                called[0]++;
            }
        };
        Map<String, List<HttpTask>> tasks = HttpTaskHandler.getInstance().getTask();
        // Total number of queued tasks before the calls; an empty or null URL must add none.
        int started = tasks.values().stream().mapToInt(List::size).sum();
        HttpHelper.getInstance().get("", callback);
        HttpHelper.getInstance().post(null, new RequestParams(), callback);
        assertEquals(started, tasks.values().stream().mapToInt(List::size).sum());

        OkHttpCallManager calls = OkHttpCallManager.getInstance();
        Call call = new OkHttpClient().newCall(new Request.Builder().url(UrlConfig.Companion.getDocInfo()).build());
        // A call registered under the empty key is not cancelled by cancel(""), so it is still
        // held afterwards.
        calls.addCall("", call);
        HttpRequest.cancel("");
        assertSame(call, calls.getCall(""));
        // Removes it again so the empty key does not remain for later tests.
        calls.removeCall("");
        calls.addCall("http://127.0.0.1/none", call);
        // Cancelling by a real URL both cancels the call and drops it from the manager.
        HttpRequest.cancel("http://127.0.0.1/none");
        assertNull(calls.getCall("http://127.0.0.1/none"));
        assertTrue(call.isCanceled());

        // The HttpCycleContext files this task under the key "RULES".
        HttpHelper.getInstance().get(UrlConfig.Companion.getDocInfo(), new RequestParams(new HttpCycleContext() {
            @Override
            public String getHttpTaskKey() {
                return "RULES";
            }
        }), callback);
        HttpTask task = tasks.get("RULES").get(0);
        Call live = calls.getCall(task.getUrl());
        // removeTask drops the key, marks the task cancelled, cancels its live call and
        // unregisters that call by URL.
        HttpHelper.getInstance().removeTask("RULES");
        assertFalse(tasks.containsKey("RULES"));
        assertTrue(task.isCancelled());
        assertTrue(live.isCanceled());
        assertNull(calls.getCall(task.getUrl()));
        // Idling runs any callbacks already posted to the main thread, so a count of zero also
        // covers queued ones.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, called[0]);
    }
}
