package c5;

import static org.junit.Assert.*;

import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.zip.GZIPOutputStream;

import okhttp3.CacheControl;
import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.EventListener;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.internal.http.CallServerInterceptor;
import okhttp3.internal.http.RealInterceptorChain;
import okhttp3.internal.http.RetryAndFollowUpInterceptor;

import org.junit.Test;

/** OkHttp's own chain with its bridge, cache and connect stages replaced by the three modes. */
public class InterceptorModesTest {
    private final List<Headers> seen = new ArrayList<>();
    private final List<Cookie> saved = new ArrayList<>();
    private final CookieJar jar = new CookieJar() {
        public void saveFromResponse(HttpUrl url, List<Cookie> cookies) { saved.addAll(cookies); }
        public List<Cookie> loadForRequest(HttpUrl url) {
            return Arrays.asList(Cookie.parse(url, "a=1"), Cookie.parse(url, "b=2"));
        }
    };

    private Response call(OkHttpClient client, Request request) throws Exception {
        List<Interceptor> stages = Arrays.asList(new RetryAndFollowUpInterceptor(client, false),
                new a_2(2, jar), new a_2(0, null), new a_2(1, client), new CallServerInterceptor(false));
        return new RealInterceptorChain(stages, null, null, null, 0, request, client.newCall(request),
                EventListener.NONE, 5000, 5000, 5000).proceed(request);
    }

    @Test
    public void threeModesRunARealExchange() throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            seen.add(ex.getRequestHeaders());
            ByteArrayOutputStream zipped = new ByteArrayOutputStream();
            try (GZIPOutputStream gz = new GZIPOutputStream(zipped)) { gz.write("hello".getBytes()); }
            ex.getResponseHeaders().add("Content-Encoding", "gzip");
            ex.getResponseHeaders().add("Set-Cookie", "s=9");
            ex.sendResponseHeaders(200, zipped.size());
            ex.getResponseBody().write(zipped.toByteArray());
            ex.close();
        });
        server.start();
        try {
            OkHttpClient client = new OkHttpClient();
            String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
            Request get = new Request.Builder().url(url).build();
            Response response = call(client, get);
            assertEquals("hello", response.body().string());
            assertNull(response.header("Content-Encoding"));
            assertSame(get, response.request());
            assertNotNull(response.networkResponse());
            Headers h = seen.get(0);
            assertEquals("127.0.0.1:" + server.getAddress().getPort(), h.getFirst("Host"));
            assertEquals("okhttp/3.12.13", h.getFirst("User-Agent"));
            assertEquals("gzip", h.getFirst("Accept-Encoding"));
            assertEquals("a=1; b=2", h.getFirst("Cookie"));
            assertEquals("s", saved.get(0).name());

            // A caller's own Accept-Encoding gets the body as sent; a body gets its length.
            Request post = new Request.Builder().url(url).header("Accept-Encoding", "gzip")
                    .post(RequestBody.create(MediaType.parse("text/plain"), "abc")).build();
            Response raw = call(client, post);
            assertEquals("gzip", raw.header("Content-Encoding"));
            assertEquals("3", seen.get(1).getFirst("Content-Length"));
            assertTrue(seen.get(1).getFirst("Content-Type").startsWith("text/plain"));
            raw.close();

            // only-if-cached with nothing cached is answered 504 without reaching the server.
            Response cached = call(client, get.newBuilder().cacheControl(CacheControl.FORCE_CACHE).build());
            assertEquals(504, cached.code());
            assertEquals(2, seen.size());
        } finally {
            server.stop(0);
        }
    }
}
