/*
 * Sends GET requests through a hand-built OkHttp interceptor chain to a JDK HttpServer on a
 * loopback port, checking the headers the server receives and the response the caller gets. The
 * server's handler appends each request's headers to seen, and call builds a fresh chain for each
 * request.
 */
package interceptor;

import static org.junit.Assert.*;

import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.zip.GZIPOutputStream;

import okhttp3.*;
import okhttp3.internal.http.CallServerInterceptor;
import okhttp3.internal.http.RealInterceptorChain;
import okhttp3.internal.http.RetryAndFollowUpInterceptor;

import org.junit.Test;

/** OkHttp's own chain with its bridge, cache and connect stages replaced by modes 2, 0 and 1. */
public class InterceptorModesTest {
    /**
     * Stays at one entry only if the forced-cache request never reaches the server.
     */
    private final List<Headers> seen = new ArrayList<>();

    private Response call(OkHttpClient client, Request request) throws Exception {
        // Always offers a=1 and b=2 and ignores cookies from responses, so the Cookie header has
        // one expected value.
        CookieJar jar = new CookieJar() {
            public void saveFromResponse(HttpUrl url, List<Cookie> cookies) {}
            public List<Cookie> loadForRequest(HttpUrl url) {
                return Arrays.asList(Cookie.parse(url, "a=1"), Cookie.parse(url, "b=2"));
            }
        };
        // Order matters because each stage calls the next through proceed. CallServerInterceptor
        // must come last, since it needs the stream that a stage before it has set, and the chain
        // starts with none.
        List<Interceptor> stages = Arrays.asList(new RetryAndFollowUpInterceptor(client, false),
                new StageInterceptor(2, jar), new StageInterceptor(0, null), new StageInterceptor(1, client), new CallServerInterceptor(false));
        // The three 5000 values are the connect, read and write timeouts in milliseconds; the Call
        // is only passed along, not executed.
        return new RealInterceptorChain(stages, null, null, null, 0, request, client.newCall(request),
                EventListener.NONE, 5000, 5000, 5000).proceed(request);
    }

    @Test
    public void modesRunAnExchangeWithALocalServer() throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            seen.add(ex.getRequestHeaders());
            // The body is gzipped and labelled as such, so reading "hello" back shows that a stage
            // in the chain unpacked it; the length sent is the compressed size.
            ByteArrayOutputStream zipped = new ByteArrayOutputStream();
            try (GZIPOutputStream gz = new GZIPOutputStream(zipped)) { gz.write("hello".getBytes()); }
            ex.getResponseHeaders().add("Content-Encoding", "gzip");
            ex.sendResponseHeaders(200, zipped.size());
            ex.getResponseBody().write(zipped.toByteArray());
            ex.close();
        });
        server.start();
        try {
            OkHttpClient client = new OkHttpClient();
            String host = "127.0.0.1:" + server.getAddress().getPort();
            Request get = new Request.Builder().url("http://" + host + "/").build();
            assertEquals("hello", call(client, get).body().string());
            assertEquals(host, seen.get(0).getFirst("Host"));
            assertEquals("okhttp/3.12.13", seen.get(0).getFirst("User-Agent"));
            assertEquals("a=1; b=2", seen.get(0).getFirst("Cookie"));
            // only-if-cached with nothing cached: 504 without reaching the server.
            assertEquals(504, call(client, get.newBuilder().cacheControl(CacheControl.FORCE_CACHE).build()).code());
            assertEquals(1, seen.size());
        } finally {
            server.stop(0);
        }
    }
}
