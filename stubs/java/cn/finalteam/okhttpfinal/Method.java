// Stand-in for the okhttpfinal library (cn.finalteam.okhttpfinal, not served by any reachable registry), over OkHttp 3: only the members this project calls.
package cn.finalteam.okhttpfinal;

public enum Method {
    GET, POST, PUT, DELETE, HEAD, PATCH
}
