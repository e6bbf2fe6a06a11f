/*
 * Posts form parameters to a remote suggestion service on a new background thread and passes the
 * response body to the caller's Handler. A message is sent only for an HTTP 200 reply; other
 * status codes and I/O failures send nothing, and exceptions are only printed. Each call creates
 * its own client and shuts down its connection manager when done.
 */
package com.galsaza.utils;

import android.os.Handler;
import android.os.Message;

import java.io.IOException;
import java.util.ArrayList;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class SuggestHttpClient {
	public static void postSuggestRequest(final Handler handler, final ArrayList<NameValuePair> params){
        new Thread() {
            @Override
            public void run() {

                // 建立HttpPost对像
                String httpUrl = "http://so.ard.iyyin.com/suggest.do?";
                HttpClient httpClient = new DefaultHttpClient();
                HttpPost httpPost = new HttpPost(httpUrl);
                try {
                    // The parameter list is sent as a UTF-8 form-encoded request body.
                    httpPost.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
                    HttpResponse httpResponse = httpClient.execute(httpPost);
                    if (httpResponse.getStatusLine().getStatusCode() == 200) {
                        String response = EntityUtils.toString(httpResponse.getEntity());
                        // The message has what = 1 and the body string as obj, so the Handler's
                        // looper thread, not this worker, consumes the result.
                        Message message = handler.obtainMessage(1, response);
                        handler.sendMessage(message);
                    }
                } catch (ClientProtocolException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    // Runs on success, non-200 and exception paths alike, so the per-call client's
                    // connections are always released.
                    httpClient.getConnectionManager().shutdown();
                }

            }

        }.start();
	}
}
