/*
 * Drives MainActivity's page bridge under Robolectric. Each test calls a handler through Page,
 * pumps the looper and checks the answer, the screen started, the request LocalServer received or
 * the toast shown. setUp clears Constnce.ip and MainActivity.debugUrl, starts a fresh LocalServer,
 * forgets file-provider roots and opens a new MainActivity; tearDown shuts the server and forgets
 * the roots again. open can be called again mid-test to reopen the screen. started pumps before
 * reading the next started intent, so handlers that post work have run.
 */
package com.valdevio.htjq.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.DialogFragment;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.provider.Settings;
import android.speech.tts.TextToSpeech;
import android.view.KeyEvent;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lorrovik.alib.utils.SharePreUtil;
import com.lorrovik.alib.utils.statusbar.StatusBarUtil;
import com.valdevio.htjq.R;
import com.valdevio.htjq.base.Constnce;
import com.valdevio.htjq.mapper.ShareMapper;
import com.valdevio.htjq.okhttp.LocalServer;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import cn.jpush.android.api.JPushInterface;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainActivityTest {
    /**
     * main and page are replaced by open(), so a test that reopens the screen keeps working with
     * the latest activity and its page.
     */
    private LocalServer server;
    private MainActivity main;
    private Page page;

    @Before
    public void setUp() throws Exception {
        // This static state survives between tests, so it is reset before each one; a leftover
        // value could change what MainActivity loads.
        Constnce.ip = null;
        MainActivity.debugUrl = null;
        server = new LocalServer();
        Page.forgetFileProviderRoots();
        open();
    }

    @After
    public void tearDown() throws Exception {
        server.server.shutdown();
        Page.forgetFileProviderRoots();
    }

    private void open() {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        page = new Page(main);
    }

    private Intent started() {
        page.pump();
        return shadowOf(main).getNextStartedActivity();
    }

    private void back() {
        // Sends the back key straight to onKeyDown, the path the back-handling assertions rely on.
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
    }

    @Test
    public void opensThePageFadesTheLaunchImageReportsEachVersionOnceAndExitsOnDoubleBack() {
        // With no ip or debugUrl set, the default page loads with the status-bar height and
        // platform query.
        assertEquals("https://webapp.example/app/#/?status_height=" + StatusBarUtil.getStatusBarHeight(main)
                + "&platform=android", page.loaded());
        View launchImage = main.findViewById(com.lorrovik.alib.R.id.adImage);
        page.waitFor(() -> launchImage.getVisibility() == View.VISIBLE);
        // The launch image stays 3 s: 2900 ms after it shows it is still visible, and 100 ms later
        // it is gone.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2900));
        assertEquals(View.VISIBLE, launchImage.getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(View.GONE, launchImage.getVisibility());
        // The first launch stores version 1 in newUser once it has been reported.
        page.waitFor(() -> SharePreUtil.getInstance().getString("newUser").contains("\"version\":1"));

        open(); // the same version again: not reported; its page loads before 3 s: the image fades
        View image = main.findViewById(com.lorrovik.alib.R.id.adImage);
        page.waitFor(() -> image.getVisibility() == View.VISIBLE);
        // Finishing the page load hides the image early, without waiting the 3 s.
        page.web.getWebViewClient().onPageFinished(page.inner, "https://webapp.example/app/#/");
        assertEquals(View.GONE, image.getVisibility());
        // Raising versionCode to 2 makes the next open an update, which is reported again.
        shadowOf(main.getPackageManager()).getInternalMutablePackageInfo(main.getPackageName()).versionCode = 2;
        open(); // an update: reported again
        // Three opens fetch the launch image three times, but downloads amount is posted only
        // twice, once each for versions 1 and 2.
        page.waitFor(() -> server.count("launchImage") == 3
                && SharePreUtil.getInstance().getString("newUser").contains("\"version\":2"));
        assertEquals(2, server.count("/modules/downloads/amount"));

        page.web.getWebViewClient().onPageFinished(page.inner, "https://webapp.example/app/#/detail");
        page.web.pushEntryToHistory("https://webapp.example/app/#/");
        page.web.pushEntryToHistory("https://webapp.example/app/#/detail");
        // On #/detail, back goes back in the web history: one goBack call.
        back();
        assertEquals(1, page.web.getGoBackInvocations());
        page.web.getWebViewClient().onPageFinished(page.inner, "https://webapp.example/app/#/mine");
        // #/mine is treated as a top page: back shows the exit toast instead of going back, and a
        // second back finishes the screen.
        back();
        assertEquals("再按一次退出", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        back();
        assertTrue(main.isFinishing());
    }

    @Test
    public void settingsAndInfoHandlersAnswerThePage() {
        // shake and voice: MessageReceiverTest
        assertEquals("0", page.answer(page.call("isFirstOpen", "\"\"")));
        // isFirstOpen answers "0" until agreePrivacy stores "1".
        page.call("agreePrivacy", "\"1\"");
        assertEquals("1", page.answer(page.call("isFirstOpen", "\"\"")));

        // The device id answered is the ANDROID_ID setting as stored.
        Settings.Secure.putString(main.getContentResolver(), Settings.Secure.ANDROID_ID, "9774d56d682e549c");
        assertEquals("9774d56d682e549c", page.answer(page.call("getDeviceId", "\"\"")));
        assertEquals("1.0", page.answer(page.call("getVersionName", "\"\"")));
        assertEquals("1", page.answer(page.call("getVersionCode", "\"\"")));
        assertEquals("show", page.answer(page.call("showMusicModel", "\"\"")));
        assertEquals("支付结果", page.answer(page.call("pay", "{\"pay_type\":\"ali\",\"pay_info\":\"order=1\"}")));

        String user = "{\"name\":\"张三\",\"token\":\"t\"}";
        page.call("saveUser", user);
        assertEquals(user, page.answer(page.call("getUser", "\"\"")));
        // After logOut, getUser's answer is null once pumped.
        page.call("logOut", "\"\"");
        String noUser = page.call("getUser", "\"\"");
        page.pump();
        assertNull(page.now(noUser));

        page.call("dial", "\"10086\"");
        Intent dial = started();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:10086", dial.getDataString());
        // The call must leave the screen open.
        page.call("toWeChat", "{\"appid\":\"wx1\",\"originalId\":\"gh_1\",\"path\":\"pages/a\"}"); // WeChat absent
        page.pump();
        assertFalse(main.isFinishing());
    }

    @Test
    public void handlersOpenTheirScreensAndHandTheResultsBack() {
        // toLooperDetail passes the address unchanged in looper_url; LooperDetailActivity adds the
        // scheme.
        page.call("toLooperDetail", "\"news.example/a\"");
        Intent looper = started();
        assertEquals(LooperDetailActivity.class.getName(), looper.getComponent().getClassName());
        assertEquals("news.example/a", looper.getStringExtra("looper_url"));

        page.call("toHandleStudy", "{\"share_url\":\"https://app.example/7.mp4\",\"share_title\":\"第七课\"}");
        Intent study = started();
        assertEquals(VideoPlayActivity.class.getName(), study.getComponent().getClassName());
        // The share JSON arrives as a ShareMapper, serialized under "mapper".
        assertEquals("第七课", ((ShareMapper) study.getSerializableExtra("mapper")).getShareTitle());

        String share = page.call("share", "{\"share_url\":\"https://app.example/c/7\",\"share_title\":\"课程\"}");
        page.pump();
        // The share dialog is found by its fragment tag once the pump has shown it.
        DialogFragment dialog = (DialogFragment) main.getFragmentManager().findFragmentByTag("ShareDialog");
        dialog.getView().findViewById(R.id.share_wxcircle_ll).performClick(); // WeChat absent
        // The failed share answers the page with "分享失败".
        assertEquals("分享失败", page.answer(share));

        String scan = page.call("openScanQRCode", "\"\"");
        ShadowActivity.IntentForResult scanner = shadowOf(main).getNextStartedActivityForResult(); // CustomScanActivity
        // The scanner's SCAN_RESULT extra is answered to the page unchanged.
        shadowOf(main).receiveResult(scanner.intent, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", "CODE-42"));
        assertEquals("CODE-42", page.answer(scan));
    }

    @Test
    public void loginPostsThePushIdWithTheTokenAndAsksCameraAndStorage() throws Exception {
        // A long token, which MainActivity posts, unlike the short one JPushMessageActivityTest
        // uses.
        page.call("login", "{\"token\":\"tk-ABCDEFGHIJKLMNOPQRSTUV\",\"id\":8}");
        page.waitFor(() -> server.count("modules/person/savePushId") == 1);
        RecordedRequest saved = server.last("modules/person/savePushId");
        assertEquals("tk-ABCDEFGHIJKLMNOPQRSTUV", saved.getHeader("x-access-token"));
        JSONObject body = JSON.parseObject(saved.getBody().readUtf8());
        assertEquals("android", body.getString("platform"));
        // pushId is the JPush registration id and must not be empty.
        assertEquals(JPushInterface.getRegistrationID(main), body.getString("pushId"));
        assertFalse(body.getString("pushId").isEmpty());
        List<String> asked = Arrays.asList(shadowOf(main).getLastRequestedPermission().requestedPermissions);
        assertTrue(asked.toString(), asked.contains(Manifest.permission.CAMERA));
        assertTrue(asked.toString(), asked.contains(Manifest.permission.WRITE_EXTERNAL_STORAGE));
        ShadowActivity.PermissionsRequest request = shadowOf(main).getLastRequestedPermission();
        // Denying every requested permission shows the toast pointing to settings.
        int[] denied = new int[request.requestedPermissions.length];
        Arrays.fill(denied, PackageManager.PERMISSION_DENIED);
        main.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, denied);
        assertEquals("未授予拍照或存储权限，请在设置中打开权限后再试", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void longTextIsSpokenInPartsAndPauseResumeCancelFollowThePage() {
        ShadowTextToSpeech tts = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance());
        // Initialisation is reported by hand as SUCCESS before anything is spoken.
        tts.getOnInitListener().onInit(TextToSpeech.SUCCESS);
        // 2500 characters split into parts of at most 1000: a, b and c, as 1000 + 1000 + 500.
        String a = "a".repeat(1000), b = "b".repeat(1000), c = "c".repeat(500);
        page.call("startXF", "{\"content\":\"" + a + b + c + "\"}");
        page.call("pauseXF", "\"\"");
        assertEquals("暂停", ShadowToast.getTextOfLatestToast());
        page.pump();
        assertEquals(Arrays.asList(a), tts.getSpokenTextList()); // the part paused is not done
        // Resume speaks the paused part again, so a appears twice before b and c.
        page.call("resumeXF", "\"\"");
        assertEquals("继续", ShadowToast.getTextOfLatestToast());
        page.pump(); // each part done speaks the next
        assertEquals(Arrays.asList(a, a, b, c), tts.getSpokenTextList());

        // After cancel, resume speaks nothing more: the short text adds one entry, so the list
        // ends at 4 + 1 = 5.
        page.call("startXF", "{\"content\":\"短\"}");
        page.call("cancleXF", "\"\"");
        page.call("resumeXF", "\"\"");
        page.pump();
        assertEquals(5, tts.getSpokenTextList().size());
    }

    @Test
    public void chooseImageUploadsTheShotAndAnswersItsAddress() throws Exception {
        // Canned upload answer whose data address is handed to the page.
        server.answer("modules/file/upload", "{\"code\":\"0\",\"data\":\"http://files.example/a.jpg\"}");
        String choose = page.call("chooseImage", "\"\"");
        page.pump();
        DialogFragment dialog = (DialogFragment) main.getFragmentManager().findFragmentByTag("PhotoPickerDialog");
        // take_photo_bt starts the camera for a result with an EXTRA_OUTPUT Uri.
        dialog.getView().findViewById(com.lorrovik.alib.R.id.take_photo_bt).performClick();
        ShadowActivity.IntentForResult camera = shadowOf(main).getNextStartedActivityForResult();
        Uri output = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT); // the camera writes the shot there
        // The shot is written to the file the output Uri's path maps to under external storage,
        // with /external/ dropped; the upload body below shows the activity reads it from there.
        Files.write(new File(Environment.getExternalStorageDirectory(), output.getPath().replace("/external/", "")).toPath(),
                "jpeg-bytes".getBytes());
        // A null data intent, as with EXTRA_OUTPUT, so the screen has to read the written file
        // instead.
        shadowOf(main).receiveResult(camera.intent, Activity.RESULT_OK, null);
        assertEquals("http://files.example/a.jpg", page.answer(choose));
        assertTrue(server.last("modules/file/upload").getBody().readUtf8().contains("jpeg-bytes"));
    }

    @Test
    public void imageSavedToTheGalleryAndTheBadge() throws Exception {
        String png = "data:image/png;base64,iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNk+M9QDwADhgGAWjR9awAAAABJRU5ErkJggg==";
        // The handler decodes the data URL and writes a .png into the htjq folder of external
        // storage, answering msg and path as JSON.
        JSONObject saved = JSON.parseObject((String) page.answer(page.call("saveImageToGallery", JSON.toJSONString(png))));
        assertEquals("保存成功", saved.getString("msg"));
        File file = new File(saved.getString("path"));
        assertEquals(new File(Environment.getExternalStorageDirectory(), "htjq").getPath(), file.getParent());
        assertTrue(file.getName().endsWith(".png") && file.length() > 0);
        // Input that is not a data URL answers "保存失败" with an empty path.
        assertEquals(JSON.parseObject("{\"msg\":\"保存失败\",\"path\":\"\"}"),
                JSON.parseObject((String) page.answer(page.call("saveImageToGallery", "\"abc\""))));

        // A count above zero broadcasts an install-shortcut intent with an icon; a count of 0
        // broadcasts uninstall.
        page.call("noReadMessageCount", "\"3\"");
        List<Intent> sent = shadowOf(main.getApplication()).getBroadcastIntents();
        Intent badge = sent.get(sent.size() - 1);
        assertEquals("com.android.launcher.action.INSTALL_SHORTCUT", badge.getAction());
        assertTrue(badge.hasExtra(Intent.EXTRA_SHORTCUT_ICON));
        page.call("noReadMessageCount", "\"0\"");
        Intent removed = sent.get(sent.size() - 1);
        assertEquals("com.android.launcher.action.UNINSTALL_SHORTCUT", removed.getAction());
        Intent shortcut = removed.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
        assertEquals(LauncherActivity.class.getName(), shortcut.getComponent().getClassName());
        // Both broadcasts carry the same launcher intent and name, so uninstall removes the
        // shortcut that install added.
        assertTrue(shortcut.filterEquals(badge.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT)));
        // The shortcut target must be exported so that it can be started from outside the app.
        assertTrue(main.getPackageManager().getActivityInfo(shortcut.getComponent(), 0).exported);
        assertEquals(badge.getStringExtra(Intent.EXTRA_SHORTCUT_NAME), removed.getStringExtra(Intent.EXTRA_SHORTCUT_NAME));
    }

    @Test
    public void aliPayAnswersThePageWithTheSdkResult() {
        // The page gets the payment SDK's result as JSON, checked only for its resultStatus key.
        String pay = page.call("toAliPay", "\"app_id=2021&biz_content=%7B%7D&method=alipay.trade.app.pay&sign=x\"");
        assertTrue(JSON.parseObject((String) page.answer(pay)).containsKey("resultStatus"));
    }

    @Test
    public void updateHandsProgressToThePageAndRefusesAnApkNotSignedLikeThisApp() {
        // 20000 zero bytes: downloaded in full, then rejected as not signed like this app.
        server.answer("/htjq.apk", new MockResponse().setBody(new Buffer().write(new byte[20000])));
        page.call("updateApp", JSON.toJSONString(server.url("/update/htjq.apk")));
        assertTrue(page.handled("updateProgress", "[-1]"));
        List<String> progress = page.scripts; // one per 8 KB or less read, then the check's outcome
        // 20000 bytes need at least three reads of up to 8192 bytes, so together with the check's
        // outcome there are at least four scripts, all updateProgress calls.
        assertTrue(progress.toString(), progress.size() >= 4 && progress.stream().allMatch(p -> p.startsWith("updateProgress")));
        // Second to last is 100: the download completed before the check's outcome, the last
        // script, rejected it.
        assertEquals("updateProgress.apply(null,[100])", progress.get(progress.size() - 2));
        // The rejection also shows a toast and starts no installer.
        assertEquals("下载更新失败，已自动取消下载", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(main).getNextStartedActivity());
    }
}
