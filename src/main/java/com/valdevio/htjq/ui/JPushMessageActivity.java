/*
 * Hosts a web page and gives its JavaScript native features through the DSBridge object: sharing,
 * dialing, settings flags, push-ID binding on login, photo upload, QR scanning and saving, app
 * update, Alipay payment, WeChat mini program launch, speech playback and the launcher badge.
 * Bridge methods that start activities or dialogs post a numbered Message to mHandler, and
 * handleMessage dispatches on msg.what from 1 to 8. Results that arrive later reach the page
 * through CompletionHandler objects kept in fields, or through callHandler on the web view. Long
 * speech text is split into 1000-character chunks in list, and complete() steps chunkIndex through
 * them one by one.
 */
package com.valdevio.htjq.ui;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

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
import com.lorrovik.alib.utils.statusbar.StatusBarUtil;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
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
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import wendu.dsbridge.CompletionHandler;

public class JPushMessageActivity extends WebPageX5Activity implements Handler.Callback, XFlistener, OnLoadOverListener {


    public static String debugUrl;
    /**
     * The activity itself is the callback, so every message from bridge methods or toPay ends in
     * handleMessage. The Handler is built at field initialization, so it is bound to the main
     * thread's Looper.
     */
    private Handler mHandler = new Handler(this);

    private KqwSpeechSynthesizer kqwSpeechSynthesizer;

    /**
     * agreePrivacy writes this key and value into the SharedPreferences file named after the
     * package, and firstUse tests for exactly this value.
     */
    static final String GUIDE_TAG_KEY = "first_use";
    static final String GUIDE_TAG_VALUE = "true_first_uses";
    /**
     * Last download progress sent to the page. It starts at -1 so the first report, even 0, always
     * gets through, while repeated values are dropped.
     */
    private int nowProgress = -1;

    public static final String TAG = JPushMessageActivity.class.getSimpleName();

    /**
     * Chunks of text waiting to be spoken. startXF replaces this list for long text and clears it
     * for short text.
     */
    List<String> list = new ArrayList<>();
    /**
     * Index of the chunk now being synthesized. complete() increments it before it reads the list.
     */
    int chunkIndex = 0;

    @Override
    protected void onWebPagePrepared() {
        // The page address comes from the "jpushurl" extra of the launching intent.
        String url = getIntent().getExtras().getString("jpushurl");
        check();
        // One-shot 3-second timer: the tick interval equals the total time, so only onFinish
        // matters. It dismisses the launch ad even if the page is still loading; onLoadOver does
        // the same, and whichever runs first takes effect.
        new CountDownTimer(3 * 1000, 3 * 1000) {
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
        StatusBarUtil.getStatusBarHeight(this);

        loadUrl(url);

        // Registers DSBridge so that page scripts can call its methods by name.
        addDSBridge(new DSBridge(), null);

        addOnLoadOverListener(this);

        // Holds a CheckNewUserMapper as JSON, written by onNetSucceed after a successful report.
        String newUser = SharePreUtil.getInstance().getString("newUser");

        Log.d("第一次使用", newUser + "++");

        kqwSpeechSynthesizer = new KqwSpeechSynthesizer(this);
        kqwSpeechSynthesizer.setxFlistener(this);

        // An empty value means no report has succeeded yet, so the request is sent. Otherwise
        // checkUser decides from the stored record whether to send it again.
        if (TextUtils.isEmpty(newUser)) {
            requestNewUserNetWork();
        } else {
            if (APKVersionCodeUtils.checkUser(this, JSON.parseObject(newUser, CheckNewUserMapper.class)))
                requestNewUserNetWork();
        }

    }

    /**
     * Returning true consumes the back press. On the root routes "/", "/news-list", "/member" and
     * "/mine" the page is exited. Any other route, or an unknown URL, returns false and is left to
     * the default back handling.
     */
    @Override
    protected boolean onBackDown() {
        String currUrl = tBaseWebViewClient.getCurrentUrl();
        if (!TextUtils.isEmpty(currUrl)) {
            if (currUrl.endsWith("/") || currUrl.endsWith("/news-list") || currUrl.endsWith("/member") || currUrl.endsWith("/mine"))
                ExitWebPage();
            else
                return false;
        } else {
            return false;
        }
        return true;
    }

    /**
     * 判断新用户
     */
    private void requestNewUserNetWork() {
        // Sent with an empty token; only the success path is handled, in onNetSucceed.
        BaseRequest baseRequest = new BaseRequest("/modules/downloads/amount", "");
        NewUserParam newUserParam = new NewUserParam();
        baseRequest.setParams(newUserParam);
        NetWork.request(baseRequest, new BaseNetResponse(), netResponse -> onNetSucceed(netResponse));
    }

    private void onNetSucceed(BaseNetResponse netResponse) {
        // Code "0" marks success. The record stores the current version code and new=false, so
        // later starts go through checkUser instead of sending the report every time.
        if ("0".equals(netResponse.getCode())) {
            CheckNewUserMapper checkNewUserMapper = new CheckNewUserMapper();
            checkNewUserMapper.setVersion(APKVersionCodeUtils.getVersionCode(JPushMessageActivity.this));
            checkNewUserMapper.setNew(false);
            SharePreUtil.getInstance().putString("newUser", JSON.toJSONString(checkNewUserMapper));
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Calls the page's "receiveMsg" handler with a fixed notice text.
     */
    public void callReceiveMsg() {
        getWebView().callHandler("receiveMsg", new Object[]{"收到一条推送消息"});
    }

    /**
     * 跳转微信小程序
     *
     * @param appid
     * @param nameId
     * @param path
     */
    public void openWeChat(String appid, String nameId, String path) {
        // The API instance is created with the appid supplied by the page, and the mini program is
        // named by its original id.
        IWXAPI api = WXAPIFactory.createWXAPI(JPushMessageActivity.this, appid);
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = nameId; // 填小程序原始id

        if (!TextUtils.isEmpty(path)) {
            req.path = path;///拉起小程序页面的可带参路径，不填默认拉起小程序首页
        }
        // Always opens the release build of the mini program.
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 正式版:0，测试版:1，体验版:2
        api.sendReq(req);
    }

    /**
     * 保存极光ID
     *
     * @param platform
     * @param pushId
     * @param token
     */
    public void savePushID(String platform, String pushId, String token) {
        // The token the page passed at login authorizes this request. A successful reply is
        // ignored and an error is only logged.
        BaseRequest baseRequest = new BaseRequest("modules/person/savePushId", token);
        JPushParam jPushParam = new JPushParam();
        jPushParam.setPlatform(platform);
        jPushParam.setPushId(pushId);
        baseRequest.setParams(jPushParam);

        NetWork.request(baseRequest, new JPushIdResponse(), new OnHttpSucceedLitener() {
            @Override
            public void succeed(BaseNetResponse netResponse) {
            }
        }, new OnHttpErrorListener() {
            @Override
            public void onError(String error) {
                Log.d("NetWork", error);
            }
        });

    }

    @Override
    public boolean handleMessage(Message msg) {
        // Message codes: 1 login, 2 logout (no action), 3 video page, 4 photo pick, 5 detail page,
        // 6 app update, 7 start payment, 8 payment result.
        switch (msg.what) {
            case 1:
                String jsonUser = String.valueOf(msg.obj);

                // Skips payloads of three characters or fewer, such as "" or "{}", which hold no
                // token.
                if (jsonUser.length() > 3) {
                    TokenMapper tokenMapper = JSON.parseObject(jsonUser, TokenMapper.class);
                    Log.e(TAG, "bindUserId");
                    // JPush is initialized before its registration ID is read, and that ID is then
                    // saved against the user's token.
                    JPushInterface.init(JPushMessageActivity.this);
                    String jiguangId = JPushInterface.getRegistrationID(JPushMessageActivity.this);
                    savePushID("android", jiguangId, tokenMapper.getToken());
                }
                break;
            case 2://退出登陆
                break;
            case 3:
                String postData = msg.obj.toString();
                // The page's JSON becomes a ShareMapper, which is handed to VideoPlayActivity as a
                // serializable extra named "mapper".
                ShareMapper shareMapper = JSON.parseObject(postData, ShareMapper.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("mapper", shareMapper);
                Intent intent = new Intent(JPushMessageActivity.this, VideoPlayActivity.class);
                intent.putExtras(bundle);
                startActivity(intent);
                break;
            case 4:
                //点击图片/拍照
                PhotoPicker.get()
                        .size(1)
                        .callback(photos -> {
                            // At most one photo can be picked; onPicChoosed uploads it and then
                            // answers the pending chooseImage callback.
                            onPicChoosed(photos);
                        }).show(JPushMessageActivity.this);
                break;
            case 5:
                String url = msg.obj.toString();
                Intent intent_detail = new Intent(JPushMessageActivity.this, LooperDetailActivity.class);
                intent_detail.putExtra("looper_url", url);
                startActivity(intent_detail);
                break;
            case 6:
                //app更新
                String url_update = msg.obj.toString();
                // The file name is the last path segment, e.g. "files/app.apk" gives "app.apk"; a
                // URL without "/" is used whole.
                String fileName = "";

                if (url_update.contains("/")) {
                    fileName = url_update.substring(url_update.lastIndexOf("/") + 1, url_update.length());
                } else {
                    fileName = url_update;
                }
                // The APK is saved under external storage plus C.app.file_path_update.
                DownLoadUtil.customDownload(url_update, Environment.getExternalStorageDirectory().getAbsolutePath() + C.app.file_path_update, fileName, new DownLoadListener() {
                    @Override
                    public void onProgress(int progress) {
                        // Progress may be reported off the UI thread, so the web view call is
                        // posted to it, and only changed values are sent.
                        JPushMessageActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (nowProgress != progress) {
                                    nowProgress = progress;
                                    tWebView.callHandler("updateProgress", new Object[]{progress});
                                }
                            }
                        });
                    }

                    @Override
                    public void onOver(File file) {
                        // The signature check runs on the callback's thread before switching to
                        // the UI thread. A null file counts as a failed download.
                        final boolean signedBySameKey = file != null && MainActivity.isSignedBySameKey(JPushMessageActivity.this, file);
                        JPushMessageActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // On failure the page gets progress -1 and a toast is shown. On
                                // success it gets 100 and installation begins.
                                if (file == null || !signedBySameKey) {
                                    tWebView.callHandler("updateProgress", new Object[]{-1});
                                    ToastUtils.show("下载更新失败，已自动取消下载");
                                } else {
                                    tWebView.callHandler("updateProgress", new Object[]{100});
                                    FileOpen.installAPK(JPushMessageActivity.this, file);
                                }
                            }
                        });
                    }
                });

                break;
            case 7:
                String orderInfo = msg.obj.toString();

                // payV2 blocks until the payment flow ends, so it runs on a new thread instead of
                // the main thread.
                Runnable payRunnable = () -> toPay(orderInfo);
                Thread payThread = new Thread(payRunnable);
                payThread.start();
                break;
            case 8:
                // payCompletionHandler was stored by toAliPay before message 7, so it belongs to
                // the same payment. The result map is sent to the page as a JSON string.
                payCompletionHandler.complete(JSON.toJSONString(msg.obj));
                break;
        }
        // Returns true for every code, so unknown codes are also treated as handled.
        return true;
    }


    /**
     * Runs on the worker thread started for message 7. The true argument lets the SDK show its
     * loading UI. The result map goes back to the main thread as message 8.
     */
    public void toPay(String payInfo) {

        PayTask alipay = new PayTask(JPushMessageActivity.this);
        Map<String, String> result = alipay.payV2(payInfo, true);
        Message msg = new Message();
        msg.what = 8;
        msg.obj = result;
        mHandler.sendMessage(msg);
    }

    /**
     * Each of these holds the page's callback between a native request and its later result. A
     * second request overwrites the first before it is answered.
     */
    CompletionHandler uploadCompletionHandler;
    CompletionHandler payCompletionHandler;

    private void onPicChoosed(List<Photo> photos) {
        // Stops early when nothing was picked or the first photo has no source path.
        if (photos == null || photos.size() == 0 || TextUtils.isEmpty(photos.get(0).getSourcePath())) {
            Logger.i("没有图片啊！！！");
            return;
        }

        UploadRequest request = new UploadRequest();
        File file = new File(photos.get(0).getSourcePath());

        if (!file.exists() || file.length() == 0) {
            Logger.i("文件不存在啊！！！");
        }

        request.setFile(file);
        // The upload result goes to onUploadSucceed, which answers the page.
        NetWork.upload(JPushMessageActivity.this, request, new UpLoadResponse(), netResponse -> onUploadSucceed(netResponse), null);


    }

    private void onUploadSucceed(BaseNetResponse netResponse) {
        // An UpLoadResponse instance was passed to NetWork.upload as the response type, and its
        // data is given to the callback stored by chooseImage.
        UpLoadResponse uploadResponse = (UpLoadResponse) netResponse;
        uploadCompletionHandler.complete(uploadResponse.getData());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every activity result is passed to the picker, scanner and file chooser helpers so that
        // whichever one started the activity can act on it.
        super.onActivityResult(requestCode, resultCode, data);
        PhotoPicker.handleResult(requestCode, resultCode, data);
        ScanUtils.handleResult(requestCode, resultCode, data);
        PhotoPicker.handleResult(requestCode, resultCode, data);
        FileChooser.handleResult(this, requestCode, resultCode, data);
    }

    @Override
    public void onLoadOver(boolean isFirst, String url) {
        Log.d(TAG, "加载完成");
        // Dismisses the launch ad once the page has loaded, possibly before the 3-second timer
        // ends.
        ccancleAD();
    }

    /**
     * 语音合成完成，继续合成下一段
     */
    @Override
    public void complete() {
        // The synthesizer calls this when a segment finishes. For 2500 characters there are 3
        // chunks: after chunk index 2 finishes, chunkIndex becomes 3, which is greater than 2, so
        // playback stops. After short text the list is empty, so it stops at once.
        Log.d("handle1", "合成完成");
        chunkIndex++;
        if (list == null || list.size() == 0) {
            return;
        }
        if (chunkIndex > list.size() - 1) {
            return;
        }
        kqwSpeechSynthesizer.start(list.get(chunkIndex));
    }

    class DSBridge {
        static final String TAG = "DSBridge";

        @JavascriptInterface
        public void share(Object obj, CompletionHandler<String> handler) {
            // The page sends JSON with share_url, share_title, share_img and share_describe, which
            // fill the share dialog.
            JSONObject jsonObject = JSON.parseObject(obj.toString());

            ShareDialog.get().url(jsonObject.getString("share_url"))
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
                            // Each share outcome answers the page with its own status string, but
                            // only when the page gave a handler.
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
                    .show(JPushMessageActivity.this);
        }

        @JavascriptInterface
        public void pay(Object obj, CompletionHandler<String> handler) {
            // Only logs pay_type and pay_info and answers a fixed string; payments are started
            // through toAliPay.
            JSONObject payMapper = JSON.parseObject(obj.toString());
            Log.e(TAG, payMapper.getString("pay_type"));
            Log.e(TAG, payMapper.getString("pay_info"));
            handler.complete("支付结果");
        }


        @JavascriptInterface
        public void dial(Object object, CompletionHandler<String> handler) {
            // The page must send the number as a plain string, because of the cast.
            String phone = (String) object;
            PhoneUtil.goCall(JPushMessageActivity.this, phone);
        }

        @JavascriptInterface
        public void shake(Object object, CompletionHandler<String> handler) {
            Boolean open = (Boolean) object;
            // Stored under "shake"; voice stores its flag the same way under "voice".
            SharePreUtil.getInstance().putBoolean("shake", open);
            Log.e("###", "open = " + open);
            handler.complete("修改成功");
        }

        @JavascriptInterface
        public void voice(Object object, CompletionHandler<String> handler) {
            Boolean open = (Boolean) object;
            SharePreUtil.getInstance().putBoolean("voice", open);
            Log.e("###", "open = " + open);
            handler.complete("修改成功");
        }


        /**
         * web调用，登录后保存极光推送ID
         *
         * @param obj
         * @param handler
         */
        @JavascriptInterface
        public void login(Object obj, CompletionHandler<String> handler) {
            // Passed on as message 1, which binds the push ID when the JSON carries a token. The
            // handler is never completed.
            String jsonUser = String.valueOf(obj);
            Message message = new Message();
            message.what = 1;
            message.obj = jsonUser;
            mHandler.sendMessage(message);
        }

        /**
         * web调用，登出时清空保存的账号信息
         *
         * @param obj
         * @param handler
         */
        @JavascriptInterface
        public void logOut(Object obj, CompletionHandler<String> handler) {
            // Message 2 has no action; the saved account in "USER_INFO" is cleared here, and the
            // value read back is only logged.
            String jsonUser = (String) obj;
            Message message = new Message();
            message.what = 2;
            message.obj = jsonUser;
            mHandler.sendMessage(message);
            SharePreUtil.getInstance().putString("USER_INFO", "");
            String account = SharePreUtil.getInstance().getString("USER_INFO", "");
            Log.d("退出登录取账号信息", account + "++");
        }

        @JavascriptInterface
        public void toHandleStudy(Object obj, CompletionHandler<String> handler) {
            // Message 3 opens the video page with the data parsed as a ShareMapper.
            Message message = new Message();
            message.what = 3;
            message.obj = obj;
            mHandler.sendMessage(message);
        }

        @JavascriptInterface
        public void isFirstOpen(Object obj, CompletionHandler<String> handler) {
            String result = (String) obj;
            Log.d("第一次操作", result + "++");

            // Answers "0" while privacy has not been agreed, and "1" after agreePrivacy has stored
            // the flag.
            boolean isFirst = firstUse(JPushMessageActivity.this);
            Log.d("第一次操作", isFirst + "++");

            if (isFirst) {
                handler.complete("0");
            } else {
                handler.complete("1");
            }

        }

        @JavascriptInterface
        public void agreePrivacy(Object obj, CompletionHandler<String> handler) {
            String result = (String) obj;
            // Only "1" records agreement. commit writes at once, so a later isFirstOpen already
            // sees the new value.
            if (result.equals("1")) {
                SharedPreferences.Editor guideEditor = getSharedPreferences(getPackageName(), MODE_PRIVATE).edit();
                guideEditor.putString(GUIDE_TAG_KEY, GUIDE_TAG_VALUE);
                guideEditor.commit();
                Log.d("第一次同意", result + "++");
            }
        }

        /**
         * Returns true until the stored value matches GUIDE_TAG_VALUE. A missing key reads as "",
         * which also gives true.
         */
        public boolean firstUse(Context mContext) {
            SharedPreferences guideSp = mContext.getSharedPreferences(mContext.getPackageName(), MODE_PRIVATE);
            String guideTag = guideSp.getString(GUIDE_TAG_KEY, "");

            return !GUIDE_TAG_VALUE.equals(guideTag);
        }

        @JavascriptInterface
        public void getDeviceId(Object object, CompletionHandler<String> handler) {
            Log.d("DSBridge", "设备id" + APKVersionCodeUtils.getDeviceId());
            // Answers with DeviceIdUtil's id; the id from APKVersionCodeUtils is only logged.
            String id = DeviceIdUtil.getDeviceId(JPushMessageActivity.this);
            handler.complete(id);
        }

        @JavascriptInterface
        public void startXF(Object object, CompletionHandler<String> handler) {
            // Clearing first keeps complete() from going on with chunks left from an earlier long
            // text.
            list.clear();
            XFMapper xfMapper = JSON.parseObject(object.toString(), XFMapper.class);

            Log.d("handle1", "文字长度" + xfMapper.getContent().length());

            if (xfMapper.getContent().length() > 1000) {

                // Number of chunks, rounded up: 2500 characters give 2, and the remainder of 500
                // raises it to 3 chunks, [0,1000), [1000,2000) and [2000,2500). Exactly 2000 gives
                // 2.
                int page = xfMapper.getContent().length() / 1000;

                if (xfMapper.getContent().length() % 1000 != 0) page++;

                list = getList(xfMapper.getContent(), 1000, page);

                Log.d("handle1+++", list.size() + "=++");
                chunkIndex = 0;
                // Only the first chunk starts here; complete() starts each following one.
                kqwSpeechSynthesizer.start(list.get(chunkIndex));
            } else {
                // Text of up to 1000 characters is spoken whole, and the empty list makes
                // complete() stop after it.
                kqwSpeechSynthesizer.start(xfMapper.getContent());
            }

        }

        @JavascriptInterface
        public void pauseXF(Object object, CompletionHandler<String> handler) {
            Log.d("handle1", "++++" + object);

            // Pauses the synthesizer and shows a short toast; resumeXF does the reverse.
            kqwSpeechSynthesizer.pause();
            Toast.makeText(JPushMessageActivity.this, "暂停", Toast.LENGTH_SHORT).show();
        }

        @JavascriptInterface
        public void resumeXF(Object object, CompletionHandler<String> handler) {
            Log.d("handle1", "++++" + object);

            kqwSpeechSynthesizer.resume();
            Toast.makeText(JPushMessageActivity.this, "继续", Toast.LENGTH_SHORT).show();
        }


        @JavascriptInterface
        public void cancleXF(Object object, CompletionHandler<String> handler) {
            Log.d("handle1", "++++" + object);

            kqwSpeechSynthesizer.cancle();
        }


        @JavascriptInterface
        public void chooseImage(Object object, CompletionHandler<String> uploadCompletionHandler) {
            // The parameter has the same name as the activity field, so the field is set
            // explicitly. Message 4 opens the picker, and the upload result completes this handler
            // later.
            JPushMessageActivity.this.uploadCompletionHandler = uploadCompletionHandler;
            mHandler.sendEmptyMessage(4);
        }

        @JavascriptInterface
        public void toLooperDetail(Object obj, CompletionHandler<String> handler) {
            // Message 5 opens LooperDetailActivity with the URL as its "looper_url" extra.
            Message message = new Message();
            message.what = 5;
            message.obj = obj;
            mHandler.sendMessage(message);
        }

        @JavascriptInterface
        public void getVersionName(Object object, CompletionHandler<String> handler) {
            String versionName = APKVersionCodeUtils.getVerName(JPushMessageActivity.this);
            handler.complete(versionName);
        }

        @JavascriptInterface
        public void getVersionCode(Object object, CompletionHandler<String> handler) {
            // The int version code is turned into a string because the handler takes strings.
            String versionCode = APKVersionCodeUtils.getVersionCode(JPushMessageActivity.this) + "";
            handler.complete(versionCode);
        }

        @JavascriptInterface
        public void openScanQRCode(Object object, CompletionHandler<String> handler) {
            // The scan result is sent to the page when the scanner reports it, if a handler was
            // given.
            ScanUtils.get().callback(new ScanUtils.Callback() {
                @Override
                public void onOver(String result) {
                    if (handler != null)
                        handler.complete(result);
                }
            }).open(JPushMessageActivity.this);
        }

        @JavascriptInterface
        public void saveImageToGallery(Object object, CompletionHandler<String> handler) {
            // The image goes to "/htjq" on external storage and is named with the yyyyMMddHHmmss
            // time plus ".png".
            String basePath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/htjq";
            String saveTime = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
            String fileName = saveTime + ".png";
            Log.d("二维码数据", String.valueOf(object));
            StringToQRCode.saveQRCode(String.valueOf(object), basePath, fileName, new StringToQRCode.SaveCallback() {
                @Override
                public void callback(File file) {
                    if (handler != null) {
                        // The reply is JSON with "msg" and "path"; path is "" when saving failed.
                        Map<String, String> map = new HashMap<>();
                        if (file == null) {
                            map.put("msg", "保存失败");
                            map.put("path", "");
                        } else {
                            map.put("msg", "保存成功");
                            map.put("path", file.getPath());
                        }

                        handler.complete(JSON.toJSONString(map));
                    }
                }
            });
        }

        @JavascriptInterface
        public void updateApp(Object obj, CompletionHandler<String> handler) {
            Message message = new Message();
            // Message 6 downloads the APK at this URL and reports progress through
            // "updateProgress".
            message.what = 6;
            message.obj = obj;
            mHandler.sendMessage(message);
        }

        /**
         * 未读消息数量调用
         *
         * @param data
         * @param handler
         */
        @JavascriptInterface
        public void noReadMessageCount(Object data, CompletionHandler<String> handler) {
            try {
                String sNewMessage = data.toString();
                // Empty input counts as zero unread messages.
                if (TextUtils.isEmpty(sNewMessage)) {
                    sNewMessage = "0";
                }
                // Only plain digit strings are used, so "-3" or "5.0" change nothing. A digit
                // string too large for int throws NumberFormatException, which the outer catch
                // logs.
                if (TextUtils.isDigitsOnly(sNewMessage)) {
                    try {
                        int nNewMessage = Integer.parseInt(sNewMessage);
                        // A positive count puts that number on the shortcut badge; zero removes
                        // the shortcut for LauncherActivity.
                        if (nNewMessage > 0)
                            AppShortCutUtil.addNumShortCut(JPushMessageActivity.this, true, String.valueOf(nNewMessage), true);
                        else
                            AppShortCutUtil.deleteShortCut(JPushMessageActivity.this, LauncherActivity.class);
                    } catch (ClassCastException ce) {
                        Logger.e("ClassCastException" + ce.getMessage());
                    }
                }
            } catch (Exception ex) {
                Logger.e("showCutException" + ex.getMessage());
            }

        }

        @JavascriptInterface
        public void saveUser(Object obj, CompletionHandler<String> handler) {
            // Logs only the length, then stores the page's account data under "USER_INFO".
            Log.d("登录保存账号信息", "length=" + String.valueOf(obj).length());

            SharePreUtil.getInstance().putString("USER_INFO", String.valueOf(obj));
        }

        @JavascriptInterface
        public void getUser(Object obj, CompletionHandler<String> handler) {
            String account = SharePreUtil.getInstance().getString("USER_INFO", "");

            Log.d("启动APP获取账号信息", "length=" + account.length());
            // The handler is completed only when an account is stored, so with nothing saved the
            // page gets no answer.
            if (!TextUtils.isEmpty(account))
                handler.complete(account);
        }

        @JavascriptInterface
        public void showMusicModel(Object obj, CompletionHandler<String> handler) {
            // Always answers "show".
            handler.complete("show");
        }

        @JavascriptInterface
        public void toWeChat(Object obj, CompletionHandler<String> handler) {
            // The page's JSON gives appid, originalId and path for openWeChat.
            WeChatMapper weChatMapper = JSON.parseObject(obj.toString(), WeChatMapper.class);
            //小程序
            openWeChat(weChatMapper.getAppid(), weChatMapper.getOriginalId(), weChatMapper.getPath());
        }

        @JavascriptInterface
        public void toAliPay(Object obj, CompletionHandler<String> handler) {
            // Stored before message 7 so that message 8 can answer this call with the payment
            // result.
            payCompletionHandler = handler;
            Message message = new Message();
            message.what = 7;
            message.obj = obj;
            mHandler.sendMessage(message);
        }


    }

    /**
     * Cuts text into size pieces of length characters each; the last may be shorter. If size asks
     * for more pieces than the text holds, the extra entries come back from substring as "" or
     * null.
     */
    public static List<String> getList(String text, int length, int size) {
        List<String> list = new ArrayList();
        for (int index = 0; index < size; index++) {
            String childStr = substring(text, index * length, (index + 1) * length);
            list.add(childStr);
        }
        return list;
    }

    /**
     * 截取一段文字
     *
     * @param str         原文字
     * @param start       起始位置
     * @param end         结束位置，超出长度时截到末尾
     * @return 该段的内容，起始位置超出长度时为null
     */
    public static String substring(String str, int start, int end) {
        // Start equal to the length yields "". For "abcde" with start 3 and end 10, end is clamped
        // and the result is "de".
        if (start > str.length()) {
            return null;
        } else if (end > str.length()) {
            return str.substring(start, str.length());
        } else {
            return str.substring(start, end);
        }
    }

    public void check() {
        // Asks for the launch image; on success showAD gets the dictKey of the reply, and the
        // 3-second timer or page load dismisses it later.
        BaseRequest request = new BaseRequest("modules/dict/launchImage", "");
        NewUserParam newUserParam = new NewUserParam();
        request.setParams(newUserParam);
        NetWork.request(request, new ImageResponse(), new OnHttpSucceedLitener() {
            @Override
            public void succeed(BaseNetResponse netResponse) {
                ImageResponse imageResponse = (ImageResponse) netResponse;
                showAD(imageResponse.getData().getDictKey());
                Log.d("1", "加载图片");
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        //暂停播放
        kqwSpeechSynthesizer.pause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        //继续播放
        kqwSpeechSynthesizer.resume();
    }
}
