package com.galsaza.utils.callback;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Sends a request again when it fails: up to maxRetry more times after an I/O error or a reply
 * that is not successful. The last reply, or the last error, is what the caller gets.
 */
public class RetryInterceptor implements Interceptor {
    private final int maxRetry;

    public RetryInterceptor(int maxRetry) {
        this.maxRetry = maxRetry;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        int tries = 0;
        while (true) {
            try {
                Response response = chain.proceed(request);
                if (response.isSuccessful() || tries >= maxRetry) {
                    return response;
                }
                response.close();
            } catch (IOException e) {
                if (tries >= maxRetry) {
                    throw e;
                }
            }
            tries++;
        }
    }
}
