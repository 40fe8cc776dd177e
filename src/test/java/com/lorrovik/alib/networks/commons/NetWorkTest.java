/*
 * Exercises NetWork.request against a local MockWebServer. Each test builds a PingRequest or an
 * upload request and points it at the server through request(). Callbacks are collected in
 * successes and errors, and each one checks that it ran on the main looper. finish() waits until
 * OkHttp has no running calls and then runs the main looper, so the assertions that follow see
 * callbacks and dialog changes. The cases cover a POST with a JSON body, headers and the loading
 * dialog; GET and DELETE queries; error codes and a refused connection; two concurrent requests;
 * and multipart uploads, plain and compressed.
 */
package com.lorrovik.alib.networks.commons;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Environment;
import android.os.Looper;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.lorrovik.alib.R;
import com.lorrovik.alib.base.BaseActivity;
import com.lorrovik.alib.networks.commons.request.PingRequest;
import com.lorrovik.alib.networks.commons.response.PingResponse;

import com.lorrovik.alib.networks.dialog.NetLoading;
import com.valdevio.htjq.ui.Page;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

@RunWith(RobolectricTestRunner.class)
public class NetWorkTest {

    /**
     * A BaseActivity with empty hooks, used only as the context passed to NetWork.request.
     */
    public static class TestActivity extends BaseActivity {
        @Override protected void initView() { }
        @Override protected void initData() { }
        @Override protected void initControl() { }
        @Override protected void initListener() { }
    }

    /**
     * JUnit creates a new instance for each test, so every test gets a fresh server with an empty
     * queue.
     */
    private final MockWebServer server = new MockWebServer();
    private TestActivity activity;
    /**
     * Collects every response passed to the success and error callbacks.
     */
    private final List<BaseResponse> successes = new ArrayList<>();
    private final List<BaseResponse> errors = new ArrayList<>();
    /**
     * ANDed in every callback, so it stays true only if all callbacks ran on the main looper.
     */
    private boolean onUiThread = true;

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the system choose a free port on the loopback address.
        server.start(java.net.InetAddress.getByName("127.0.0.1"), 0);
        activity = Robolectric.buildActivity(TestActivity.class).setup().get();
    }

    @After
    public void tearDown() throws Exception {
        // Calls are drained before shutdown, so no callback from this test arrives after the
        // server is gone or during the next test.
        finish();
        server.shutdown();
        // the loading dialog is one for the process, and a "2000" reply leaves it up
        NetLoading.getInstance().hide();
    }

    private <T extends BaseRequest> T request(T request, String reply) {
        // The base URL ends in "/server/" and the method name is "ping", and the tests expect the
        // path "/server/ping".
        request.setBaseURLString(server.url("/server/").toString());
        request.setMethodName("ping");
        // With a null reply nothing is queued, so the server holds the request until the test
        // queues a reply or shuts down.
        if (reply != null) {
            server.enqueue(new MockResponse().setBody(reply));
        }
        NetWork.request(activity, request,
                r -> { successes.add(r); onUiThread &= Looper.myLooper() == Looper.getMainLooper(); },
                r -> { errors.add(r); onUiThread &= Looper.myLooper() == Looper.getMainLooper(); });
        return request;
    }

    /** Waits until OkHttp has no call running, then runs what it posted to the UI thread. */
    private void finish() {
        Page.until(() -> NetWork.mOkHttpClient.dispatcher().runningCallsCount() == 0, () -> { });
        // Running the main looper after the calls end delivers what NetWork posted there: the
        // callbacks and the dialog changes.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void postSendsJsonAndHeadersAndAnswersOnUiThreadWhileLoadingShows() throws Exception {
        PingRequest request = new PingRequest();
        request.addParam("user", "ann");
        request.addHeader("token", 42);
        request.setLoadingContent("正在加载");
        request(request, null); // the server waits for its reply until the dialog is checked
        // Runs the posted show of the loading dialog while the request is still waiting for its
        // reply.
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The loading text set on the request appears in the dialog's net_loading_tv view.
        assertEquals("正在加载", ((TextView) dialog.findViewById(R.id.net_loading_tv)).getText().toString());

        // The reply is queued only now; takeRequest blocks until the request has reached the
        // server.
        server.enqueue(new MockResponse().setBody("{\"code\":\"0\",\"msg\":\"ok\",\"data\":{\"name\":\"bob\"}}"));
        RecordedRequest recorded = server.takeRequest();
        finish();
        assertEquals("POST", recorded.getMethod());
        assertEquals("/server/ping", recorded.getPath());
        assertEquals("42", recorded.getHeader("token"));
        assertTrue(recorded.getHeader("Content-Type").startsWith("application/json"));
        // Params travel as fields of a JSON object in the body.
        assertEquals("ann", JSON.parseObject(recorded.getBody().readUtf8()).getString("user"));

        // The dialog is gone once the success has been delivered.
        assertFalse(dialog.isShowing());
        assertTrue(onUiThread);
        assertEquals(1, successes.size());
        PingResponse response = (PingResponse) successes.get(0);
        assertEquals("ok", response.getMsg());
        // The reply's data object is parsed into PingResponse.Ping.
        assertEquals("bob", response.getData().name);
    }

    @Test
    public void getAndDeletePutParamsInQuery() throws Exception {
        // Both methods must carry their params in the query and send no body.
        for (MethodType type : new MethodType[]{MethodType.GET, MethodType.DELETE}) {
            PingRequest request = new PingRequest();
            request.setMethodType(type);
            request.addParam("id", 7);
            // A space, '&', '=' and a non-ASCII character must survive encoding: querySize of 2
            // shows '&' and '=' were escaped rather than splitting the value.
            request.addParam("q", "a b&c=中");
            request(request, "{\"code\":\"0\",\"data\":{}}");
            RecordedRequest recorded = server.takeRequest();
            assertEquals(type.name(), recorded.getMethod());
            assertEquals("/server/ping", recorded.getRequestUrl().encodedPath());
            assertEquals(2, recorded.getRequestUrl().querySize());
            assertEquals("7", recorded.getRequestUrl().queryParameter("id"));
            assertEquals("a b&c=中", recorded.getRequestUrl().queryParameter("q"));
            assertEquals(0, recorded.getBodySize());
        }
    }

    @Test
    public void failuresReachOnErrorAndCode2000ReachesNothing() throws Exception {
        // A "2000" code reaches neither callback.
        request(new PingRequest(), "{\"code\":\"2000\",\"msg\":\"expired\"}");
        finish();
        assertTrue(successes.isEmpty());
        assertTrue(errors.isEmpty());

        // A non-"0" code with no data goes to onError, carrying the server's msg.
        request(new PingRequest(), "{\"code\":\"5\",\"msg\":\"no such user\"}");
        finish();
        assertEquals("no such user", errors.get(0).getMsg());

        // The same code with a data object still goes to onError, now as the second error.
        request(new PingRequest(), "{\"code\":\"5\",\"msg\":\"locked\",\"data\":{}}");
        finish();
        assertEquals("locked", errors.get(1).getMsg());

        // With the server shut down the connection fails, and the error response carries msg
        // "请求超时"; no reply is queued for this request.
        server.shutdown();
        request(new PingRequest(), null);
        finish();
        assertEquals("请求超时", errors.get(2).getMsg());
        assertTrue(successes.isEmpty());
        assertTrue(onUiThread);
    }

    @Test
    public void twoRequestsAtOnceLeaveNoLoadingDialogUp() {
        // Two requests run at once against the same loading dialog; after both finish, no shown
        // dialog is still showing.
        request(new PingRequest(), "{\"code\":\"0\",\"data\":{}}");
        request(new PingRequest(), "{\"code\":\"0\",\"data\":{}}");
        finish();
        assertEquals(2, successes.size());
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            assertFalse(dialog.isShowing());
        }
    }

    @Test
    public void uploadSendsFilesAsFormPartsWithMimeTypes() throws Exception {
        File dir = activity.getCacheDir();
        File photo = new File(dir, "a.jpg");
        File note = new File(dir, "n.txt");
        Files.write(photo.toPath(), new byte[]{1, 2, 3});
        Files.write(note.toPath(), "hello".getBytes());
        UploadFilesRequest request = new UploadFilesRequest();
        // addFile accepts a path string here and a File below; both must appear as parts.
        request.addFile("photo", photo.getPath());
        request.addFile("note", note);
        request(request, "{\"code\":\"0\",\"data\":{}}");

        RecordedRequest recorded = server.takeRequest();
        assertTrue(recorded.getHeader("Content-Type").startsWith("multipart/form-data"));
        String body = recorded.getBody().readUtf8();
        // Each part has its field name and file name, and the content type comes from the
        // extension: jpg gives image/jpeg and txt gives text/plain. The body is passed as the
        // failure message.
        assertTrue(body, body.contains("name=\"photo\"; filename=\"a.jpg\"\r\nContent-Type: image/jpeg"));
        assertTrue(body, body.contains("name=\"note\"; filename=\"n.txt\"\r\nContent-Type: text/plain"));
        assertTrue(body.contains("hello"));
    }

    @Test
    public void compressedUploadSendsCompressedFiles() throws Exception {
        File photo = new File(activity.getCacheDir(), "big.jpg");
        // Writes a real 400×300 JPEG, so compression has an image to work on.
        ImageIO.write(new BufferedImage(400, 300, BufferedImage.TYPE_INT_RGB), "jpg", photo);
        UploadCompressFilesRequest request = new UploadCompressFilesRequest();
        request.addFile("photo", photo);
        final boolean[] over = {false};
        // compressBuild finishes asynchronously; the main looper is run repeatedly until the
        // callback sets the flag.
        request.compressBuild(r -> over[0] = true);
        assertTrue(Page.until(() -> over[0], () -> shadowOf(Looper.getMainLooper()).idle()));
        // The compressed copy keeps the file name and sits under external storage at
        // htjq_wt/images/compress.
        File compressed = new File(Environment.getExternalStorageDirectory(), "htjq_wt/images/compress/big.jpg");
        assertTrue(compressed.exists());

        request(request, "{\"code\":\"0\",\"data\":{}}");
        RecordedRequest recorded = server.takeRequest();
        assertTrue(recorded.getHeader("Content-Type").startsWith("multipart/form-data"));
        byte[] body = recorded.getBody().readByteArray();
        byte[] expected = Files.readAllBytes(compressed.toPath());
        // A different size shows that compression changed the file.
        assertNotEquals(photo.length(), compressed.length());
        // ISO-8859-1 maps each byte to one char, so String.contains finds the compressed file's
        // exact bytes in the body.
        assertTrue(new String(body, "ISO-8859-1").contains(new String(expected, "ISO-8859-1")));
    }
}
