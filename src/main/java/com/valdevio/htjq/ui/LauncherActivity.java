/*
 * Shows the launch screen and moves on to MainActivity only after three independent start-up steps
 * have each reported back: a 1.5 s minimum display timer, a background read of a config file on
 * external storage, and a permission request. Each step ends by calling jumpToMain on the main
 * thread, and that method counts the calls, so the steps may finish in any order. The config read
 * may set MainActivity.debugUrl from the file's first line before the jump happens. check()
 * fetches a launch image address from the server and loads it into imageView.
 */
package com.valdevio.htjq.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.CountDownTimer;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.lorrovik.alib.base.BaseActivity;
import com.lorrovik.alib.base.C;
import com.lorrovik.alib.utils.JumpIntent;
import com.lorrovik.alib.utils.ToastUtils;
import com.lorrovik.alib.utils.permission.PermissionCallback;
import com.lorrovik.alib.utils.permission.PermissionUtil;
import com.valdevio.htjq.R;
import com.valdevio.htjq.okhttp.BaseNetResponse;
import com.valdevio.htjq.okhttp.BaseRequest;
import com.valdevio.htjq.okhttp.NetWork;
import com.valdevio.htjq.okhttp.OnHttpSucceedLitener;
import com.valdevio.htjq.request.NewUserParam;
import com.valdevio.htjq.response.ImageResponse;
import com.valdevio.htjq.utils.APKVersionCodeUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;

/**
 * 启动界面
 */
public class LauncherActivity extends BaseActivity {
    private TextView appVersionTV;
    private ImageView imageView;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_launcher);
        appVersionTV = findViewById(R.id.app_version_TV);
        imageView = findViewById(R.id.image);
        // The three steps start together and run in parallel, so the wait is the slowest of them
        // and never less than the 1.5 s timer.
        minJumpTime();
        readLocalConfig();
        requestPermission();


    }

    @Override
    protected void initControl() {

    }

    @Override
    protected void initData() {
        appVersionTV.setText("V " + APKVersionCodeUtils.getVerName(this));

    }

    @Override
    protected void initListener() {

    }

    // Counts the finished start-up steps (timer, config, permissions); jumps on the third
    private volatile int mTimes = 0;

    /**
     * Synchronized so the read and increment of mTimes cannot interleave if a report ever arrives
     * off the main thread. Example: timer fires (1), config read ends (2), permissions return (3),
     * and only then does the jump happen.
     */
    public synchronized void jumpToMain() {
        mTimes++;
        // Uses equality, so navigation happens once at the third report and never again. A
        // duplicate report from one step still counts as a finished step.
        if (mTimes == 3) {
            JumpIntent.jump(this, MainActivity.class);
            // Finishing removes the launcher, so Back from MainActivity does not return here.
            finish();
        }
    }

    private void minJumpTime() {
        // The tick interval equals the total time, so onTick has nothing to do and only onFinish
        // matters. The timer was created on the main thread, so onFinish reports there.
        new CountDownTimer(1500, 1500) {
            @Override
            public void onTick(long millisUntilFinished) {

            }

            @Override
            public void onFinish() {
                jumpToMain();
            }
        }.start();
    }

    private void readLocalConfig() {
        new Thread(new Runnable() {
            @Override
            public void run() {

                // The folder path is the external storage root plus C.app.file_path. A missing
                // folder is created before the config file inside it is opened.
                File file_wt = new File(Environment.getExternalStorageDirectory().getPath() + C.app.file_path);
                if (!file_wt.exists()) {
                    file_wt.mkdirs();
                    // Sending the broadcast from the UI thread asks the media scanner to index the
                    // new folder, so other apps that browse storage can see it.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Uri uri = Uri.fromFile(file_wt);
                            Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri);
                            sendBroadcast(intent);
                        }
                    });

                }
                // The file is created empty when missing, and an empty file simply yields no debug
                // URL.
                File file = new File(file_wt, "config.txt");

                try {
                    if (!file.exists()) {
                        file.createNewFile();
                    }

                    FileInputStream fileInputStream = new FileInputStream(file);
                    InputStreamReader inputStreamReader = new InputStreamReader(fileInputStream, "UTF-8");
                    BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
                    // Only the first line is read. A null line (empty file) or a line not starting
                    // with "http" leaves debugUrl unchanged, so a line starting "https" is
                    // accepted but one starting "ftp" is ignored.
                    String readLine = bufferedReader.readLine();
                    if (!TextUtils.isEmpty(readLine) && readLine.startsWith("http")) {
                        MainActivity.debugUrl = readLine;
                    }
                    bufferedReader.close();
                } catch (Throwable throwable) {
                    throwable.printStackTrace();
                }
                // The report is posted to the UI thread because this code runs on the worker
                // thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        jumpToMain();
                    }
                });
            }
        }).start();

    }

    /**
     * 请求权限
     */
    private void requestPermission() {
        // The callback receives the permissions that were not granted. A non-empty array shows a
        // toast, and in every case the step reports as finished, so refusing a permission does not
        // stop the app from starting.
        PermissionUtil.with(this)
                .callback(new PermissionCallback() {
                    @Override
                    public void callback(String[] arr) {
                        if (!PermissionUtil.arrayIsEmpty(arr)) {
                            ToastUtils.show("有未允许的权限");
                        }
                        jumpToMain();
                    }
                })
                .xml()
                .request();

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, final int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The system result is passed on to PermissionUtil. This activity reacts to it through the
        // callback registered in requestPermission.
        PermissionUtil.handleResult(requestCode, permissions, grantResults);

    }


    public void check() {
        // The launchImage request carries a NewUserParam. On success the response's dictKey is
        // loaded by Glide as the image source, tied to this activity's lifecycle. Only a success
        // listener is given.
        BaseRequest baseRequest = new BaseRequest("modules/dict/launchImage", "");
        baseRequest.setParams(new NewUserParam());
        NetWork.request(baseRequest, new ImageResponse(), new OnHttpSucceedLitener() {
            @Override
            public void succeed(BaseNetResponse response) {
                ImageResponse imageResponse = (ImageResponse) response;
                Glide.with(LauncherActivity.this).load(imageResponse.getData().getDictKey()).into(imageView);
                Log.d("1", "加载图片");

            }
        });

    }

}
