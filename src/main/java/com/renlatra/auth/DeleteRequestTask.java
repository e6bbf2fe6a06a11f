/*
 * Runs one authenticated HTTP DELETE on the calling thread and reports the outcome through the
 * parent request's callback. The parent request supplies the URL, the session flag, the etag and
 * the callback, and the constructor supplies the bearer token. When the session flag is set, a
 * session id is looked up first, which may itself block on a network call, and the delete is
 * dropped with an error if none is found. A 2xx response passes the body text and the response
 * ETag header to onResult, and every other outcome passes a composed message to onError.
 */
package com.renlatra.auth;

import android.text.TextUtils;
import android.util.Log;

import com.renlatra.auth.http.HttpClientProvider;
import com.renlatra.auth.session.TidalSessionManager;
import com.sdk.base.util.CipherUtils;

import okhttp3.Headers;
import okhttp3.Response;
import okhttp3.ResponseBody;

class DeleteRequestTask implements Runnable {
    final String token;
    final TidalContext.DeleteRequest parent;

    DeleteRequestTask(TidalContext.DeleteRequest deleteRequest, String token) {
        this.parent = deleteRequest;
        this.token = token;
    }

    @Override
    public void run() {
        String result = "";
        // An empty or null token reports an error and sends no request.
        if (TextUtils.isEmpty(this.token)) {
            if (this.parent.callback != null)
                this.parent.callback.onError(new Exception("token is null..."));
        } else {
            try {
                String sessionId = "";
                if (this.parent.useSession) {
                    sessionId = TidalSessionManager.getSessionId(TidalSessionManager.getUserInfo());
                    Log.e("LPMSTidal", "session id empty = " + TextUtils.isEmpty(sessionId));
                    // Without a session id the callback gets an exception with an empty message,
                    // and the method returns before any request is built.
                    if (TextUtils.isEmpty(sessionId)) {
                        if (this.parent.callback != null)
                            this.parent.callback.onError(new Exception(""));
                        return;
                    }
                }

                okhttp3.Request.Builder request = (new okhttp3.Request.Builder()).url(this.parent.url).delete().addHeader("Authorization", "Bearer " + this.token);
                if (this.parent.useSession)
                    request.addHeader("X-Tidal-SessionId", sessionId);
                if (!TextUtils.isEmpty(this.parent.etag))
                    request.addHeader("If-None-Match", this.parent.etag);

                // A client is built from the shared one on every call, and execute blocks this
                // thread until the response arrives.
                Response response = HttpClientProvider.getInstance().getClient().newBuilder().build().newCall(request.build()).execute();
                ResponseBody body = response.body();
                // The body is read fully into a string and closed, so result stays "" when there
                // is no body.
                if (body != null) {
                    result = body.string();
                    body.close();
                }

                CipherUtils.logLong("LPMSTidal", "delete = " + result);
                // Any 2xx status counts as success, even when the body is empty.
                if (response.isSuccessful()) {
                    if (this.parent.callback != null) {
                        Headers resultHeaders = response.headers();
                        this.parent.callback.onResult(result, resultHeaders.get("ETag"));
                    }
                    return;
                }

                // For example, a body of {} with status 404 becomes "{} error code = 404".
                result = result + " error code = " + response.code();
            } catch (Exception error) {
                error.printStackTrace();
                // The exception message is appended to any body text already read. A null message
                // appears as "null".
                result = result + error.getMessage();
            }

            if (this.parent.callback != null) {
                this.parent.callback.onError(new Exception(result));
            }
        }
    }
}
