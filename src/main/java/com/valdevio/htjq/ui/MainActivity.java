/*
 * Hosts a web app in an X5 web page activity and gives its JavaScript native features through a
 * DSBridge object: sharing, payment, dialing, push binding, speech, image upload, QR scanning and
 * saving, app updates, badge counts and stored user data. Bridge calls may arrive off the UI
 * thread, so any work that touches the UI or starts an activity is posted to mHandler as a
 * Message, and its what code (1 to 8) picks a branch in handleMessage. Results go back to the page
 * through the CompletionHandler passed with each call. For slow steps that handler is kept in
 * uploadCompletionHandler or payCompletionHandler until the step finishes; other updates go
 * through callHandler on the web view. Startup asks for a launch image, loads the page, registers
 * the bridge and this activity, and reports a new or upgraded install once.
 */
package com.valdevio.htjq.ui;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

import cn.jiguang.api.utils.JCollectionAuth;
import cn.jpush.android.api.JPushInterface;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alipay.sdk.app.PayTask;
import com.lorrovik.alib.base.C;
import com.orhanobut.logger.Logger;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.lorrovik.alib.ui.photopicker.dialog.PhotoPicker;
import com.lorrovik.alib.ui.photopicker.model.Photo;
import com.lorrovik.alib.ui.web.interfaces.OnLoadOverListener;
import com.lorrovik.alib.ui.web.x5web.WebPageX5Activity;
import com.lorrovik.alib.utils.PhoneUtil;
import com.lorrovik.alib.utils.SharePreUtil;
import com.lorrovik.alib.utils.ToastUtils;
import com.lorrovik.alib.utils.download.DownLoadListener;
import com.lorrovik.alib.utils.download.DownLoadUtil;
import com.lorrovik.alib.utils.download.FileOpen;
import com.lorrovik.alib.utils.permission.PermissionCallback;
import com.lorrovik.alib.utils.permission.PermissionUtil;
import com.lorrovik.alib.utils.statusbar.StatusBarUtil;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.valdevio.htjq.base.Constnce;
import com.valdevio.htjq.listener.XFlistener;
import com.valdevio.htjq.mapper.CheckNewUserMapper;
import com.valdevio.htjq.mapper.ShareMapper;
import com.valdevio.htjq.mapper.TokenMapper;
import com.valdevio.htjq.mapper.WeChatMapper;
import com.valdevio.htjq.mapper.XFMapper;
import com.valdevio.htjq.okhttp.BaseNetResponse;
import com.valdevio.htjq.okhttp.BaseRequest;
import com.valdevio.htjq.okhttp.NetWork;
import com.valdevio.htjq.okhttp.OnHttpErrorListener;
import com.valdevio.htjq.okhttp.OnHttpSucceedLitener;
import com.valdevio.htjq.okhttp.UploadRequest;
import com.valdevio.htjq.receiver.MessageReceiver;
import com.valdevio.htjq.request.JPushParam;
import com.valdevio.htjq.request.NewUserParam;
import com.valdevio.htjq.response.ImageResponse;
import com.valdevio.htjq.response.JPushIdResponse;
import com.valdevio.htjq.response.UpLoadResponse;
import com.valdevio.htjq.utils.APKVersionCodeUtils;
import com.valdevio.htjq.utils.AppShortCutUtil;
import com.valdevio.htjq.utils.CarOnlyIdUtils;
import com.valdevio.htjq.utils.DeviceIdUtil;
import com.valdevio.htjq.utils.FileChooser;
import com.valdevio.htjq.utils.KqwSpeechSynthesizer;
import com.valdevio.htjq.utils.ScanUtils;
import com.valdevio.htjq.utils.StringToQRCode;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import wendu.dsbridge.CompletionHandler;

public class MainActivity extends WebPageX5Activity implements Handler.Callback, XFlistener, OnLoadOverListener {

    /**
     * GUIDE_TAG_KEY and GUIDE_TAG_VALUE form an entry in the package-named SharedPreferences.
     * firstUse stays true until agreePrivacy writes exactly this value under this key.
     */
    static final String GUIDE_TAG_KEY = "first_use";
    static final String GUIDE_TAG_VALUE = "true_first_uses";
    public static final String TAG = MainActivity.class.getSimpleName();
    /**
     * Created while the activity is constructed on the main thread, so every message posted here
     * is handled on the main looper by handleMessage.
     */
    private Handler mHandler = new Handler(this);
    /**
     * Holds the last download percentage sent to the page. It starts at -1 so that a first report
     * of 0 still goes through.
     */
    private int nowProgress = -1;
    /**
     * Points into list at the speech chunk now playing. startXF resets it to 0 and complete()
     * moves it forward.
     */
    int listIndex = 0;


    private KqwSpeechSynthesizer kqwSpeechSynthesizer;
    /**
     * Start URL used as given, without the status-bar query, but only when Constnce.ip is null.
     */
    public static String debugUrl;

    @Override
    protected void onWebPagePrepared() {
        // The launch image is hidden by whichever comes first: this 3-second timer or onLoadOver.
        // Both call ccancleAD.
        check();
        //countDownTimer定时器3s进行倒计时
        new CountDownTimer(3000, 3000) {
            @Override
            public void onTick(long millisUntilFinished) {

            }

            @Override
            public void onFinish() {
                Log.d(TAG, "定时器完成");
                ccancleAD();
            }
        }.start();
        setShowNativeTitle(false);
        Log.d(TAG, "设备id" + CarOnlyIdUtils.getDevice(this));
        Log.d(TAG, "设备id" + DeviceIdUtil.getDeviceId(this));
        // Passes the status-bar height so the page can pad its layout. A height of 72 gives
        // "#/?status_height=72&platform=android".
        String query = "#/?status_height=" + StatusBarUtil.getStatusBarHeight(this) + "&platform=android";
        // Order of choice: a set Constnce.ip is loaded over http with the query, then debugUrl
        // unchanged, then the built-in address with the query.
        loadUrl(Constnce.ip != null ? "http://" + Constnce.ip + query : debugUrl != null ? debugUrl : "https://webapp.example/app/" + query);
        addDSBridge(new DSBridge(), null);
        // Static reference through which MessageReceiver can reach this activity. onDestroy clears
        // it.
        MessageReceiver.mainActivity = this;
        addOnLoadOverListener(this);
        String newUser = SharePreUtil.getInstance().getString("newUser");
        Log.d("第一次使用", newUser + "++");
        kqwSpeechSynthesizer = new KqwSpeechSynthesizer(this);
        // Registers this activity as the listener so complete() is called after each synthesis and
        // can chain the next chunk.
        kqwSpeechSynthesizer.setxFlistener(this);
        // An empty stored record means the install was never reported. Otherwise
        // APKVersionCodeUtils.checkUser judges the stored record and decides whether to report
        // again.
        if (TextUtils.isEmpty(newUser)) {
            requestNewUserNetWork();
        } else {
            CheckNewUserMapper newUserMapper = JSON.parseObject(newUser, CheckNewUserMapper.class);
            if (APKVersionCodeUtils.checkUser(this, newUserMapper)) {
                requestNewUserNetWork();
            }
        }
    }

    @Override
    protected boolean onBackDown() {
        String url = tBaseWebViewClient.getCurrentUrl();
        // On the top-level routes (root, news list, member, mine) the back key leaves the web
        // page. Elsewhere false is returned so the base class handles back.
        if (!TextUtils.isEmpty(url) && (url.endsWith("/") || url.endsWith("/news-list") || url.endsWith("/member") || url.endsWith("/mine"))) {
            ExitWebPage();
            return true;
        }
        return false;
    }


    /**
     * Reports the download with an empty token. Only success is handled, in onNetSucceed; failures
     * are not handled here.
     */
    private void requestNewUserNetWork() {
        BaseRequest baseRequest = new BaseRequest("/modules/downloads/amount", "");
        NewUserParam userParam = new NewUserParam();
        baseRequest.setParams(userParam);
        NetWork.request(baseRequest, new BaseNetResponse(), response -> onNetSucceed(response));
    }

    private void onNetSucceed(BaseNetResponse response) {
        // The record is written only when the server returns code "0". It stores the current
        // version code with new=false, which is what checkUser reads on the next launch.
        if ("0".equals(response.getCode())) {
            CheckNewUserMapper userMapper = new CheckNewUserMapper();
            userMapper.setVersion(APKVersionCodeUtils.getVersionCode(this));
            userMapper.setNew(false);
            SharePreUtil.getInstance().putString("newUser", JSON.toJSONString(userMapper));
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the static reference only if it still points here, so destroying an older
        // instance leaves a newer one registered.
        if (MessageReceiver.mainActivity == this) MessageReceiver.mainActivity = null;
    }

    public void callReceiveMsg() {
        // Calls the page's receiveMsg JavaScript handler with a fixed notice text.
        getWebView().callHandler("receiveMsg", new Object[]{"收到一条推送消息"});
    }

    public void openWeChat(String appId, String wxId, String path) {
        // Builds a launch request for the release build of the mini program named by its raw id.
        // An empty path is not set, so it opens at its default page.
        IWXAPI api = WXAPIFactory.createWXAPI(this, appId);
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = wxId; // 填小程序原始id
        if (!TextUtils.isEmpty(path)) {
            req.path = path;                  ////拉起小程序页面的可带参路径，不填默认拉起小程序首页
        }
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 可选打开 开发版，体验版和正式版
        api.sendReq(req);
    }

    /**
     * 登陆后提交别名绑定给服务器
     *
     * @param type
     */
    public void savePushID(String type, String pushId, String token) {
        // Binds the push registration id to the logged-in user's token. The success callback is
        // empty and errors are only logged.
        BaseRequest baseRequest = new BaseRequest("modules/person/savePushId", token);
        JPushParam param = new JPushParam();
        param.setPlatform(type);
        param.setPushId(pushId);
        baseRequest.setParams(param);
        NetWork.request(baseRequest,
                new JPushIdResponse(),
                new OnHttpSucceedLitener() {
                    @Override
                    public void succeed(BaseNetResponse response) {
                    }
                },
                new OnHttpErrorListener() {
                    @Override
                    public void onError(String error) {
                        Log.d("NetWork", error);
                    }
                });
    }

    @Override
    public boolean handleMessage(Message message) {
        // Message codes: 1 login, 2 logout, 3 video play, 4 photo pick, 5 detail page, 6 app
        // update download, 7 start payment, 8 payment result.
        switch (message.what) {
            case 1:
                String user = String.valueOf(message.obj);
                // A login string of 20 characters or fewer, such as "null", skips push binding.
                // The permission request and collection consent below still run.
                if (user.length() > 20) {
                    TokenMapper tokenMapper = JSON.parseObject(user, TokenMapper.class);
                    Log.e(TAG, "bindUserId");
                    // The push client is initialised before its registration id is read and sent
                    // with the token parsed from the login JSON.
                    JPushInterface.init(this);
                    savePushID("android", JPushInterface.getRegistrationID(this), tokenMapper.getToken());
                }
                // Asks for camera and storage after login. The callback only shows a toast when
                // the denied array is non-empty; results arrive through
                // onRequestPermissionsResult.
                PermissionUtil.with(this).camera().storage().callback(new PermissionCallback() {
                    @Override
                    public void callback(String[] permissions) {
                        if (!PermissionUtil.arrayIsEmpty(permissions)) {
                            ToastUtils.show("未授予拍照或存储权限，请在设置中打开权限后再试");
                            return;
                        }
                    }
                }).request();
                // Gives the push library its data-collection consent, and only once a login
                // message has been handled.
                JCollectionAuth.setAuth(this, true);
                break;
            case 2:
                // Logout needs no native step here; the bridge method already cleared USER_INFO.
                break;
            case 3:
                String data = message.obj.toString();
                // The page's JSON is parsed into ShareMapper and handed to VideoPlayActivity as
                // the serializable extra "mapper".
                ShareMapper mapper = JSON.parseObject(data, ShareMapper.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("mapper", mapper);
                Intent intent = new Intent(this, VideoPlayActivity.class);
                intent.putExtras(bundle);
                startActivity(intent);
                break;
            case 4:
                // Picker limited to one photo. The result comes back through onActivityResult to
                // onPicChoosed.
                PhotoPicker.get().size(1)
                        .callback(list -> onPicChoosed(list))
                        .show(this);
                break;
            case 5:
                String url = message.obj.toString();
                Intent detailIntent = new Intent(this, LooperDetailActivity.class);
                detailIntent.putExtra("looper_url", url);
                startActivity(detailIntent);
                break;
            case 6:
                String downloadurl = message.obj.toString();
                // The file name is the text after the last slash, so "a/b/app.apk" gives
                // "app.apk". A string with no slash is used whole.
                String fileName = downloadurl.contains("/") ? downloadurl.substring(downloadurl.lastIndexOf("/") + 1, downloadurl.length()) : downloadurl;
                DownLoadUtil.customDownload(downloadurl, Environment.getExternalStorageDirectory().getAbsolutePath() + C.app.file_path_update, fileName, new DownLoadListener() {
                    @Override
                    public void onProgress(final int progress) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Sends each percentage to updateProgress only once in a row,
                                // skipping repeated reports of the same value.
                                if (nowProgress != progress) {
                                    nowProgress = progress;
                                    tWebView.callHandler("updateProgress", new Object[]{progress});
                                }
                            }
                        });
                    }

                    @Override
                    public void onOver(final File file) {
                        // The signature check runs on the download callback's thread, before the
                        // switch to the UI thread. Only a file with the same package name and
                        // signatures as this app is installed.
                        final boolean signedBySameKey = file != null && isSignedBySameKey(MainActivity.this, file);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (file == null || !signedBySameKey) {
                                    // -1 tells the page the download failed; 100 tells it the
                                    // download finished and installation is starting.
                                    tWebView.callHandler("updateProgress", new Object[]{-1});
                                    ToastUtils.show("下载更新失败，已自动取消下载");
                                } else {
                                    tWebView.callHandler("updateProgress", new Object[]{100});
                                    FileOpen.installAPK(MainActivity.this, file);
                                }
                            }
                        });
                    }
                });

                break;

            case 7:
                String payInfo = message.obj.toString();
                // PayTask.payV2 blocks until payment ends, so it runs on a new thread. toPay then
                // posts the result back as code 8.
                Runnable payRunnable = () -> toPay(payInfo);
                // 必须异步调用
                Thread payThread = new Thread(payRunnable);
                payThread.start();
                break;
            case 8:
                // Serialises the result map to JSON for the handler stored by the latest toAliPay
                // call.
                payCompletionHandler.complete(JSON.toJSONString(message.obj));
                break;

        }
        // Returns true for every code, including unknown ones, so each message counts as handled.
        return true;
    }

    /**
     * Returns false when the archive can't be read, has no signatures, names another package, or
     * when the installed package is not found. Otherwise Arrays.equals compares the two signature
     * arrays element by element, in order.
     */
    static boolean isSignedBySameKey(Context context, File apk) {
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo archive = pm.getPackageArchiveInfo(apk.getAbsolutePath(), PackageManager.GET_SIGNATURES);
            if (archive == null || archive.signatures == null || archive.signatures.length == 0
                    || !context.getPackageName().equals(archive.packageName)) {
                return false;
            }
            PackageInfo installed = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            return Arrays.equals(archive.signatures, installed.signatures);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Runs on the worker thread started for code 7. The result map is sent through mHandler so the
     * page callback runs on the main thread.
     */
    public void toPay(String payInfo) {
        PayTask alipay = new PayTask(this);
        Map<String, String> result = alipay.payV2(payInfo, true);
        Message msg = new Message();
        msg.what = 8;
        msg.obj = result;
        mHandler.sendMessage(msg);
    }


    /**
     * Only the first photo is used. A missing or empty file is logged but still uploaded, and its
     * result goes to onUploadSucceed.
     */
    private void onPicChoosed(List<Photo> photos) {
        if (photos != null && photos.size() != 0 && !TextUtils.isEmpty(photos.get(0).getSourcePath())) {
            UploadRequest uploadRequest = new UploadRequest();
            File file = new File(photos.get(0).getSourcePath());
            if (file.exists() && file.length() != 0L) {
                uploadRequest.setFile(file);
            } else {
                Logger.i("文件不存在啊！！！");
                uploadRequest.setFile(file);
            }
            NetWork.upload(MainActivity.this, uploadRequest, new UpLoadResponse(), response -> onUploadSucceed(response), null);
        } else {
            Logger.i("没有图片啊！！！");
        }
    }

    /**
     * Holds the handler from the most recent chooseImage call; a later call replaces it. The
     * upload result completes it.
     */
    CompletionHandler uploadCompletionHandler;
    /**
     * Holds the handler from the most recent toAliPay call; it is completed when message 8
     * arrives.
     */
    CompletionHandler payCompletionHandler;

    private void onUploadSucceed(BaseNetResponse response) {
        // The cast holds because onPicChoosed started the upload with an UpLoadResponse instance.
        UpLoadResponse uploadResponse = (UpLoadResponse) response;
        uploadCompletionHandler.complete(uploadResponse.getData());
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwarding here is what lets the PermissionCallback registered in handleMessage fire.
        PermissionUtil.handleResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Each result is passed to the picker, scanner and file chooser in turn so their pending
        // callbacks can fire.
        PhotoPicker.handleResult(requestCode, resultCode, data);
        ScanUtils.handleResult(requestCode, resultCode, data);
        PhotoPicker.handleResult(requestCode, resultCode, data);
        FileChooser.handleResult(this,requestCode, resultCode, data);
    }

    /**
     * 通过此接口监听网页加载成功或者失败
     *
     * @param isFirst
     * @param url
     */
    @Override
    public void onLoadOver(boolean isFirst, String url) {
        Log.d(TAG, "加载完成");
        // Load completion also hides the launch image, racing the 3-second timer from
        // onWebPagePrepared.
        ccancleAD();
    }

    /**
     * 语音合成完成回调
     */
    @Override
    public void complete() {
        Log.d("handle1", "合成完成");
        // Advances, then plays the next chunk while the index is in range. With three chunks,
        // indexes 1 and 2 are played and index 3 stops. Text of 1000 characters or fewer leaves
        // list empty, so nothing follows.
        listIndex++;
        if (list != null && list.size() != 0 && listIndex <= list.size() - 1) {
            kqwSpeechSynthesizer.start(list.get(listIndex));
        }
    }

    List<String> list = new ArrayList<>();

    /**
     * @param oldstr：要操作的字符串
     * @param part_size：要分割的字段长度
     * @param part_num：要分割的段数
     */
    public static List<String> getList(String oldstr, int part_size, int part_num) {
        List<String> list = new ArrayList<>();
        for (int i = 0; i < part_num; i++) {
            int j = i + 1;
            list.add(i, substring(oldstr, part_size * i, part_size * j));
        }
        return list;
    }

    /**
     * Clamps end to the string length. A start beyond the length returns null, and a start equal
     * to the length returns "".
     */
    public static String substring(String str, int start, int end) {
        if (start > str.length()) return null;
        if (end > str.length()) {
            return str.substring(start, str.length());
        } else {
            return str.substring(start, end);
        }
    }

    public void check() {
        // Requests the launch image key with an empty token and passes the returned dict key to
        // showAD. No error listener is given.
        BaseRequest baseRequest = new BaseRequest("modules/dict/launchImage", "");
        NewUserParam userParam = new NewUserParam();
        baseRequest.setParams(userParam);
        NetWork.request(baseRequest, new ImageResponse(), new OnHttpSucceedLitener() {
            @Override
            public void succeed(BaseNetResponse response) {
                ImageResponse imageResponse = (ImageResponse) response;
                showAD(imageResponse.getData().getDictKey());
                Log.d("1", "加载图片");
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Speech pauses and resumes with the activity, so playback stops while the page is hidden.
        kqwSpeechSynthesizer.pause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        kqwSpeechSynthesizer.resume();
    }

    /**
     * Each public method takes the page's argument as params and may answer through the
     * CompletionHandler. Methods that show UI or start activities hand work to mHandler.
     */
    class DSBridge {
        static final String TAG = "DSBridge";

        @JavascriptInterface
        public void share(Object params, CompletionHandler<String> handler) {
            // params is JSON carrying share_url, share_title, share_img and share_describe. The
            // handler receives one text for success, error or cancel, and is checked for null
            // first.
            JSONObject jsonObject = JSON.parseObject(params.toString());
            ShareDialog.get()
                    .url(jsonObject.getString("share_url"))
                    .title(jsonObject.getString("share_title"))
                    .thumb(jsonObject.getString("share_img"))
                    .describe(jsonObject.getString("share_describe"))
                    .callback(new UMShareListener() {
                        @Override
                        public void onStart(SHARE_MEDIA share_media) {
                            Log.d("###", "成功调起分享");
                        }

                        @Override
                        public void onResult(SHARE_MEDIA share_media) {
                            if (handler != null)
                                handler.complete("分享成功");
                        }

                        @Override
                        public void onError(SHARE_MEDIA share_media, Throwable throwable) {
                            if (handler != null)
                                handler.complete("分享失败");
                        }

                        @Override
                        public void onCancel(SHARE_MEDIA share_media) {
                            if (handler != null)
                                handler.complete("分享取消");
                        }
                    })
                    .show(MainActivity.this);
        }

        @JavascriptInterface
        public void pay(Object params, CompletionHandler<String> handler) {
            // Logs pay_type and pay_info and answers at once with a fixed text, without starting a
            // payment. toAliPay is the method that pays.
            JSONObject jsonObject = JSON.parseObject(params.toString());
            Log.e(TAG, jsonObject.getString("pay_type"));
            Log.e(TAG, jsonObject.getString("pay_info"));
            handler.complete("支付结果");
        }

        @JavascriptInterface
        public void dial(Object params, CompletionHandler<String> handler) {
            // params must be a String phone number, or the cast throws.
            String phone = (String) params;
            PhoneUtil.goCall(MainActivity.this, phone);
        }

        /**
         * 用户主动点击开关后调用此方法，用于保存配置 params为true就开启
         * 允许手机震动后，收到消息将震动一下
         *
         * @param params
         * @param handler
         */
        @JavascriptInterface
        public void shake(Object params, CompletionHandler<String> handler) {
            // params must arrive as a boolean. It is stored under "shake" and the reply is a fixed
            // text.
            boolean open = (boolean) params;
            SharePreUtil.getInstance().putBoolean("shake", open);
            Log.e("###", "open = " + open);
            handler.complete("修改成功");
        }

        /**
         * 用户主动点击开关后调用此方法，用于保存配置 params为true就开启
         * 允许声音提醒后，收到消息将播放特定声音
         *
         * @param params
         * @param handler
         */
        @JavascriptInterface
        public void voice(Object params, CompletionHandler<String> handler) {
            boolean open = (boolean) params;
            SharePreUtil.getInstance().putBoolean("voice", open);
            Log.e("###", "open = " + open);
            handler.complete("修改成功");
        }

        /**
         * @param params
         * @param handler
         */
        @JavascriptInterface
        public void login(Object params, CompletionHandler<String> handler) {
            // The login JSON goes to handleMessage as code 1 for push binding and permission
            // requests. The handler is never completed.
            String data = String.valueOf(params);
            Log.e("###", "login");
            Message message = new Message();
            message.what = 1;
            message.obj = data;
            mHandler.sendMessage(message);
        }

        /**
         * @param params
         * @param handler
         */
        @JavascriptInterface
        public void logOut(Object params, CompletionHandler<String> handler) {
            // After posting code 2, USER_INFO is cleared so getUser stops returning the old
            // account.
            String data = (String) params;
            Message message = new Message();
            message.what = 2;
            message.obj = data;
            mHandler.sendMessage(message);
            SharePreUtil.getInstance().putString("USER_INFO", "");
            Log.d("退出登录取账号信息", SharePreUtil.getInstance().getString("USER_INFO", "") + "++");

        }

        /**
         * @param params
         * @param handler
         */
        @JavascriptInterface
        public void toHandleStudy(Object params, CompletionHandler<String> handler) {
            // params is forwarded unchanged; handleMessage expects ShareMapper JSON for the video
            // page.
            Message message = new Message();
            message.what = 3;
            message.obj = params;
            mHandler.sendMessage(message);
        }

    
        @JavascriptInterface
        public void isFirstOpen(Object params, CompletionHandler<String> handler) {
            String open = (String) params;
            Log.d("第一次操作", open + "++");
            // Replies "0" on first use and "1" after privacy consent was saved. params is only
            // logged.
            boolean isFirst = firstUse(MainActivity.this);
            Log.d("第一次操作", isFirst + "++");
            if (isFirst) {
                handler.complete("0");
            } else {
                handler.complete("1");
            }
        }

        /**
         * @param handler
         */
        @JavascriptInterface
        public void agreePrivacy(Object params, CompletionHandler<String> handler) {
            String data = (String) params;
            // Only "1" records consent, written synchronously with commit. No reply is sent.
            if (data.equals("1")) {
                SharedPreferences sp = MainActivity.this.getSharedPreferences(MainActivity.this.getPackageName(), MODE_PRIVATE);
                SharedPreferences.Editor edit = sp.edit();
                edit.putString(GUIDE_TAG_KEY, GUIDE_TAG_VALUE);
                edit.commit();
                Log.d("第一次同意", data + "++");
            }
        }

        public boolean firstUse(Context context) {
            SharedPreferences sp = context.getSharedPreferences(context.getPackageName(), MODE_PRIVATE);
            String tag = sp.getString(GUIDE_TAG_KEY, "");
            // Counts as first use until the stored value exactly equals GUIDE_TAG_VALUE.
            return !GUIDE_TAG_VALUE.equals(tag);
        }

        /**
         * 获取当前手机的设备id
         *
         * @param params
         * @param handler
         */
        @JavascriptInterface
        public void getDeviceId(Object params, CompletionHandler<String> handler) {
            // The value logged comes from APKVersionCodeUtils, while the value returned comes from
            // DeviceIdUtil.
            Log.d(TAG, "设备id" + APKVersionCodeUtils.getDeviceId());
            handler.complete(DeviceIdUtil.getDeviceId(MainActivity.this));
        }


        /**
         * 开始语音合成
         *
         * @param params
         * @param handler
         */
        @JavascriptInterface
        public void startXF(Object params, CompletionHandler<String> handler) {
            // Chunks of 1000 characters, rounded up: 2500 characters gives 2 plus 1, so 3 chunks;
            // exactly 2000 gives 2. Clearing first stops complete() from chaining chunks left from
            // earlier text.
            list.clear();
            XFMapper xfMapper = JSON.parseObject(params.toString(), XFMapper.class);
            Log.d("handle1", "文字长度" + xfMapper.getContent().length());
            if (xfMapper.getContent().length() > 1000) {
                int page = xfMapper.getContent().length() / 1000;
                if (xfMapper.getContent().length() % 1000 != 0) {
                    page = page + 1;
                }
                list = getList(xfMapper.getContent(), 1000, page);
                Log.d("handle1+++", list.size() + "=++");
                listIndex = 0;
                kqwSpeechSynthesizer.start(list.get(listIndex));
            } else {
                kqwSpeechSynthesizer.start(xfMapper.getContent());
            }
        }

        /**
         * 暂停语音播放
         *
         * @param params
         * @param handler
         */
        @JavascriptInterface
        public void pauseXF(Object params, CompletionHandler<String> handler) {
            Log.d("handle1", "++++" + params);
            kqwSpeechSynthesizer.pause();
            Toast.makeText(MainActivity.this, "暂停", Toast.LENGTH_SHORT).show();
        }

        /**
         * 恢复语音播放
         *
         * @param params
         * @param handler
         */
        @JavascriptInterface
        public void resumeXF(Object params, CompletionHandler<String> handler) {
            Log.d("handle1", "++++" + params);

            kqwSpeechSynthesizer.resume();
            Toast.makeText(MainActivity.this, "继续", Toast.LENGTH_SHORT).show();
        }

        /**
         * 结束语音播放
         *
         * @param params
         * @param handler
         */
        @JavascriptInterface
        public void cancleXF(Object params, CompletionHandler<String> handler) {
            Log.d("handle1", "++++" + params);
            kqwSpeechSynthesizer.cancle();
        }

        /**
         * 图像上传
         *
         * @param params
         * @param completionHandler
         */
        @JavascriptInterface
        public void chooseImage(Object params, CompletionHandler<String> completionHandler) {
            // Stores the handler first, then posts code 4 so the picker opens on the main thread.
            // The upload result completes this handler.
            uploadCompletionHandler = completionHandler;
            mHandler.sendEmptyMessage(4);
        }

        /**
         * 图文视频播放
         */
        @JavascriptInterface
        public void toLooperDetail(Object obj, CompletionHandler<String> handler) {
            Message msg = new Message();
            // The URL is passed to LooperDetailActivity as "looper_url" by handleMessage.
            msg.what = 5;
            msg.obj = obj;
            mHandler.sendMessage(msg);
        }

        @JavascriptInterface
        public void getVersionName(Object obj, CompletionHandler<String> handler) {
            handler.complete(APKVersionCodeUtils.getVerName(MainActivity.this));
        }

        @JavascriptInterface
        public void getVersionCode(Object obj, CompletionHandler<String> handler) {
            handler.complete(String.valueOf(APKVersionCodeUtils.getVersionCode(MainActivity.this)));
        }

        @JavascriptInterface
        public void openScanQRCode(Object obj, CompletionHandler<String> handler) {
            ScanUtils.get().callback(new ScanUtils.Callback() {
                @Override
                public void onOver(String barcode) {
                    if (handler != null)
                        handler.complete(barcode);
                }
            }).open(MainActivity.this);
        }

        @JavascriptInterface
        public void saveImageToGallery(Object base64Img, CompletionHandler<String> handler) {
            // Saves a PNG named by a 14-digit timestamp into an htjq folder on external storage.
            String saveDir = Environment.getExternalStorageDirectory().getAbsolutePath() + "/htjq";
            String fileName = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + ".png";
            Log.d("二维码数据", String.valueOf(base64Img));
            StringToQRCode.saveQRCode(String.valueOf(base64Img), saveDir, fileName, new StringToQRCode.SaveCallback() {
                @Override
                public void callback(File file) {
                    if (handler != null) {
                        Map<String, String> backData = new HashMap<>();
                        if (file == null) {
                            backData.put("msg", "保存失败");
                            backData.put("path", "");
                        } else {
                            backData.put("msg", "保存成功");
                            backData.put("path", file.getPath());
                        }
                        // Replies JSON with msg and path; path is empty when saving failed.
                        handler.complete(JSON.toJSONString(backData));
                    }
                }
            });
        }

        @JavascriptInterface
        public void updateApp(Object obj, CompletionHandler<String> handler) {
            Message msg = new Message();
            // Code 6 downloads the given APK URL, reports progress to the page and installs only
            // when the signatures match.
            msg.what = 6;
            msg.obj = obj;
            mHandler.sendMessage(msg);
        }

        @JavascriptInterface
        public void noReadMessageCount(Object obj, CompletionHandler<String> handler) {
            try {
                // An empty count becomes "0" and removes the badge. Non-digit text does nothing,
                // and a count too large for int throws NumberFormatException, which the outer
                // catch logs. "5" shows a badge of 5.
                if (TextUtils.isEmpty(obj.toString())) {
                    obj = "0";
                }
                if (TextUtils.isDigitsOnly(obj.toString())) {
                    try {
                        int count = Integer.parseInt(obj.toString());
                        if (count > 0) {
                            AppShortCutUtil.addNumShortCut(MainActivity.this, true, String.valueOf(count), true);
                        } else {
                            AppShortCutUtil.deleteShortCut(MainActivity.this, LauncherActivity.class);
                        }
                    } catch (ClassCastException e) {
                        Logger.e("ClassCastException" + e.getMessage());
                    }
                }
            } catch (Exception e) {
                Logger.e("showCutException" + e.getMessage());
            }
        }

        @JavascriptInterface
        public void saveUser(Object obj, CompletionHandler<String> handler) {
            Log.d("登录保存账号信息", "++");
            // Stores the page's account data as raw text; getUser returns it and logOut clears it.
            SharePreUtil.getInstance().putString("USER_INFO", String.valueOf(obj));
        }

        @JavascriptInterface
        public void getUser(Object obj, CompletionHandler<String> handler) {
            String userInfo = SharePreUtil.getInstance().getString("USER_INFO", "");
            Log.d("启动APP获取账号信息", !TextUtils.isEmpty(userInfo) + "++");
            // Completes only when an account is stored, so when none is stored the page gets no
            // reply.
            if (!TextUtils.isEmpty(userInfo))
                handler.complete(userInfo);
        }

        @JavascriptInterface
        public void showMusicModel(Object params, CompletionHandler<String> handler) {
            // Always answers "show"; params is ignored.
            handler.complete("show");
        }

        @JavascriptInterface
        public void toWeChat(Object params, CompletionHandler<String> handler) {
            // params is JSON that WeChatMapper reads for appid, originalId and path.
            WeChatMapper weChatMapper = JSON.parseObject(params.toString(), WeChatMapper.class);
            openWeChat(weChatMapper.getAppid(), weChatMapper.getOriginalId(), weChatMapper.getPath());
        }

        @JavascriptInterface
        public void toAliPay(Object params, CompletionHandler<String> handler) {
            // Stores the handler before posting code 7, so the payment result from message 8
            // reaches this call. A newer call replaces it.
            payCompletionHandler = handler;
            Message msg = new Message();
            msg.what = 7;
            msg.obj = params;
            mHandler.sendMessage(msg);
        }


    }

}
