// Stand-in for the okhttpfinal library (cn.finalteam.okhttpfinal, not served by any reachable registry), over OkHttp 3: only the members this project calls.
package cn.finalteam.okhttpfinal;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.Call;

/** The running OkHttp call of each URL. */
public class OkHttpCallManager {
    private static final OkHttpCallManager INSTANCE = new OkHttpCallManager();
    private final Map<String, Call> calls = new ConcurrentHashMap<>();

    public static OkHttpCallManager getInstance() {
        return INSTANCE;
    }

    public void addCall(String url, Call call) {
        calls.put(url, call);
    }

    public Call getCall(String url) {
        return calls.get(url);
    }

    public void removeCall(String url) {
        calls.remove(url);
    }

    /** Removes the entry only while it still belongs to this call. */
    void removeCall(String url, Call call) {
        calls.remove(url, call);
    }
}
