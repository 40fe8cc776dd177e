/*
 * Drives NetWork.request and NetWork.upload against a local MockWebServer, checking both what the
 * server receives and which callback gets the answer. Before each test the server starts on a free
 * loopback port and LocalServer.pointAt aims the client at it; after each test the server is shut
 * down. Each test queues a canned JSON body and fires the call with callbacks that store into
 * succeeded or failed. awaitAnswer then runs the main looper until one of them is set, so the
 * assertions run only after a callback has run. A code of "0" reaches the success callback; code
 * "2" or a refused connection reaches the error callback.
 */
package com.valdevio.htjq.okhttp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.valdevio.htjq.request.JPushParam;
import com.valdevio.htjq.request.NewUserParam;
import com.valdevio.htjq.response.ImageResponse;
import com.valdevio.htjq.response.JPushIdResponse;
import com.valdevio.htjq.response.UpLoadResponse;
import com.valdevio.htjq.ui.Page;

import java.io.File;
import java.net.InetAddress;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicReference;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class NetWorkTest {
    /**
     * JUnit builds a new instance for each test, so each test gets its own server and queued
     * responses never carry over.
     */
    private final MockWebServer server = new MockWebServer();
    /**
     * Set only by the success callback; null after awaitAnswer means success never ran.
     */
    private final AtomicReference<BaseNetResponse> succeeded = new AtomicReference<>();
    /**
     * Receives the error callback's message, such as the server's msg field.
     */
    private final AtomicReference<String> failed = new AtomicReference<>();

    @Before
    public void pointClientAtServer() throws Exception {
        // Port 0 lets the OS pick a free port, so repeated runs don't collide.
        server.start(InetAddress.getByName("127.0.0.1"), 0);
        pointAt(server.getPort());
    }

    @After
    public void stop() throws Exception {
        server.shutdown();
    }

    private void pointAt(int port) {
        LocalServer.pointAt(port);
    }

    private void awaitAnswer() {
        // Page.until calls ShadowLooper.idleMainLooper between checks, so callbacks delivered on
        // the main looper get to run before either reference is read.
        Page.until(() -> succeeded.get() != null || failed.get() != null, ShadowLooper::idleMainLooper);
    }

    @Test
    public void launchImageReachesSucceedAsImageResponse() throws Exception {
        // Code "0" with a data object is the shape ImageResponse parses, so getData().getDictKey()
        // yields the URL.
        server.enqueue(new MockResponse().setBody("{\"code\":\"0\",\"data\":{\"dictKey\":\"http://img/launch.png\"}}"));
        // The second argument is the token; here it is empty, and the assertion below shows that
        // no x-access-token header is sent.
        BaseRequest request = new BaseRequest("modules/dict/launchImage", "");
        request.setParams(new NewUserParam());
        // This overload takes no error callback, so on failure both references would stay null.
        NetWork.request(request, new ImageResponse(), succeeded::set);
        awaitAnswer();

        ImageResponse response = (ImageResponse) succeeded.get();
        assertEquals("http://img/launch.png", response.getData().getDictKey());
        RecordedRequest recorded = server.takeRequest();
        assertEquals("POST", recorded.getMethod());
        // The method name is appended to the /server/ prefix, giving
        // /server/modules/dict/launchImage.
        assertEquals("/server/modules/dict/launchImage", recorded.getPath());
        assertTrue(recorded.getHeader("Content-Type").startsWith("application/json"));
        assertNull(recorded.getHeader("x-access-token"));
    }

    @Test
    public void savePushIdSendsTokenAndJsonAndAnotherCodeReachesError() throws Exception {
        // Code "2" is not "0", so this body reaches the error callback along with its msg.
        server.enqueue(new MockResponse().setBody("{\"code\":\"2\",\"msg\":\"token invalid\"}"));
        BaseRequest request = new BaseRequest("modules/person/savePushId", "tok-1");
        JPushParam param = new JPushParam();
        param.setPlatform("android");
        param.setPushId("push-9");
        request.setParams(param);
        NetWork.request(request, new JPushIdResponse(), succeeded::set, failed::set);
        awaitAnswer();

        assertNull(succeeded.get());
        assertEquals("token invalid", failed.get());
        RecordedRequest recorded = server.takeRequest();
        assertEquals("tok-1", recorded.getHeader("x-access-token"));
        // The params object becomes the JSON body, one key per field: platform and pushId.
        JSONObject body = JSON.parseObject(recorded.getBody().readUtf8());
        assertEquals("android", body.getString("platform"));
        assertEquals("push-9", body.getString("pushId"));
    }

    @Test
    public void refusedConnectionReachesError() throws Exception {
        // A second server is started and shut down only to obtain a port that nothing listens on,
        // so the connection is refused.
        MockWebServer closed = new MockWebServer();
        closed.start(InetAddress.getByName("127.0.0.1"), 0);
        int port = closed.getPort();
        closed.shutdown();
        // Repoints the client after @Before; the server from setup stays up but receives nothing.
        pointAt(port);
        // No params are set; the failed connection must still reach the error callback with a
        // non-null message.
        NetWork.request(new BaseRequest("modules/dict/launchImage", ""), new ImageResponse(), succeeded::set, failed::set);
        awaitAnswer();

        assertNull(succeeded.get());
        assertNotNull(failed.get());
    }

    @Test
    public void uploadSendsTheFilePartAndSucceedGetsTheAddress() throws Exception {
        // Here data is a plain string, the uploaded file's address, which getData returns.
        server.enqueue(new MockResponse().setBody("{\"code\":\"0\",\"data\":\"http://files/a.jpg\"}"));
        File file = File.createTempFile("photo", ".jpg");
        Files.write(file.toPath(), "jpeg-bytes".getBytes());
        UploadRequest request = new UploadRequest();
        request.setFile(file);
        // upload takes an Activity, so one is built through its full setup lifecycle.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        NetWork.upload(activity, request, new UpLoadResponse(), succeeded::set, failed::set);
        awaitAnswer();

        assertEquals("http://files/a.jpg", succeeded.get().getData());
        RecordedRequest recorded = server.takeRequest();
        // Uploads post to the fixed UploadRequest.METHOD_NAME under /server/.
        assertEquals("/server/" + UploadRequest.METHOD_NAME, recorded.getPath());
        assertTrue(recorded.getHeader("Content-Type").startsWith("multipart/form-data"));
        String body = recorded.getBody().readUtf8();
        // The multipart part is named file and carries the temp file's own name; the body is
        // passed as the message so that a failure shows it.
        assertTrue(body, body.contains("name=\"file\"; filename=\"" + file.getName() + "\""));
        assertTrue(body, body.contains("jpeg-bytes"));
    }
}
