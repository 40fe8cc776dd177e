// Stand-in for the JPush SDK's entry point (cn.jpush.android.api, not served by any registry here):
// init registers this install once and gives it an id that stays (kept in the app's own settings);
// no push server is contacted.
package cn.jpush.android.api;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class JPushInterface {
    private static final String PREFS = "jpush";
    private static final String KEY_ID = "registration_id";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static void init(Context context) {
        SharedPreferences sp = prefs(context);
        if (!sp.contains(KEY_ID)) {
            sp.edit().putString(KEY_ID, UUID.randomUUID().toString().replace("-", "")).apply();
        }
    }

    /** This install's id, "" before init. */
    public static String getRegistrationID(Context context) {
        return prefs(context).getString(KEY_ID, "");
    }
}
