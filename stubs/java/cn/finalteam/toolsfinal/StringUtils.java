// Stand-in for the toolsfinal library (cn.finalteam.toolsfinal, not served by any reachable registry): only the members this project calls.
package cn.finalteam.toolsfinal;

public class StringUtils {

    /** True for null or a zero-length string. */
    public static boolean isEmpty(CharSequence s) {
        return s == null || s.length() == 0;
    }
}
