/*
 * Runs a loopback MockWebServer that uses this object as its dispatcher, and points the app's
 * static NetWork.client at it. Every later request in the process therefore goes there until
 * pointAt is called again. Tests register answers by path ending, then read back the recorded
 * requests with count and last.
 */
package com.valdevio.htjq.okhttp;

import java.io.IOException;
import java.net.InetAddress;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * Test helper: a server on 127.0.0.1 that NetWork's client is pointed at. It answers each request by
 * the end of its path ({"code":"0"} when no answer is set; the launch image setting with an image of
 * its own) and keeps the requests it got.
 */
public class LocalServer extends Dispatcher {
    public final MockWebServer server = new MockWebServer();
    public final List<RecordedRequest> requests = new CopyOnWriteArrayList<>();
    private final Map<String, MockResponse> answers = new ConcurrentHashMap<>();

    public LocalServer() throws IOException {
        // The dispatcher is set before start, so no request ever meets the default queue.
        server.setDispatcher(this);
        server.start(InetAddress.getByName("127.0.0.1"), 0);
        pointAt(server.getPort());
        // The launch image answer points back at this server, so the picture request also lands
        // here.
        answer("modules/dict/launchImage", "{\"code\":\"0\",\"data\":{\"dictKey\":\"" + url("/launch.png") + "\"}}");
    }

    public static void pointAt(int port) {
        NetWork.client = toLocal(port);
    }

    /** A client that keeps the path a layer built from C.network.base_url and sends it to 127.0.0.1:port. */
    public static OkHttpClient toLocal(int port) {
        return new OkHttpClient.Builder().addInterceptor(chain -> {
            // Only host and port change. The scheme, path and query of the URL the app built are
            // kept.
            HttpUrl local = chain.request().url().newBuilder().host("127.0.0.1").port(port).build();
            return chain.proceed(chain.request().newBuilder().url(local).build());
        }).build();
    }

    public LocalServer answer(String pathEnd, MockResponse response) {
        // A repeated path end replaces the earlier answer.
        answers.put(pathEnd, response);
        return this;
    }

    public LocalServer answer(String pathEnd, String body) {
        return answer(pathEnd, new MockResponse().setBody(body));
    }

    public String url(String path) {
        return server.url(path).toString();
    }

    /** The requests whose path ends so. */
    public long count(String pathEnd) {
        // getPath includes any query string, so a path end matches only when no query follows it.
        return requests.stream().filter(r -> r.getPath().endsWith(pathEnd)).count();
    }

    public RecordedRequest last(String pathEnd) {
        RecordedRequest found = null;
        // Keeps the latest match, or null when there is none.
        for (RecordedRequest r : requests) if (r.getPath().endsWith(pathEnd)) found = r;
        return found;
    }

    @Override
    public MockResponse dispatch(RecordedRequest request) {
        requests.add(request);
        // The map has no fixed order, so when several keys end the same path, which answer wins is
        // not defined.
        for (Map.Entry<String, MockResponse> answer : answers.entrySet()) {
            if (request.getPath().endsWith(answer.getKey())) return answer.getValue();
        }
        // Any path without an answer gets a success code and no data.
        return new MockResponse().setBody("{\"code\":\"0\"}");
    }
}
