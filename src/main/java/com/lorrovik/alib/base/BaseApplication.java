/*
 * Application subclass that keeps static handles to itself, its context and the most recently
 * resumed BaseActivity, so code without a Context can reach them. attachBaseContext installs
 * MultiDex first; onCreate then stores the statics and initialises crash handling, networking and
 * the X5 web core in that order.
 */
package com.lorrovik.alib.base;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import androidx.multidex.MultiDex;

import com.tencent.smtt.sdk.QbSdk;
import com.lorrovik.alib.networks.commons.NetWork;
import com.lorrovik.alib.utils.CrashHandler;

public class BaseApplication extends Application {

    public static final String TAG = "BaseApplication";
    private static Context context;
    private static BaseApplication mApplication;
    private static BaseActivity baseActivity;

    @Override
    public void onCreate() {
        super.onCreate();
        // The static getters return null until this line has run.
        context = this;
        mApplication = this;
        CrashHandler.init();
        NetWork.init();
        //初始化x5内核环境
        QbSdk.PreInitCallback cb = new QbSdk.PreInitCallback() {
            @Override
            public void onViewInitFinished(boolean b) {
                Log.d(TAG, " onViewInitFinished is " + b);
            }

            @Override
            public void onCoreInitFinished() {
            }
        };
        // The callback only logs whether view initialisation succeeded; core completion is
        // ignored.
        QbSdk.initX5Environment(getApplicationContext(), cb);
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Runs before onCreate, so classes in secondary dex files can be loaded by the time
        // onCreate initialises the libraries.
        MultiDex.install(this);
    }

    public static Context getContext() {
        return context;
    }

    public static Application getApplication() {
        return mApplication;
    }

    public static BaseActivity getBaseActivity() {
        return baseActivity;
    }

    public static void setBaseActivity(BaseActivity activity) {
        baseActivity = activity;
    }
}
