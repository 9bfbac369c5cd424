/*
 * One OkHttp Interceptor class that runs one of three chain stages, chosen by the mode field. Mode
 * 0 works out a cache strategy with no stored candidate, then either answers 504 or forwards the
 * request and attaches body-less copies of the responses. Mode 1 opens a stream on the chain's
 * StreamAllocation using the OkHttpClient in target and passes codec and connection down the
 * chain. Any other mode fills in default request headers and cookies from the CookieJar in target,
 * saves returned cookies, and transparently unzips gzip bodies it asked for. Every stage expects
 * the chain to be a RealInterceptorChain, since each one casts it.
 */
package interceptor;

import appui.AppUtils;

import java.io.IOException;
import java.util.List;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.Headers;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.internal.Internal;
import okhttp3.internal.Util;
import okhttp3.internal.cache.CacheStrategy;
import okhttp3.internal.connection.StreamAllocation;
import okhttp3.internal.http.HttpCodec;
import okhttp3.internal.http.HttpHeaders;
import okhttp3.internal.http.RealInterceptorChain;
import okhttp3.internal.http.RealResponseBody;
import okio.BufferedSource;
import okio.GzipSource;
import okio.Okio;

public final class StageInterceptor implements Interceptor {
    /**
     * Selects the stage: 0 is the cache stage, 1 is the connect stage, and any other value is the
     * bridge stage.
     */
    public final int mode;
    /**
     * Its type must suit the mode: mode 1 casts it to OkHttpClient and the default stage casts it to
     * CookieJar, so a mismatch throws ClassCastException.
     */
    public final Object target;

    /**
     * Stores both values as given. The stage reads and casts target only when intercept runs.
     */
    public StageInterceptor(int mode, Object target) {
        this.mode = mode;
        this.target = target;
    }

    // False for hop-by-hop headers, true for end-to-end ones.
    public static boolean isEndToEnd(String name) {
        // Matching ignores case. For example, "keep-alive" gives false and "Content-Type" gives
        // true.
        return !"Connection".equalsIgnoreCase(name)
                && !"Keep-Alive".equalsIgnoreCase(name)
                && !"Proxy-Authenticate".equalsIgnoreCase(name)
                && !"Proxy-Authorization".equalsIgnoreCase(name)
                && !"TE".equalsIgnoreCase(name)
                && !"Trailers".equalsIgnoreCase(name)
                && !"Transfer-Encoding".equalsIgnoreCase(name)
                && !"Upgrade".equalsIgnoreCase(name);
    }

    // Returns a copy of the response without its body.
    public static Response stripBody(Response response) {
        // A null response, or one with no body, is returned unchanged. OkHttp's Response.Builder
        // rejects a cacheResponse or networkResponse that still has a body, which is why callers
        // strip them before attaching.
        if (response != null && response.body() != null) {
            Response.Builder builder = response.newBuilder();
            builder.body(null);
            response = builder.build();
        }
        return response;
    }

    @Override
    public final Response intercept(Interceptor.Chain chain) throws IOException {
        // Starts as 1 and is cleared only by the bridge stage, when the caller set Accept-Encoding
        // or Range. Only the bridge stage reads it, to decide whether to unzip.
        int transparentGzip = 1;
        switch (mode) {
            case 0:
                {
                    // Cache stage
                    Object cache = target;
                    AppUtils.noOp(cache);
                    long now = System.currentTimeMillis();
                    RealInterceptorChain realChain = (RealInterceptorChain) chain;
                    Request request = realChain.request();
                    // With no cached candidate, the request goes to the network; an only-if-cached
                    // request empties both slots, which leads to the 504 answer below.
                    CacheStrategy strategy = new CacheStrategy.Factory(now, request, null).get();
                    Request networkRequest = strategy.networkRequest;
                    Response cacheResponse = strategy.cacheResponse;
                    AppUtils.noOp(cache);
                    Response.Builder builder;
                    Response response;
                    // Neither the network nor a cached copy can serve the request, so a synthetic
                    // 504 with an empty body is built. sentRequestAtMillis is -1 because nothing
                    // was sent.
                    if (networkRequest == null && cacheResponse == null) {
                        builder = new Response.Builder();
                        builder.request(realChain.request());
                        builder.protocol(Protocol.HTTP_1_1);
                        builder.code(504);
                        builder.message("Unsatisfiable Request (only-if-cached)");
                        builder.body(Util.EMPTY_RESPONSE);
                        builder.sentRequestAtMillis(-1L);
                        builder.receivedResponseAtMillis(System.currentTimeMillis());
                    } else {
                        if (networkRequest != null) {
                            Response networkResponse = realChain.proceed(networkRequest);
                            // When both a network request and a cached response exist, a 304 means
                            // the cached copy is still valid. The headers of the two are then
                            // merged.
                            if (cacheResponse != null) {
                                if (networkResponse.code() == 304) {
                                    Response.Builder responseBuilder = cacheResponse.newBuilder();
                                    Headers.Builder headersBuilder = new Headers.Builder();
                                    Headers cachedHeaders = cacheResponse.headers();
                                    int cachedCount = cachedHeaders.size();
                                    int index = 0;
                                    Headers networkHeaders;
                                    while (true) {
                                        networkHeaders = networkResponse.headers();
                                        if (index >= cachedCount) {
                                            break;
                                        }
                                        String name = cachedHeaders.name(index);
                                        String value = cachedHeaders.value(index);
                                        // Drops cached Warning headers whose value starts with
                                        // "1". Keeps the cached Content-Length, Content-Encoding
                                        // and Content-Type, any hop-by-hop header, and any header
                                        // the 304 does not carry. Other end-to-end headers are
                                        // taken from the network response instead.
                                        if ((!"Warning".equalsIgnoreCase(name) || !value.startsWith("1")) && ("Content-Length"
                                                .equalsIgnoreCase(name) || "Content-Encoding".equalsIgnoreCase(name)
                                                || "Content-Type".equalsIgnoreCase(name) || !isEndToEnd(name) || networkHeaders.get(name) == null)) {
                                            Internal.instance.addLenient(headersBuilder, name, value);
                                        }
                                        index++;
                                    }
                                    int networkCount = networkHeaders.size();
                                    // Adds the 304's end-to-end headers except the three Content
                                    // headers, so the cached body's length, encoding and type stay
                                    // with the cached values.
                                    for (int j = 0; j < networkCount; j++) {
                                        String name = networkHeaders.name(j);
                                        if (!"Content-Length".equalsIgnoreCase(name)
                                                && !"Content-Encoding".equalsIgnoreCase(name)
                                                && !"Content-Type".equalsIgnoreCase(name) && isEndToEnd(name)) {
                                            String value = networkHeaders.value(j);
                                            Internal.instance.addLenient(headersBuilder, name, value);
                                        }
                                    }
                                    responseBuilder.headers(headersBuilder.build());
                                    responseBuilder.sentRequestAtMillis(networkResponse.sentRequestAtMillis());
                                    responseBuilder.receivedResponseAtMillis(networkResponse.receivedResponseAtMillis());
                                    responseBuilder.cacheResponse(stripBody(cacheResponse));
                                    responseBuilder.networkResponse(stripBody(networkResponse));
                                    responseBuilder.build();
                                    networkResponse.body().close();
                                    AppUtils.noOp(cache);
                                    throw null;
                                }
                                // When the network answer is not a 304 it replaces the cached one,
                                // so the cached body is closed to release its resources.
                                Util.closeQuietly(cacheResponse.body());
                            }
                            // The network response is returned with body-less copies of both
                            // responses attached. A cacheResponse that is null stays null.
                            Response.Builder responseBuilder = networkResponse.newBuilder();
                            responseBuilder.cacheResponse(stripBody(cacheResponse));
                            responseBuilder.networkResponse(stripBody(networkResponse));
                            response = responseBuilder.build();
                            AppUtils.noOp(cache);
                            return response;
                        }
                        // Reached only when there is no network request but a cached response
                        // exists, which is then served as is.
                        builder = cacheResponse.newBuilder();
                        builder.cacheResponse(stripBody(cacheResponse));
                    }
                    response = builder.build();
                    return response;
                }
            case 1:
                {
                    // Connect stage
                    RealInterceptorChain realChain = (RealInterceptorChain) chain;
                    Request request = realChain.request();
                    StreamAllocation allocation = realChain.streamAllocation();
                    // Extra health checks are requested for every method except GET; for example,
                    // a POST gives true and a GET gives false.
                    boolean doExtensiveHealthChecks = !request.method().equals("GET");
                    OkHttpClient client = (OkHttpClient) target;
                    // Finds a healthy connection (with the chain's timeouts) and stores the new codec
                    // on the allocation; I/O failures while connecting come as RouteException.
                    HttpCodec codec = allocation.newStream(client, chain, doExtensiveHealthChecks);
                    // The next interceptor receives the same request along with the allocation,
                    // the new codec and its connection, which later stages need to write and read
                    // the exchange.
                    return realChain.proceed(request, allocation, codec, allocation.connection());
                }
            default:
                {
                    // Bridge stage: fills in default request headers and unzips gzip responses
                    RealInterceptorChain realChain = (RealInterceptorChain) chain;
                    Request userRequest = realChain.request();
                    Request.Builder requestBuilder = userRequest.newBuilder();
                    RequestBody body = userRequest.body();
                    // A known body length sets Content-Length and removes Transfer-Encoding. A
                    // length of -1 means unknown and switches to chunked transfer. For example, a
                    // 12-byte body sends "Content-Length: 12".
                    if (body != null) {
                        MediaType contentType = body.contentType();
                        if (contentType != null) {
                            requestBuilder.header("Content-Type", contentType.toString());
                        }

                        long contentLength = body.contentLength();
                        if (contentLength != -1L) {
                            requestBuilder.header("Content-Length", Long.toString(contentLength));
                            requestBuilder.removeHeader("Transfer-Encoding");
                        } else {
                            requestBuilder.header("Transfer-Encoding", "chunked");
                            requestBuilder.removeHeader("Content-Length");
                        }
                    }

                    Headers userHeaders = userRequest.headers();
                    String host = userHeaders.get("Host");
                    HttpUrl url = userRequest.url();
                    // Headers the caller set are kept as given. Host is built from the request URL
                    // only when absent.
                    if (host == null) {
                        requestBuilder.header("Host", Util.hostHeader(url, false));
                    }

                    if (userHeaders.get("Connection") == null) {
                        requestBuilder.header("Connection", "Keep-Alive");
                    }

                    // Gzip is requested only when the caller set neither Accept-Encoding nor
                    // Range, because gzip would change the byte offsets a Range asks for. Setting
                    // either one turns off unzipping of the response.
                    if (userHeaders.get("Accept-Encoding") == null && userHeaders.get("Range") == null) {
                        requestBuilder.header("Accept-Encoding", "gzip");
                    } else {
                        transparentGzip = 0;
                    }

                    CookieJar cookieJar = (CookieJar) target;
                    List<Cookie> cookies = cookieJar.loadForRequest(url);
                    // Joins every cookie the jar returns for this URL into one header; for
                    // example, cookies a=1 and b=2 give "a=1; b=2". With no cookies, no Cookie
                    // header is added.
                    if (!cookies.isEmpty()) {
                        StringBuilder cookieHeader = new StringBuilder();
                        int size = cookies.size();
                        for (int i = 0; i < size; i++) {
                            if (i > 0) {
                                cookieHeader.append("; ");
                            }

                            Cookie cookie = cookies.get(i);
                            cookieHeader.append(cookie.name());
                            cookieHeader.append('=');
                            cookieHeader.append(cookie.value());
                        }

                        requestBuilder.header("Cookie", cookieHeader.toString());
                    }

                    // A default User-Agent is added only when the caller set none.
                    if (userHeaders.get("User-Agent") == null) {
                        requestBuilder.header("User-Agent", "okhttp/3.12.13");
                    }

                    Response networkResponse = realChain.proceed(requestBuilder.build());
                    // Gives the response's headers to the cookie jar so that cookies set by the
                    // server are saved for later requests.
                    HttpHeaders.receiveHeaders(cookieJar, url, networkResponse.headers());
                    Response.Builder responseBuilder = networkResponse.newBuilder();
                    // Puts back the caller's own request, so the response does not show the
                    // headers added here.
                    responseBuilder.request(userRequest);
                    // Unzipping happens only if this stage asked for gzip itself, the server
                    // answered with gzip, and the response has a body.
                    if (transparentGzip != 0 && "gzip".equalsIgnoreCase(networkResponse.header("Content-Encoding"))
                            && HttpHeaders.hasBody(networkResponse)) {
                        BufferedSource source = networkResponse.body().source();
                        GzipSource gzipSource = new GzipSource(source);
                        // The unzipped length is unknown, so Content-Encoding and Content-Length
                        // are removed and the new body reports a length of -1.
                        Headers.Builder headersBuilder = networkResponse.headers().newBuilder();
                        headersBuilder.removeAll("Content-Encoding");
                        headersBuilder.removeAll("Content-Length");
                        responseBuilder.headers(headersBuilder.build());
                        String contentType = networkResponse.header("Content-Type");
                        BufferedSource bufferedSource = Okio.buffer(gzipSource);
                        responseBuilder.body(new RealResponseBody(contentType, -1L, bufferedSource));
                    }

                    return responseBuilder.build();
                }
        }
    }
}
