// Stand-in for the JPush SDK's common service (cn.jpush.android.service, not served here): the
// Service the app extends and declares so the push SDK has a process to run in. Nothing binds to it
// and it holds no connection: no push server is contacted.
package cn.jpush.android.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class JCommonService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
