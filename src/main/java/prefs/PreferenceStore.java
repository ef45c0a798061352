/*
 * Gives static access to the app's default SharedPreferences through PreferenceManager. The
 * private constructor stops instantiation.
 */
package prefs;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * 앱 기본 SharedPreferences(패키지명_preferences) 접근자.
 */
public final class PreferenceStore {
    private PreferenceStore() {
    }

    public static SharedPreferences get(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }
}
