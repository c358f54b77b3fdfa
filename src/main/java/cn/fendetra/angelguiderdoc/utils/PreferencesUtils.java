package cn.fendetra.angelguiderdoc.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * SharedPreferences access. Single values live in one file; save/getObjectFromSp keep an object
 * in a file named after its class, one string entry per field, read back through FieldUtils.
 */
public class PreferencesUtils {

    private static final String PREFERENCE_NAME = "angelguiderdoc";

    private static SharedPreferences sp(Context context) {
        return context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
    }

    private static SharedPreferences objectSp(Context context, Class<?> cls) {
        return context.getSharedPreferences(cls.getName(), Context.MODE_PRIVATE);
    }

    /**
     * Null when nothing is stored under key.
     */
    public static String getString(Context context, String key) {
        return sp(context).getString(key, null);
    }

    public static boolean putString(Context context, String key, String value) {
        return sp(context).edit().putString(key, value).commit();
    }

    public static boolean getBoolean(Context context, String key, boolean defaultValue) {
        return sp(context).getBoolean(key, defaultValue);
    }

    public static boolean putBoolean(Context context, String key, boolean value) {
        return sp(context).edit().putBoolean(key, value).commit();
    }

    /**
     * Stores every instance field of object as text under its field name. A null field removes
     * its entry, so saving a fresh object clears what was stored before. Dates are written in the
     * pattern FieldUtils parses.
     */
    public static void save(Context context, Object object) throws IllegalAccessException {
        SharedPreferences.Editor editor = objectSp(context, object.getClass()).edit();
        for (Field field : object.getClass().getDeclaredFields()) {
            if (Modifier.isStatic(field.getModifiers())) {
                continue;
            }
            field.setAccessible(true);
            Object value = field.get(object);
            if (value == null) {
                editor.remove(field.getName());
            } else if (value instanceof Date) {
                editor.putString(field.getName(),
                        new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format((Date) value));
            } else {
                editor.putString(field.getName(), String.valueOf(value));
            }
        }
        editor.commit();
    }

    /**
     * Creates a new instance of cls (through its no-argument constructor) and sets each field that
     * has a stored entry. Never null: with nothing stored, the fresh instance is returned as is.
     */
    public static <T> T getObjectFromSp(Context context, Class<T> cls)
            throws InstantiationException, IllegalAccessException {
        T object = cls.newInstance();
        SharedPreferences sp = objectSp(context, cls);
        for (Field field : cls.getDeclaredFields()) {
            if (Modifier.isStatic(field.getModifiers()) || !sp.contains(field.getName())) {
                continue;
            }
            FieldUtils.setValueToField(field, object, sp.getString(field.getName(), null));
        }
        return object;
    }
}
