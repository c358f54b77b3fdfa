// Stand-in for the okhttpfinal library (cn.finalteam.okhttpfinal, not served by any reachable registry), over OkHttp 3: only the members this project calls.
package cn.finalteam.okhttpfinal;

/** One form field: a name and a string value. */
public class Part {
    final String key;
    final String value;

    public Part(String key, String value) {
        this.key = key;
        this.value = value;
    }
}
