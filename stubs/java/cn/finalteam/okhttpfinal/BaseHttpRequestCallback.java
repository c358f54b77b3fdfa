// Stand-in for the okhttpfinal library (cn.finalteam.okhttpfinal, not served by any reachable registry), over OkHttp 3: only the members this project calls.
package cn.finalteam.okhttpfinal;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.lang.reflect.TypeVariable;
import java.util.HashMap;
import java.util.Map;

/**
 * Result of an HttpTask, called on the main thread. The response body is parsed into T, the type argument this
 * callback's class gives (through its superclasses); T = String gets the raw body.
 */
public class BaseHttpRequestCallback<T> {

    public void onStart() {
    }

    public void onFinish() {
    }

    public void onSuccess(T t) {
    }

    /** errorCode is the HTTP status, 1001 for an I/O failure or 1002 for an unreadable body; msg is never null. */
    public void onFailure(int errorCode, String msg) {
    }

    /** T as bound by the concrete class; String when it is left open. */
    Type responseType() {
        Map<TypeVariable<?>, Type> bound = new HashMap<>();
        for (Class<?> c = getClass(); c != BaseHttpRequestCallback.class; c = c.getSuperclass()) {
            Type sup = c.getGenericSuperclass();
            if (sup instanceof ParameterizedType) {
                Type[] args = ((ParameterizedType) sup).getActualTypeArguments();
                TypeVariable<?>[] vars = c.getSuperclass().getTypeParameters();
                for (int i = 0; i < args.length; i++) {
                    bound.put(vars[i], bound.containsKey(args[i]) ? bound.get(args[i]) : args[i]);
                }
            }
        }
        Type t = bound.get(BaseHttpRequestCallback.class.getTypeParameters()[0]);
        return t == null || t instanceof TypeVariable ? String.class : t;
    }
}
