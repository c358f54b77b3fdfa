// Stand-in for the okhttpfinal library (cn.finalteam.okhttpfinal, not served by any reachable registry), over OkHttp 3: only the members this project calls.
package cn.finalteam.okhttpfinal;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.Headers;

/** Headers, form parts and an optional JSON object body of one request, plus the key its task is filed under. */
public class RequestParams {
    private static final Gson GSON = new GsonBuilder().serializeNulls().create();

    final String taskKey;
    final Headers.Builder headers = new Headers.Builder();
    final List<Part> parts = new ArrayList<>();
    String jsonBody;

    public RequestParams() {
        this(null);
    }

    public RequestParams(HttpCycleContext context) {
        String key = context == null ? null : context.getHttpTaskKey();
        taskKey = key == null || key.isEmpty() ? HttpTask.DEFAULT_HTTP_TASK_KEY : key;
    }

    /** A null value sends no header. */
    public void addHeader(String name, String value) {
        if (value != null) {
            headers.add(name, value);
        }
    }

    /** A null value sends no part. */
    public void addFormDataPart(String key, String value) {
        if (value != null) {
            parts.add(new Part(key, value));
        }
    }

    public void addFormDataPart(String key, int value) {
        parts.add(new Part(key, String.valueOf(value)));
    }

    /** The body becomes this map as a JSON object of strings. */
    public void setRequestBody(Map<String, String> map) {
        jsonBody = GSON.toJson(map);
    }

    /** The body becomes this map as a JSON object; numbers, booleans and strings keep their JSON types. */
    public void setRequestBodyObject(Map<String, Object> map) {
        jsonBody = GSON.toJson(map);
    }
}
