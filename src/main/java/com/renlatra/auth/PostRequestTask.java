/*
 * Sends one authenticated form-encoded POST on the calling thread and reports the outcome through
 * the parent request's callback. The parent request provides the URL, the body, the session flag,
 * the etag and the callback. When the session flag is set, a session id is obtained first, which
 * may block on a network call, and the post is dropped with an error if none is available. A 2xx
 * response passes the body text and the response ETag header to onResult, and every other outcome
 * passes a composed message to onError.
 */
package com.renlatra.auth;

import android.text.TextUtils;

import com.renlatra.auth.http.HttpClientProvider;
import com.renlatra.auth.session.TidalSessionManager;
import com.sdk.base.util.CipherUtils;

import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

class PostRequestTask implements Runnable {
    final String token;
    final TidalContext.PostRequest parent;

    PostRequestTask(TidalContext.PostRequest postRequest, String token) {
        this.parent = postRequest;
        this.token = token;
    }

    @Override
    public void run() {
        String result = "";
        // An empty or null token ends here with an error, and no network call is made.
        if (TextUtils.isEmpty(this.token)) {
            if (this.parent.callback != null)
                this.parent.callback.onError(new Exception("token is null..."));
        } else {
            try {
                String sessionId = "";
                if (this.parent.useSession) {
                    sessionId = TidalSessionManager.getSessionId(TidalSessionManager.getUserInfo());
                    // A missing session id is reported with an empty-message exception, and no
                    // request is sent.
                    if (TextUtils.isEmpty(sessionId)) {
                        if (this.parent.callback != null)
                            this.parent.callback.onError(new Exception(""));
                        return;
                    }
                }

                okhttp3.Request.Builder request = (new okhttp3.Request.Builder()).url(this.parent.url).addHeader("Authorization", "Bearer " + this.token);
                if (this.parent.useSession)
                    request.addHeader("X-Tidal-SessionId", sessionId);
                // The etag is sent only when the parent request holds a non-empty one.
                if (!TextUtils.isEmpty(this.parent.etag))
                    request.addHeader("If-None-Match", this.parent.etag);
                // The parent body is sent as it is, with the form-urlencoded UTF-8 content type.
                request.post(RequestBody.create(MediaType.parse("application/x-www-form-urlencoded; charset=UTF-8"), this.parent.body));

                // execute blocks this thread, so the task is expected to run on a worker thread.
                Response response = HttpClientProvider.getInstance().getClient().newBuilder().build().newCall(request.build()).execute();
                ResponseBody body = response.body();
                if (body != null) {
                    result = body.string();
                    body.close();
                }

                CipherUtils.logLong("LPMSTidal", "post = " + result);
                // Any 2xx status is success, even with an empty body.
                if (response.isSuccessful()) {
                    if (this.parent.callback != null) {
                        Headers resultHeaders = response.headers();
                        this.parent.callback.onResult(result, resultHeaders.get("ETag"));
                    }
                    return;
                }

                // For example, a body of "bad" with status 400 becomes "bad error code = 400".
                result = result + " error code = " + response.code();
            } catch (Exception error) {
                error.printStackTrace();
                // On an exception, its message is appended to whatever body text was read before
                // it.
                result = result + error.getMessage();
            }

            if (this.parent.callback != null) {
                this.parent.callback.onError(new Exception(result));
            }
        }
    }
}
