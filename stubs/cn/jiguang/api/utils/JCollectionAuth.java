// Stand-in for the JPush (Jiguang) SDK's data-collection consent (cn.jiguang.api.utils, not served
// here): setAuth keeps the user's choice in the same settings file as the JPush stand-in; nothing is
// collected or sent.
package cn.jiguang.api.utils;

import android.content.Context;

public class JCollectionAuth {
    public static void setAuth(Context context, boolean auth) {
        context.getSharedPreferences("jpush", Context.MODE_PRIVATE).edit().putBoolean("collection_auth", auth).apply();
    }
}
