package cn.fendetra.angelguiderdoc.http;

import cn.fendetra.angelguiderdoc.app.AngelGuiderApplication;
import cn.finalteam.okhttpfinal.BaseHttpRequestCallback;
import cn.finalteam.okhttpfinal.FileDownloadCallback;
import cn.finalteam.okhttpfinal.FileDownloadTask;
import cn.finalteam.okhttpfinal.HttpTask;
import cn.finalteam.okhttpfinal.HttpTaskHandler;
import cn.finalteam.okhttpfinal.Method;
import cn.finalteam.okhttpfinal.OkHttpCallManager;
import cn.finalteam.okhttpfinal.RequestParams;
import cn.finalteam.toolsfinal.StringUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

/**
 * Base for the typed API helpers. Every verb ends in executeRequest, which attaches the token from
 * the application's user info.
 */
@SuppressWarnings("unused")
public class HttpRequest {

    private final AngelGuiderApplication mApplication;
    /**
     * Holds only the token of the most recent request; it is overwritten on every call.
     */
    private String token;

    protected HttpRequest(AngelGuiderApplication application){
        this.mApplication = application;
    }
    /**
     * Cancle by url
     * 取消请求
     * @param url 请求地址
     */
    public static void cancel(String url) {
        // Empty URLs are ignored. The registry entry is removed even when no live call is found.
        if (!StringUtils.isEmpty(url)) {
            Call call = OkHttpCallManager.getInstance().getCall(url);
            if (call != null) {
                call.cancel();
            }

            OkHttpCallManager.getInstance().removeCall(url);
        }
    }

    /**
     * Download file
     * 下载文件
     * @param url 文件链接
     * @param target 文件保存目标地址
     */
    public static void download(String url, File target) {
        download(url, target, null);
    }

    /**
     * Download file
     * 下载文件
     * @param url 文件链接
     * @param target 文件保存目标地址
     */
    public static void download(String url, File target, FileDownloadCallback callback) {
        // Does nothing for an empty URL or a null target; the callback may be null.
        if (!StringUtils.isEmpty(url) && target != null) {
            FileDownloadTask task = new FileDownloadTask(url, target, callback);
            task.execute();
        }
    }

    /**
     * get request
     * @param url 请求地址
     */
    public void get(String url) {
        get(url, null, null);
    }

    /**
     * get request
     * @param url 请求地址
     * @param params 请求参数
     */
    public void get(String url, RequestParams params) {
        get(url, params, null);
    }

    /**
     * get request
     * @param url 请求地址
     * @param callback 请求回调
     */
    public void get(String url, BaseHttpRequestCallback callback) {
        get(url, null, callback);
    }

    /**
     * get request
     * @param url 请求地址
     * @param params 请求参数
     * @param callback 请求回调
     */
    public void get(String url, RequestParams params, BaseHttpRequestCallback callback) {
        // All get overloads end here, with a missing params or callback passed on as null.
        executeRequest(Method.GET, url, params, callback);
    }

    /**
     * post request
     * @param url 请求地址
     */
    public void post(String url) {
        post(url, null, null);
    }

    /**
     * post request
     * @param url 请求地址
     * @param params 请求参数
     */
    public void post(String url, RequestParams params) {
        post(url, params, null);
    }

    /**
     * post request
     * @param url 请求地址
     * @param callback 请求回调
     */
    public void post(String url, BaseHttpRequestCallback callback) {
        post(url, null, callback);
    }

    /**
     * post request
     * @param url 请求地址
     * @param params 请求参数
     * @param callback 请求回调
     */
    public void post(String url, RequestParams params, BaseHttpRequestCallback callback) {
        executeRequest(Method.POST, url, params, callback);
    }

    /**
     * put request
     * @param url 请求地址
     */
    public void put(String url) {
        put(url, null, null);
    }

    /**
     * put request
     * @param url 请求地址
     * @param params 请求参数
     */
    public void put(String url, RequestParams params) {
        put(url, params, null);
    }

    /**
     * put request
     * @param url 请求地址
     * @param callback 请求回调
     */
    public void put(String url, BaseHttpRequestCallback callback) {
        put(url, null, callback);
    }

    /**
     * put request
     * @param url 请求地址
     * @param params 请求参数
     * @param callback 请求回调
     */
    public void put(String url, RequestParams params, BaseHttpRequestCallback callback) {
        executeRequest(Method.PUT, url, params, callback);
    }

    /**
     * delete request
     * @param url 请求地址
     */
    public void delete(String url) {
        delete(url, null, null);
    }

    /**
     * delete request
     * @param url 请求地址
     * @param params 请求参数
     */
    public void delete(String url, RequestParams params) {
        delete(url, params, null);
    }

    /**
     * delete request
     * @param url 请求地址
     * @param callback 请求回调
     */
    public void delete(String url, BaseHttpRequestCallback callback) {
        delete(url, null, callback);
    }

    /**
     * delete request
     * @param url 请求地址
     * @param params 请求参数
     * @param callback 请求回调
     */
    public void delete(String url, RequestParams params, BaseHttpRequestCallback callback) {
        executeRequest(Method.DELETE, url, params, callback);
    }

    /**
     * head request
     * @param url 请求地址
     */
    public void head(String url) {
        head(url, null, null);
    }

    /**
     * head request
     * @param url 请求地址
     * @param params 请求参数
     */
    public void head(String url, RequestParams params) {
        head(url, params, null);
    }

    /**
     * head request
     * @param url 请求地址
     * @param callback 请求回调
     */
    public void head(String url, BaseHttpRequestCallback callback) {
        head(url, null, callback);
    }

    /**
     * head request
     * @param url 请求地址
     * @param params 请求参数
     * @param callback 请求回调
     */
    public void head(String url, RequestParams params, BaseHttpRequestCallback callback) {
        executeRequest(Method.HEAD, url, params, callback);
    }

    /**
     * patch request
     * @param url 请求地址
     */
    public void patch(String url) {
        patch(url, null, null);
    }

    /**
     * patch request
     * @param url 请求地址
     * @param params 请求参数
     */
    public void patch(String url, RequestParams params) {
        patch(url, params, null);
    }

    /**
     * patch request
     * @param url 请求地址
     * @param callback 请求回调
     */
    public void patch(String url, BaseHttpRequestCallback callback) {
        patch(url, null, callback);
    }

    /**
     * patch request
     * @param url 请求地址
     * @param params 请求参数
     * @param callback 请求回调
     */
    public void patch(String url, RequestParams params, BaseHttpRequestCallback callback) {
        executeRequest(Method.PATCH, url, params, callback);
    }

    private void executeRequest(Method method, String url, RequestParams params, BaseHttpRequestCallback callback) {
        // An empty URL is dropped silently: no task starts and the callback is never invoked.
        if (!StringUtils.isEmpty(url)) {
            // The token is read fresh on each request, so a change in user info applies to the
            // next call. getUserInfo() must not return null here.
            token = mApplication.getUserInfo().getToken();

            // Overloads without params arrive here with null; a bare RequestParams still carries
            // the auth header.
            if (params == null) {
                params = new RequestParams();
            }
            params.addHeader("auth-token", token);

            HttpTask task = new HttpTask(method, url, params, callback);
            task.execute();
        }
    }

    /**
     * remove by key
     * Call this method from onDestory.
     */
    public void removeTask(String key) {
        // For each task in the key's list, the OkHttp call is cancelled by URL and the task itself
        // is cancelled. Then the whole list is dropped from the shared map.
        Map<String, List<HttpTask>> httpTaskMap = HttpTaskHandler.getInstance().getTask();
        if (httpTaskMap.containsKey(key)) {
            List<HttpTask> tasks = httpTaskMap.get(key);
            if (tasks != null && tasks.size() > 0) {
                for (HttpTask task : tasks) {
                    cancel(task.getUrl());
                    if (!task.isCancelled()) {
                        task.cancel(true);
                    }
                }
            }

            httpTaskMap.remove(key);
        }
    }

    /**
     * remove no key
     * 删除在没有提供 httpKey 值时的 OkHttpRequest
     * Call this method from onDestory.
     */
    public void removeAllDefaultRequest() {
        Map<String, List<HttpTask>> httpTaskMap = HttpTaskHandler.getInstance().getTask();
        String key = HttpTask.DEFAULT_HTTP_TASK_KEY;
        if (httpTaskMap.containsKey(key)) {
            List<HttpTask> tasks = httpTaskMap.get(key);
            if (tasks != null && tasks.size() > 0) {
                for (HttpTask task : tasks) {
                    cancel(task.getUrl());
                    if (!task.isCancelled()) {
                        task.cancel(true);
                    }
                }
            }

            httpTaskMap.remove(key);
        }
    }

    /**
     * remove all
     * 删除全部 key 下的 OkHttpRequest
     * Call this method from onDestory.
     */
    public void removeAllRequest() {
        Map<String, List<HttpTask>> httpTaskMap = HttpTaskHandler.getInstance().getTask();
        for (String key : new ArrayList<>(httpTaskMap.keySet())) {
            removeTask(key);
        }
    }
}
