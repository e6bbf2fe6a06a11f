/*
 * Performs an authenticated GET on the calling thread and hands the response body and ETag header
 * to the parent request's callback, or hands it an error message otherwise. Unlike the delete and
 * post tasks, it sends no session or If-None-Match header, and it treats a successful response
 * with an empty body as a failure.
 */
package com.renlatra.auth;

import android.text.TextUtils;
import android.util.Log;

import com.renlatra.auth.http.HttpClientProvider;

import okhttp3.Headers;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

class GetRequestTask implements Runnable {
    final String token;
    final TidalContext.GetRequest parent;

    GetRequestTask(TidalContext.GetRequest getRequest, String token) {
        this.parent = getRequest;
        this.token = token;
    }

    @Override
    public void run() {
        // An empty or null token reports an error without any network call.
        if (TextUtils.isEmpty(token)) {
            if (this.parent.callback != null)
                this.parent.callback.onError(new Exception("token is null..."));
        } else {
            String result = "";
            try {
                Request request = (new okhttp3.Request.Builder()).url(this.parent.url).get().addHeader("Authorization", "Bearer " + this.token).build();
                // A client is built from the shared one for each request, and execute blocks until
                // the response arrives.
                Response response = HttpClientProvider.getInstance().getClient().newBuilder().build().newCall(request).execute();
                ResponseBody body = response.body();
                if (body != null) {
                    result = body.string();
                    body.close();
                }

                // Both a 2xx status and a non-empty body are required. A 204 with no body
                // therefore reaches onError as " error code = 204".
                if (response.isSuccessful() && !TextUtils.isEmpty(result)) {
                    if (this.parent.callback != null) {
                        Headers resultHeaders = response.headers();
                        // All response headers are logged before the ETag is passed on.
                        Log.e("LPMSTidal", "headers = " + resultHeaders.toString());
                        this.parent.callback.onResult(result, resultHeaders.get("ETag"));
                    }
                    return;
                }

                result = result + " error code = " + response.code();
            } catch (Exception error) {
                error.printStackTrace();
                // When an exception is thrown after the body was read, its message is appended to
                // that body text.
                result = result + error.getMessage();
            }

            if (this.parent.callback != null) {
                this.parent.callback.onError(new Exception(result));
            }
        }
    }
}
