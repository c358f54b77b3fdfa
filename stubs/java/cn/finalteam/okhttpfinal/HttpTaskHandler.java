// Stand-in for the okhttpfinal library (cn.finalteam.okhttpfinal, not served by any reachable registry), over OkHttp 3: only the members this project calls.
package cn.finalteam.okhttpfinal;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/** The live HttpTasks, grouped by their params' task key. */
public class HttpTaskHandler {
    private static final HttpTaskHandler INSTANCE = new HttpTaskHandler();
    private final Map<String, List<HttpTask>> tasks = new ConcurrentHashMap<>();

    public static HttpTaskHandler getInstance() {
        return INSTANCE;
    }

    public Map<String, List<HttpTask>> getTask() {
        return tasks;
    }

    void add(String key, HttpTask task) {
        List<HttpTask> list = tasks.get(key);
        if (list == null) {
            list = new CopyOnWriteArrayList<>();
            tasks.put(key, list);
        }
        list.add(task);
    }

    void remove(String key, HttpTask task) {
        List<HttpTask> list = tasks.get(key);
        if (list != null) {
            list.remove(task);
        }
    }
}
