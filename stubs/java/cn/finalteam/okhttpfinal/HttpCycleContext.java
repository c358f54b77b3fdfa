// Stand-in for the okhttpfinal library (cn.finalteam.okhttpfinal, not served by any reachable registry), over OkHttp 3: only the members this project calls.
package cn.finalteam.okhttpfinal;

/** Names the group a request's task is filed under in HttpTaskHandler. */
public interface HttpCycleContext {
    String getHttpTaskKey();
}
