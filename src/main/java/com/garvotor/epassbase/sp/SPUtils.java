package com.garvotor.epassbase.sp;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Description：
 * <p>SharedPreferences存取，所有状态都保存在这里</p>
 */
public class SPUtils {
    /** Shared with the sign-in, which stores the JWT, app id and key. */
    public static final String FILE_NAME = "bambooclound_data";

    /**
     * Stores a Boolean as a boolean, any other value as its String.
     */
    public static void put(Context context, String key, Object object) {
        SharedPreferences.Editor editor = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE).edit();
        if (object instanceof Boolean) {
            editor.putBoolean(key, (Boolean) object);
        } else {
            // Any non-Boolean value is stored as text: 5 is stored as "5", and null as "null".
            editor.putString(key, String.valueOf(object));
        }
        // apply updates the in-memory values at once, so a get right after sees the new value; the
        // disk write follows later.
        editor.apply();
    }

    /**
     * The stored value as the default's type (Boolean or String), or the default.
     */
    public static Object get(Context context, String key, Object defaultObject) {
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        if (defaultObject instanceof Boolean) {
            // A key stored as a String and read with a Boolean default throws ClassCastException.
            return sp.getBoolean(key, (Boolean) defaultObject);
        }
        // Any default that is not a Boolean is cast to String, so an Integer default throws.
        return sp.getString(key, (String) defaultObject);
    }

    /**
     * Whether requests and answers use the encrypted transport; false unless set.
     */
    public static boolean isEncrytContent(Context context) {
        // Only a Boolean put reads back here; put with "true" stores text, and this cast then
        // fails.
        return (Boolean) get(context, "bambooclound_encryt_content", false);
    }
}
