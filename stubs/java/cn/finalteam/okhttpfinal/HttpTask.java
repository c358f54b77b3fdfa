// Stand-in for the okhttpfinal library (cn.finalteam.okhttpfinal, not served by any reachable registry), over OkHttp 3: only the members this project calls.
package cn.finalteam.okhttpfinal;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * One request, run on OkHttp's own threads; its callback is called on the main thread, not at all once cancelled.
 * Form parts go into the query for GET/HEAD/DELETE or when a JSON body is set, otherwise into a form body.
 */
public class HttpTask {
    public static final String DEFAULT_HTTP_TASK_KEY = "DEFAULT_HTTP_TASK_KEY";
    static final int ERROR_IO = 1001;
    static final int ERROR_BODY = 1002;
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    private static final Gson GSON = new Gson();

    private final Method method;
    private final String url;
    private final RequestParams params;
    @SuppressWarnings("rawtypes")
    private final BaseHttpRequestCallback callback;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private volatile boolean cancelled;
    private volatile Call call;

    @SuppressWarnings("rawtypes")
    public HttpTask(Method method, String url, RequestParams params, BaseHttpRequestCallback callback) {
        this.method = method;
        this.url = url;
        this.params = params == null ? new RequestParams() : params;
        this.callback = callback;
    }

    public String getUrl() {
        return url;
    }

    public boolean isCancelled() {
        return cancelled;
    }

    /**
     * The mayInterruptIfRunning argument is ignored in this stub, which only flags the task and
     * cancels its OkHttp call. The real task is an Android AsyncTask, whose inherited cancel(true)
     * also interrupts the thread running it.
     */
    public boolean cancel(boolean mayInterruptIfRunning) {
        if (cancelled) {
            return false;
        }
        cancelled = true;
        if (call != null) {
            call.cancel();
        }
        return true;
    }

    public void execute() {
        HttpTaskHandler.getInstance().add(params.taskKey, this);
        onMain(false, () -> callback.onStart());
        final OkHttpFinalConfiguration config = OkHttpFinal.getInstance().getConfiguration();
        Request request;
        try {
            request = buildRequest(config);
        } catch (IllegalArgumentException e) {
            fail(ERROR_IO, messageOf(e));
            return;
        }
        call = OkHttpFinal.getInstance().getClient().newCall(request);
        OkHttpCallManager.getInstance().addCall(url, call);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call c, IOException e) {
                log(config, "failed: " + e);
                fail(ERROR_IO, messageOf(e));
            }

            @Override
            public void onResponse(Call c, Response response) {
                log(config, "HTTP " + response.code());
                try (ResponseBody body = response.body()) {
                    String text = body == null ? "" : body.string();
                    if (response.isSuccessful()) {
                        succeed(text);
                    } else {
                        fail(response.code(), errorMessage(text, response.message()));
                    }
                } catch (IOException e) {
                    fail(ERROR_IO, messageOf(e));
                }
            }
        });
    }

    private Request buildRequest(OkHttpFinalConfiguration config) {
        List<Part> parts = new ArrayList<>(config.commonParams);
        parts.addAll(params.parts);
        HttpUrl.Builder httpUrl = HttpUrl.get(url).newBuilder();
        RequestBody body = null;
        boolean hasBody = method == Method.POST || method == Method.PUT || method == Method.PATCH;
        if (hasBody && params.jsonBody == null) {
            FormBody.Builder form = new FormBody.Builder();
            for (Part part : parts) {
                form.add(part.key, part.value);
            }
            body = form.build();
        } else {
            for (Part part : parts) {
                httpUrl.addQueryParameter(part.key, part.value);
            }
            if (params.jsonBody != null && (hasBody || method == Method.DELETE)) {
                body = RequestBody.create(JSON, params.jsonBody);
            }
        }
        return new Request.Builder()
                .url(httpUrl.build())
                .headers(config.commonHeaders.newBuilder().addAll(params.headers.build()).build())
                .method(method.name(), body)
                .build();
    }

    @SuppressWarnings("unchecked")
    private void succeed(String text) {
        Object result = null;
        if (callback != null) {
            Type type = callback.responseType();
            try {
                result = type == String.class ? text : GSON.fromJson(text, type);
            } catch (RuntimeException ignored) {
                // handled below as an unreadable body
            }
            if (result == null) {
                fail(ERROR_BODY, "Unreadable response body");
                return;
            }
        }
        final Object parsed = result;
        onMain(true, () -> callback.onSuccess(parsed));
    }

    private void fail(int code, String msg) {
        onMain(true, () -> callback.onFailure(code, msg));
    }

    /** Runs the callback step on the main thread unless cancelled; the last step also unregisters the task. */
    private void onMain(boolean last, Runnable step) {
        handler.post(() -> {
            if (last) {
                if (call != null) {
                    OkHttpCallManager.getInstance().removeCall(url, call);
                }
                HttpTaskHandler.getInstance().remove(params.taskKey, this);
            }
            if (callback == null || cancelled || (call != null && call.isCanceled())) {
                return;
            }
            step.run();
            if (last) {
                callback.onFinish();
            }
        });
    }

    /** The body's "message" field when it is a JSON object that has one, else the body, else the status text. */
    private static String errorMessage(String body, String statusText) {
        try {
            JsonElement json = JsonParser.parseString(body);
            if (json.isJsonObject() && json.getAsJsonObject().has("message")
                    && json.getAsJsonObject().get("message").isJsonPrimitive()) {
                return json.getAsJsonObject().get("message").getAsString();
            }
        } catch (RuntimeException ignored) {
            // not JSON
        }
        return body.isEmpty() ? statusText : body;
    }

    private static String messageOf(Exception e) {
        return e.getMessage() != null ? e.getMessage() : e.toString();
    }

    private void log(OkHttpFinalConfiguration config, String what) {
        if (config.debug) {
            Log.d("OkHttpFinal", method + " " + url + " " + what);
        }
    }
}
