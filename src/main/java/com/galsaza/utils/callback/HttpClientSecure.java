/*
 * Holds one lazily built HttpClient2. Its long- and short-timeout OkHttp clients are rebuilt to
 * use TLS with a trust manager that accepts any certificate chain and a hostname verifier that
 * accepts any host. The short client also gets a five-second connect timeout.
 */
package com.galsaza.utils.callback;

import java.security.SecureRandom;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLContext;
import javax.net.ssl.X509TrustManager;

import okhttp3.OkHttpClient;

/**
 * The client for speakers whose scheme is "https": TLS to the speaker's own certificate, which no authority signs, so it is not checked.
 */
public class HttpClientSecure extends HttpClient2 {
    private static HttpClientSecure instance;

    private HttpClientSecure() {
        // If building the SSL context fails, the stack trace is printed and the inherited clients
        // stay as they were.
        try {
            TrustAllManager trust = new TrustAllManager();
            SSLContext context = SSLContext.getInstance("TLS");
            context.init(null, new X509TrustManager[]{trust}, new SecureRandom());
            longTimeoutClient = longTimeoutClient.newBuilder().sslSocketFactory(context.getSocketFactory(), trust)
                    .hostnameVerifier((host, session) -> true).build();
            shortTimeoutClient = shortTimeoutClient.newBuilder().sslSocketFactory(context.getSocketFactory(), trust)
                    .hostnameVerifier((host, session) -> true).connectTimeout(5, TimeUnit.SECONDS).build();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The method is synchronized so that two threads calling it at once cannot each build an
     * instance.
     */
    public static synchronized HttpClientSecure getInstance() {
        if (instance == null) {
            instance = new HttpClientSecure();
        }
        return instance;
    }
}
