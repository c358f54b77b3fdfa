/*
 * Checks what HttpHelper's requests carry by installing an OkHttp interceptor that records each
 * outgoing request in sent and then lets it proceed. next(path) moves the cursor seen forward
 * through that log to the next request for the path, skipping unrelated ones, so the assertions
 * read requests in the order the test issued them. body and reservationKeys parse a JSON body;
 * they test whether a charge or add-patient request carries the reservation fields.
 */
package cn.fendetra.angelguiderdoc;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Before;
import org.junit.Test;

import java.io.IOException;
import java.time.LocalDate;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Predicate;

import cn.fendetra.angelguiderdoc.http.HttpHelper;
import cn.finalteam.okhttpfinal.OkHttpFinal;
import cn.finalteam.okhttpfinal.OkHttpFinalConfiguration;
import cn.finalteam.okhttpfinal.HttpTaskHandler;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.Request;
import okio.Buffer;

import static org.junit.Assert.*;

/** What HttpHelper's requests carry, as they leave OkHttp for the server. */
public class HttpHelperTest extends AppTestBase {
    /**
     * The six reservation fields; reservationKeys reduces a body to the ones among these it
     * contains.
     */
    private static final Set<String> RESERVATION = new HashSet<>(Arrays.asList(
            "shiftPlanId", "regDepartmentId", "regDoctorId", "registerDate", "shiftPeriodId", "description"));
    /**
     * Copy-on-write, because the interceptor appends from OkHttp threads while the test thread
     * streams over the list and indexes it.
     */
    private final List<Request> sent = new CopyOnWriteArrayList<>();

    @Before
    public void recordRequests() {
        // Re-initialises the OkHttpFinal singleton before each test so that this instance's
        // recording interceptor is the one in place.
        OkHttpFinal.getInstance().init(new OkHttpFinalConfiguration.Builder().setInterceptors(
                Collections.singletonList(chain -> {
                    sent.add(chain.request());
                    // The request still goes on to the server, so recording it does not change the
                    // answer the app gets.
                    return chain.proceed(chain.request());
                })).build());
    }

    /**
     * Index of the first recorded request not yet consumed by next; it only moves forward.
     */
    private int seen;

    /** The next request sent to the path; requests of earlier tests' screens may come between. */
    private Request next(String path) {
        // Requests with pageIndex 1 are excluded, and the test's own list request asks for page 2,
        // so a screen's first-page load of the same path is never mistaken for it.
        Predicate<Request> mine = r -> r.url().encodedPath().equals(path) && !"1".equals(r.url().queryParameter("pageIndex"));
        waitUntil(path, () -> sent.stream().skip(seen).anyMatch(mine)); // a snapshot: requests still come in
        // The wait above guarantees a match at or after seen, so this loop stops on it after
        // skipping the requests that do not match.
        while (!mine.test(sent.get(seen))) {
            seen++;
        }
        // Returns the match and moves past it, so the following call cannot return the same
        // request again.
        return sent.get(seen++);
    }

    private static JsonObject body(Request request) throws IOException {
        Buffer buffer = new Buffer();
        request.body().writeTo(buffer);
        return JsonParser.parseString(buffer.readUtf8()).getAsJsonObject();
    }

    private static Set<String> reservationKeys(Request request) throws IOException {
        Set<String> keys = new HashSet<>(body(request).keySet());
        // Keeps the intersection with RESERVATION; for example, a body with shiftPlanId and
        // doctorId yields {shiftPlanId}.
        keys.retainAll(RESERVATION);
        return keys;
    }

    @Test
    public void requestShapes() throws IOException {
        HttpHelper http = HttpHelper.getInstance();
        // ISO yyyy-MM-dd; the list's default date range must start and end on this date.
        String today = LocalDate.now().toString();

        // the list's parameters reach the query although its URL has no format placeholders
        http.getChargeList("T", "王", 2, 20, true, null);
        HttpUrl url = next("/api/allRegistrations").url();
        assertEquals("2", url.queryParameter("pageIndex"));
        assertEquals("20", url.queryParameter("pageSize"));
        assertEquals("王", url.queryParameter("patientName"));
        // The mobile number that was not given is sent as an empty parameter rather than left out.
        assertEquals("", url.queryParameter("patientMobile"));
        assertEquals(today, url.queryParameter("registerStartDate"));
        assertEquals(today, url.queryParameter("registerEndDate"));

        // With the last two flags false, true the charge goes to the angel-guide path without
        // reservation fields; with true, false (next call) it goes to the self-increment path with
        // all six.
        http.postChargePatient("T", "", "1", "11", "0", "0", "2001", "7", "1", "11", today, "1", "", false, true, null);
        Request angelGuide = next("/api/chargeAngelGuideRegistration");
        assertEquals(Collections.emptySet(), reservationKeys(angelGuide));
        http.postChargePatient("T", "", "1", "11", "0", "0", "2002", "7", "1", "11", today, "1", "", true, false, null);
        Request self = next("/api/chargeSelfIncrementRegistration");
        assertEquals(RESERVATION, reservationKeys(self));
        // The two add-patient calls differ only in the last flag, which decides whether the six
        // reservation fields are sent to the same path.
        http.postAddPatient("T", "", "1", "11", "0", "30", "0", "13911112222", "李四", "S", "0",
                "7", "1", "11", today, "1", "", false, null);
        assertEquals(Collections.emptySet(), reservationKeys(next("/api/patientMedicalSeries")));
        http.postAddPatient("T", "", "1", "11", "0", "30", "0", "13911112222", "李四", "S", "0",
                "7", "1", "11", today, "1", "", true, null);
        assertEquals(RESERVATION, reservationKeys(next("/api/patientMedicalSeries")));

        http.putUserInfo("T", "11", "major", "内科", null);
        // The doctor id is passed as the string "11" but must arrive as a JSON number.
        assertTrue(body(next("/api/mobile/user/doctorInfo")).getAsJsonPrimitive("doctorId").isNumber());
        http.putAccountMessage("T", "major", "外科", null);
        // putAccountMessage sends a form body instead of JSON, whose first field is the given name
        // and value.
        FormBody change = (FormBody) next("/api/mobile/user/doctorInfo").body();
        assertEquals("major=外科", change.name(0) + "=" + change.value(0));

        // removeAllRequest drops the requests filed under any key
        http.getDepartmentList("own key", null);
        http.removeAllRequest();
        // The task map no longer holds the key the department request was filed under.
        assertFalse(HttpTaskHandler.getInstance().getTask().containsKey("own key"));
    }
}
