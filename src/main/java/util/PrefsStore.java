package util;

import android.content.Context;

/**
 * The locker's own settings (the password), kept in their own preferences file.
 */
public class PrefsStore {
    /**
     * Both get and put use this file, so renaming it drops every stored value.
     */
    private static final String FILE = "locker";

    /** The stored value, or "" when nothing is stored under the key. */
    public static String get(Context context, String key) {
        return context.getSharedPreferences(FILE, Context.MODE_PRIVATE).getString(key, "");
    }

    public static void put(Context context, String key, String value) {
        // apply writes to disk later, but a get right after it already returns the new value.
        context.getSharedPreferences(FILE, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }
}
