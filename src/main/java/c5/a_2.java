package c5;

import a5.a0_2;
import a5.b0_2;
import a5.d_2;
import a5.f0_2;
import a5.g0_2;
import a5.h0_2;
import a5.i0_2;
import a5.j0_2;
import a5.l_2;
import a5.t_2;
import a5.v_2;
import a5.w_2;
import a5.x_2;
import a5.y_2;

import androidx.activity.result.j_2;

import b5.c_2;

import d5.e_2;

import e5.f_2;

import java.io.IOException;
import java.util.Collections;
import java.util.List;

import k5.h_2;
import k5.k_2;
import k5.o_2;

import w3.m_2;

/**
 * Runs one of three stages chosen by mode: 0 is the cache stage, 1 is connect, and any other value
 * is the bridge stage.
 */
public final class a_2 implements x_2 {
    public final int a;
    /**
     * Its type must suit the mode: mode 1 casts it to a0_2 and the default stage casts it to
     * a5.m_2, so a mismatch throws ClassCastException.
     */
    public final Object b;

    public a_2(int mode, Object target) {
        this.a = mode;
        this.b = target;
    }

    // False for hop-by-hop headers, true for end-to-end ones.
    public static boolean a(String name) {
        // Comparisons ignore case, so "keep-alive" and "KEEP-ALIVE" also give false; any name not
        // listed gives true.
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
    public static i0_2 b(i0_2 response) {
        // Null input and responses without a body come back as the same instance; otherwise a
        // rebuilt response with no body is returned.
        if (response != null && response.g != null) {
            h0_2 builder = response.w();
            builder.g = null;
            response = builder.a();
        }
        return response;
    }

    @Override
    public final i0_2 intercept(w_2 chain) {
        int mode = a;
        // Stays 1 unless the bridge stage finds that the caller set Accept-Encoding or Range.
        int transparentGzip = 1;
        switch (mode) {
            case 0:
                {
                    // Cache stage
                    Object cache = b;
                    android.support.v4.media.a_2.q(cache);
                    System.currentTimeMillis();
                    f_2 realChain = (f_2) chain;
                    g0_2 request = realChain.f;
                    // Starts with the request as the network request and no cached response.
                    m_2 strategy = new m_2(5, request, null);
                    if (request != null) {
                        d_2 cacheControl = request.f;
                        // The parsed cache control is stored on the request, so later reads reuse
                        // it instead of parsing again.
                        if (cacheControl == null) {
                            cacheControl = d_2.a(request.c);
                            request.f = cacheControl;
                        }
                        // Setting this flag empties both slots, which leads to the 504 answer
                        // below.
                        if (cacheControl.j) {
                            strategy = new m_2(5, null, null);
                        }
                    }
                    g0_2 networkRequest = (g0_2) strategy.b;
                    i0_2 cacheResponse = (i0_2) strategy.c;
                    android.support.v4.media.a_2.q(cache);
                    h0_2 builder;
                    i0_2 response;
                    // With neither a network request nor a cached response, the answer is built
                    // locally as a 504 with an empty body and the network is never used.
                    if (networkRequest == null && cacheResponse == null) {
                        builder = new h0_2();
                        builder.a = realChain.f;
                        builder.b = b0_2.HTTP_1_1;
                        builder.c = 504;
                        builder.d = "Unsatisfiable Request (only-if-cached)";
                        builder.g = c_2.c;
                        builder.k = -1L;
                        builder.l = System.currentTimeMillis();
                    } else {
                        if (networkRequest != null) {
                            i0_2 networkResponse = realChain.a(networkRequest);
                            if (cacheResponse != null) {
                                // A 304 confirms the cached copy, so the cached headers are merged
                                // with the fresh ones.
                                if (networkResponse.c == 304) {
                                    h0_2 responseBuilder = cacheResponse.w();
                                    v1.c_2 headersBuilder = new v1.c_2(6);
                                    t_2 cachedHeaders = cacheResponse.f;
                                    int cachedCount = cachedHeaders.f();
                                    int index = 0;
                                    t_2 networkHeaders;
                                    while (true) {
                                        networkHeaders = networkResponse.f;
                                        if (index >= cachedCount) {
                                            break;
                                        }
                                        String name = cachedHeaders.d(index);
                                        String value = cachedHeaders.g(index);
                                        // Cached Warning headers whose value starts with "1" are
                                        // dropped. Content-Length, Content-Encoding, Content-Type
                                        // and hop-by-hop headers are kept from the cache. Other
                                        // headers are kept only if the network response lacks
                                        // them. Example: cached "ETag: a" and network "ETag: b"
                                        // leave only "b", which the next loop adds.
                                        if ((!"Warning".equalsIgnoreCase(name) || !value.startsWith("1")) && ("Content-Length"
                                                .equalsIgnoreCase(name) || "Content-Encoding".equalsIgnoreCase(name)
                                                || "Content-Type".equalsIgnoreCase(name) || !a(name) || networkHeaders.c(name) == null)) {
                                            headersBuilder.b(name, value);
                                        }
                                        index++;
                                    }
                                    // Network end-to-end headers are appended, except the three
                                    // Content- headers, which stay as the cached ones because they
                                    // describe the cached body.
                                    int networkCount = networkHeaders.f();
                                    for (int j = 0; j < networkCount; j++) {
                                        String name = networkHeaders.d(j);
                                        if (!"Content-Length".equalsIgnoreCase(name)
                                                && !"Content-Encoding".equalsIgnoreCase(name)
                                                && !"Content-Type".equalsIgnoreCase(name) && a(name)) {
                                            String value = networkHeaders.g(j);
                                            headersBuilder.b(name, value);
                                        }
                                    }
                                    List namesAndValues = headersBuilder.a;
                                    String[] array = (String[]) namesAndValues.toArray(new String[namesAndValues.size()]);
                                    v1.c_2 combinedHeaders = new v1.c_2(6);
                                    Collections.addAll(combinedHeaders.a, array);
                                    responseBuilder.f = combinedHeaders;
                                    // Sent and received times come from the network exchange, not
                                    // the cached one.
                                    responseBuilder.k = networkResponse.k;
                                    responseBuilder.l = networkResponse.l;
                                    i0_2 strippedCache = b(cacheResponse);
                                    if (strippedCache != null) {
                                        h0_2.b("cacheResponse", strippedCache);
                                    }
                                    responseBuilder.i = strippedCache;
                                    i0_2 strippedNetwork = b(networkResponse);
                                    if (strippedNetwork != null) {
                                        h0_2.b("networkResponse", strippedNetwork);
                                    }
                                    responseBuilder.h = strippedNetwork;
                                    responseBuilder.a();
                                    networkResponse.g.close();
                                    android.support.v4.media.a_2.q(cache);
                                    throw null;
                                }
                                // Reached when the network answer is not a 304, so the network
                                // response replaces the cached one.
                                c_2.d(cacheResponse.g);
                            }
                            // The network response is returned with body-less copies of both
                            // source responses attached.
                            h0_2 responseBuilder = networkResponse.w();
                            i0_2 strippedCache = b(cacheResponse);
                            if (strippedCache != null) {
                                h0_2.b("cacheResponse", strippedCache);
                            }
                            responseBuilder.i = strippedCache;
                            i0_2 strippedNetwork = b(networkResponse);
                            if (strippedNetwork != null) {
                                h0_2.b("networkResponse", strippedNetwork);
                            }
                            responseBuilder.h = strippedNetwork;
                            response = responseBuilder.a();
                            android.support.v4.media.a_2.q(cache);
                            return response;
                        }
                        // Only a cached response exists, so it is returned without any network
                        // call.
                        builder = cacheResponse.w();
                        i0_2 strippedCache = b(cacheResponse);
                        if (strippedCache != null) {
                            h0_2.b("cacheResponse", strippedCache);
                        }
                        builder.i = strippedCache;
                    }
                    response = builder.a();
                    return response;
                }
            case 1:
                {
                    // Connect stage
                    f_2 realChain = (f_2) chain;
                    g0_2 request = realChain.f;
                    e_2 allocation = realChain.b;
                    // Only non-GET requests ask for the extensive health checks.
                    boolean doExtensiveHealthChecks = !request.b.equals("GET");
                    a0_2 client = (a0_2) b;
                    f_2 connectChain = (f_2) chain;
                    int connectTimeout = connectChain.i;
                    int readTimeout = connectChain.j;
                    int writeTimeout = connectChain.k;
                    boolean retryOnFailure = client.t;
                    e5.c_2 codec;
                    try {
                        if (false) {
                            throw (IOException) null;
                        }
                        codec = allocation.d(connectTimeout, readTimeout, writeTimeout, retryOnFailure, doExtensiveHealthChecks)
                                .i(client, (f_2) chain, allocation);
                        // The codec is stored while holding the monitor of allocation.d, so other
                        // code that locks it sees the new value.
                        synchronized (allocation.d) {
                            allocation.n = codec;
                        }
                    } catch (IOException e) {
                        // I/O failures while connecting are rethrown wrapped in d5.c_2.
                        throw new d5.c_2(e);
                    }
                    return realChain.b(request, allocation, codec, allocation.a());
                }
            default:
                {
                    // Bridge stage: fills in default request headers and unzips gzip responses
                    f_2 realChain = (f_2) chain;
                    g0_2 userRequest = realChain.f;
                    f0_2 requestBuilder = userRequest.a();
                    j_2 body = userRequest.d;
                    if (body != null) {
                        y_2 contentType = (y_2) body.c;
                        if (contentType != null) {
                            ((v1.c_2) requestBuilder.c).j("Content-Type", contentType.a);
                        }

                        // A length of -1 means unknown. It gets chunked Transfer-Encoding and no
                        // Content-Length. A known length, such as 12 bytes giving "Content-Length:
                        // 12", removes Transfer-Encoding, so the two never appear together.
                        long contentLength = body.a;
                        if (contentLength != -1L) {
                            ((v1.c_2) requestBuilder.c).j("Content-Length", Long.toString(contentLength));
                            requestBuilder.d("Transfer-Encoding");
                        } else {
                            ((v1.c_2) requestBuilder.c).j("Transfer-Encoding", "chunked");
                            requestBuilder.d("Content-Length");
                        }
                    }

                    t_2 userHeaders = userRequest.c;
                    String host = userHeaders.c("Host");
                    v_2 url = userRequest.a;
                    // Host, Connection and User-Agent are filled in only when the caller left them
                    // out.
                    if (host == null) {
                        ((v1.c_2) requestBuilder.c).j("Host", c_2.k(url, false));
                    }

                    if (userHeaders.c("Connection") == null) {
                        ((v1.c_2) requestBuilder.c).j("Connection", "Keep-Alive");
                    }

                    // Gzip is requested only when the caller set neither Accept-Encoding nor
                    // Range. A byte range of a compressed stream could not be unzipped on its own.
                    // Otherwise the caller receives the body as sent.
                    if (userHeaders.c("Accept-Encoding") == null && userHeaders.c("Range") == null) {
                        ((v1.c_2) requestBuilder.c).j("Accept-Encoding", "gzip");
                    } else {
                        transparentGzip = 0;
                    }

                    a5.m_2 cookieJar = (a5.m_2) b;
                    List cookies = Collections.emptyList();
                    if (!cookies.isEmpty()) {
                        // Cookies are joined as name=value pairs separated by "; ", for example
                        // "a=1; b=2".
                        StringBuilder cookieHeader = new StringBuilder();
                        int size = cookies.size();
                        for (int i = 0; i < size; i++) {
                            if (i > 0) {
                                cookieHeader.append("; ");
                            }

                            l_2 cookie = (l_2) cookies.get(i);
                            cookieHeader.append(cookie.a);
                            cookieHeader.append('=');
                            cookieHeader.append(cookie.b);
                        }

                        ((v1.c_2) requestBuilder.c).j("Cookie", cookieHeader.toString());
                    }

                    if (userHeaders.c("User-Agent") == null) {
                        ((v1.c_2) requestBuilder.c).j("User-Agent", "okhttp/3.12.13");
                    }

                    i0_2 networkResponse = realChain.a(requestBuilder.b());
                    e5.e_2.d(cookieJar, url, networkResponse.f);
                    h0_2 responseBuilder = networkResponse.w();
                    // The response reports the caller's own request, not the one rebuilt here with
                    // extra headers.
                    responseBuilder.a = userRequest;
                    // Unzipping happens only if this stage asked for gzip itself, the server
                    // answered with gzip, and e5.e_2.b(networkResponse) holds.
                    if (transparentGzip != 0 && "gzip".equalsIgnoreCase(networkResponse.v("Content-Encoding"))
                            && e5.e_2.b(networkResponse)) {
                        h_2 source = networkResponse.g.source();
                        k_2 gzipSource = new k_2(source);
                        v1.c_2 headersBuilder = networkResponse.f.e();
                        // These two headers describe the compressed bytes, so they are removed.
                        // The unzipped body gets length -1 because its size is not known in
                        // advance.
                        headersBuilder.i("Content-Encoding");
                        headersBuilder.i("Content-Length");
                        List namesAndValues = headersBuilder.a;
                        String[] array = (String[]) namesAndValues.toArray(new String[namesAndValues.size()]);
                        v1.c_2 strippedHeaders = new v1.c_2(6);
                        Collections.addAll(strippedHeaders.a, array);
                        responseBuilder.f = strippedHeaders;
                        String contentType = networkResponse.v("Content-Type");
                        o_2 bufferedSource = new o_2(gzipSource);
                        responseBuilder.g = new j0_2(contentType, -1L, bufferedSource);
                    }

                    return responseBuilder.a();
                }
        }
    }
}
