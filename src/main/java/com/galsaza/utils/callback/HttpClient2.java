/*
 * Wraps two OkHttp clients, one with long and one with short timeouts, to send GET, POST, PUT and
 * DELETE requests that carry optional header lists and empty, form or JSON bodies. Each async
 * method builds a Request, enqueues it, turns the Response into an HttpResponse2 with
 * parseResponse, and treats 2xx or 304 as success. Results normally reach the caller's
 * ResultCallback on the Android main thread through mainHandler; getWithClientCallback with
 * isShortTimeout true instead calls back on OkHttp's worker thread. Static helpers pick the
 * HttpClientSecure, HttpClientPlain or HttpClient3 singleton from a scheme or device security
 * string, and build device command URLs.
 */
package com.galsaza.utils.callback;

import android.os.Handler;
import android.os.Looper;

import com.galsaza.action.log.AppLogger;
import com.galsaza.model.DeviceInfoParam;
import com.galsaza.model.DeviceItem;
import com.galsaza.model.DeviceProperty;
import com.galsaza.service.SlaveDeviceManager;
import com.galsaza.service.UpnpDeviceManager;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class HttpClient2 {
    /**
     * Client with 5-second connect, read and write timeouts; only getWithClient uses it, and only
     * when isShortTimeout is true.
     */
    protected OkHttpClient shortTimeoutClient;
    /**
     * Content type given to the body built by buildPutBodyRequest; the POST JSON path creates its
     * body with no media type.
     */
    public final MediaType JSON_TYPE = MediaType.parse("application/json; charset=utf-8");
    private final MediaType BYTE = MediaType.parse("application/octet-stream");
    /**
     * Default client used by every request path except short-timeout getWithClient: 15 s to
     * connect, 10 s to write, 30 s to read. Both clients carry a RetryInterceptor(1).
     */
    protected OkHttpClient longTimeoutClient;

    /**
     * Protected so that only subclasses create instances; the static factories return their
     * getInstance() singletons.
     */
    protected HttpClient2() {
        longTimeoutClient = new OkHttpClient.Builder().readTimeout(30, TimeUnit.SECONDS).writeTimeout(10, TimeUnit.SECONDS).connectTimeout(15, TimeUnit.SECONDS)
                .addInterceptor(new RetryInterceptor(1)).build();
        // Bound to the main looper, so notifySuccess and notifyFailure run callbacks on the UI
        // thread whichever thread builds this object.
        mainHandler = new Handler(Looper.getMainLooper());
        // 短超时client
        shortTimeoutClient = new OkHttpClient.Builder().readTimeout(5, TimeUnit.SECONDS).writeTimeout(5, TimeUnit.SECONDS).connectTimeout(5, TimeUnit.SECONDS)
                .addInterceptor(new RetryInterceptor(1)).build();
    }

    /**
     * PUT请求，异步
     *
     * @param headers
     * @param formParams
     */
    private void putFormAsync(String url, final ResultCallback callback, List<NameValue> headers, List<NameValue> formParams) {
        // Sends a form-encoded PUT on longTimeoutClient. Every enqueueing method below follows the
        // same pattern: build, enqueue, parse, then route to notifySuccess or notifyFailure. They
        // differ only in the request builder and the text of the failure message.
        Request request = buildPutFormRequest(url, headers, formParams);
        if (request == null) {
            notifyFailure(callback, new Exception("okhttp Request is nullponter"));
            return;
        }
        Call call = longTimeoutClient.newCall(request);
        if (call == null) {
            notifyFailure(callback, new Exception("okhttp Call is nullponter"));
            return;
        }
        // OkHttp runs these callbacks on its own worker thread; the notify helpers repost the
        // result to the main thread.
        call.enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                notifyFailure(callback, e);
            }

            @Override
            public void onResponse(Call call, Response response) {
                // parseResponse returns a non-null object unless response is null, so the else
                // branch below handles only a null response.
                HttpResponse2 res = parseResponse(response);
                if (res != null) {
                    // A status outside 2xx and other than 304, for example 404, becomes an
                    // Exception whose message is just the response body. The PUT and two-argument
                    // DELETE methods use this form; POST and GET put the status code in front of
                    // the body.
                    if (isSuccessCode(res.code)) {
                        notifySuccess(callback, res);
                    } else {
                        notifyFailure(callback, new Exception(res.body));
                    }
                } else {
                    // Reached only when parseResponse got no response; the caller then gets
                    // onSuccess with a null result.
                    notifySuccess(callback, res);
                }
            }
        });
    }

    /**
     * PUT请求，异步，提交JSON
     *
     * @param json
     * @param headers
     */
    private void putBodyWithHeaders(String url, final ResultCallback callback, List<NameValue> headers, String json) {
        // The JSON string goes out as a PUT body tagged with JSON_TYPE; callbacks follow the same
        // pattern as putFormAsync.
        Request request = buildPutBodyRequest(url, headers, json);
        if (request == null) {
            notifyFailure(callback, new Exception("okhttp Request is nullponter"));
            return;
        }
        Call call = longTimeoutClient.newCall(request);
        if (call == null) {
            notifyFailure(callback, new Exception("okhttp Call is nullponter"));
            return;
        }
        call.enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                notifyFailure(callback, e);
            }

            @Override
            public void onResponse(Call call, Response response) {
                HttpResponse2 res = parseResponse(response);
                if (res != null) {
                    if (isSuccessCode(res.code)) {
                        notifySuccess(callback, res);
                    } else {
                        notifyFailure(callback, new Exception(res.body));
                    }
                } else {
                    notifySuccess(callback, res);
                }
            }
        });


    }

    /**
     * PUT请求，异步，body为空
     */
    private void putWithHeaders(String url, final ResultCallback callback, List<NameValue> headers) {
        // PUT with header list and zero-length body; success and failure are routed the same way
        // as in putFormAsync.
        Request request = buildPutEmptyRequest(url, headers);
        if (request == null) {
            notifyFailure(callback, new Exception("okhttp Request is nullponter"));
            return;
        }
        Call call = longTimeoutClient.newCall(request);
        if (call == null) {
            notifyFailure(callback, new Exception("okhttp Call is nullponter"));
            return;
        }
        call.enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                notifyFailure(callback, e);
            }

            @Override
            public void onResponse(Call call, Response response) {
                HttpResponse2 res = parseResponse(response);
                if (res != null) {
                    if (isSuccessCode(res.code)) {
                        notifySuccess(callback, res);
                    } else {
                        notifyFailure(callback, new Exception(res.body));
                    }
                } else {
                    notifySuccess(callback, res);
                }
            }
        });
    }

    private void delete2(String url, final ResultCallback callback) {
        // DELETE with no custom headers. The request is built inline instead of through
        // buildDeleteRequest.
        Request request = new Request.Builder().url(url).delete().build();
        if (request == null) {
            notifyFailure(callback, new Exception("okhttp Request is nullponter"));
            return;
        }
        Call call = longTimeoutClient.newCall(request);
        if (call == null) {
            notifyFailure(callback, new Exception("okhttp Call is nullponter"));
            return;
        }
        call.enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                notifyFailure(callback, e);
            }

            @Override
            public void onResponse(Call call, Response response) {
                HttpResponse2 res = parseResponse(response);
                if (res != null) {
                    if (isSuccessCode(res.code)) {
                        notifySuccess(callback, res);
                    } else {
                        notifyFailure(callback, new Exception(res.body));
                    }
                } else {
                    notifySuccess(callback, res);
                }
            }
        });
    }

    private void delete2(final String url, final ResultCallback callback, List<NameValue> headers) {
        // DELETE carrying the given headers, built by buildDeleteRequest.
        Request request = buildDeleteRequest(url, headers);
        if (request == null) {
            notifyFailure(callback, new Exception("okhttp Request is nullponter"));
            return;
        }
        Call call = longTimeoutClient.newCall(request);
        if (call == null) {
            notifyFailure(callback, new Exception("okhttp Call is nullponter"));
            return;
        }
        call.enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                notifyFailure(callback, e);
            }

            @Override
            public void onResponse(Call call, Response response) {
                HttpResponse2 res = parseResponse(response);
                if (res != null) {
                    if (isSuccessCode(res.code)) {
                        notifySuccess(callback, res);
                    } else {
                        notifyFailure(callback, new Exception(res.body));
                    }
                } else {
                    notifySuccess(callback, res);
                }
            }
        });
    }

    /**
     * POST请求，异步，提交from表单
     *
     * @param headers
     * @param formParams
     */
    private void postFormWithHeaders(String url, final ResultCallback callback, List<NameValue> headers, List<NameValue> formParams) {
        // POST of a form body, with headers applied as real HTTP headers and formParams as form
        // fields.
        Request request = buildPostFormRequestWithHeaders(url, headers, formParams);
        if (request == null) {
            notifyFailure(callback, new Exception("okhttp Request is nullponter"));
            return;
        }
        Call call = longTimeoutClient.newCall(request);
        if (call == null) {
            notifyFailure(callback, new Exception("okhttp Call is nullponter"));
            return;
        }
        call.enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                notifyFailure(callback, e);
            }

            @Override
            public void onResponse(Call call, Response response) {
                HttpResponse2 res = parseResponse(response);
                if (res != null) {
                    if (isSuccessCode(res.code)) {
                        notifySuccess(callback, res);
                    } else {
                        // int plus String concatenates without a separator: a 500 status with body
                        // "err" gives the message "500err".
                        notifyFailure(callback, new Exception(res.code + res.body));
                    }
                } else {
                    notifySuccess(callback, res);
                }
            }
        });
    }

    /**
     * POST请求，异步，提交JSON
     *
     * @param headers
     * @param json
     */
    private void postBodyWithHeaders(String url, final ResultCallback callback, List<NameValue> headers, String json) {
        // POST of a raw string body; because buildPostBodyRequest sets no media type, any
        // Content-Type must come from the headers list.
        Request request = buildPostBodyRequest(url, headers, json);
        if (request == null) {
            notifyFailure(callback, new Exception("okhttp Request is nullponter"));
            return;
        }
        Call call = longTimeoutClient.newCall(request);
        if (call == null) {
            notifyFailure(callback, new Exception("okhttp Call is nullponter"));
            return;
        }
        call.enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                notifyFailure(callback, e);
            }

            @Override
            public void onResponse(Call call, Response response) {
                HttpResponse2 res = parseResponse(response);
                if (res != null) {
                    if (isSuccessCode(res.code)) {
                        notifySuccess(callback, res);
                    } else {
                        notifyFailure(callback, new Exception(res.code + res.body));
                    }
                } else {
                    notifySuccess(callback, res);
                }
            }
        });
    }

    /**
     * Builds a POST whose body is json; a null headers list just means no extra headers.
     */
    private Request buildPostBodyRequest(String url, List<NameValue> headers, String json) {
        Request.Builder b = new Request.Builder();
        if (headers != null) {
            for (NameValue nv : headers) {
                b.addHeader(nv.name, nv.value);
            }
        }
        // With a null MediaType, OkHttp encodes the string as UTF-8 and the body sets no
        // Content-Type header.
        RequestBody body = RequestBody.create(null, json);
        return b.url(url).post(body).build();
    }

    /**
     * No method is set on the builder, so OkHttp's default GET is used. Each NameValue becomes one
     * header, in list order.
     */
    private Request buildGetRequest(String url, List<NameValue> headers) {
        Request.Builder b = new Request.Builder();
        if (headers != null) {
            for (NameValue nv : headers) {
                b.addHeader(nv.name, nv.value);
            }
        }
        return b.url(url).build();
    }

    /**
     * 构建一个GET请求
     */
    private void getWithHeaders(List<NameValue> headers, String url, final ResultCallback callback) {
        // GET with custom headers on longTimeoutClient; failure messages are the status code
        // followed by the body.
        Request request = buildGetRequest(url, headers);
        if (request == null) {
            notifyFailure(callback, new Exception("okhttp Request is nullponter"));
            return;
        }
        Call call = longTimeoutClient.newCall(request);
        if (call == null) {
            notifyFailure(callback, new Exception("okhttp call is nullponter"));
            return;
        }
        call.enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                notifyFailure(callback, e);
            }

            @Override
            public void onResponse(Call call, Response response) {
                HttpResponse2 res = parseResponse(response);
                if (res != null) {
                    if (isSuccessCode(res.code)) {
                        notifySuccess(callback, res);
                    } else {
                        notifyFailure(callback, new Exception(res.code + res.body));
                    }
                } else {
                    notifySuccess(callback, res);
                }
            }
        });
    }


    /**
     * 根据协议类型获取HttpClient
     *
     * @param scheme scheme部分 http http https protocol
     * @return
     */
    public static HttpClient2 getClient(String scheme) {
        // Mapping: "http" in any case gives HttpClient3, "https" in any case gives
        // HttpClientSecure, and anything else, including null or an empty string, gives
        // HttpClientPlain.
        if (isNotHttp(scheme)) {
            if ("https".equalsIgnoreCase(scheme)) {
                return HttpClientSecure.getInstance();
            }
            return HttpClientPlain.getInstance();
        } else {
            return HttpClient3.getInstance();
        }
    }

    /**
     * 根据协议类型获取相应的scheme部分
     *
     * @param scheme scheme部分 http http https protocol
     * @return 相应的scheme 部分
     */
    public static String getScheme(String scheme) {
        if (isNotHttp(scheme)) {
            return "https://";
        }
        return "http://";
    }

    /**
     * 协议类型是否非“http”
     *
     * @param scheme scheme部分 http http https protocol
     * @return
     */
    private static boolean isNotHttp(String scheme) {
        // equalsIgnoreCase on the literal accepts a null argument and returns false, so a null
        // scheme counts as not http.
        if (!"http".equalsIgnoreCase(scheme)) {
            return true;
        }
        return false;
    }


    /**
     * 根据设备信息获取相应的HttpClient
     *
     * @param device
     * @return
     */
    public static HttpClient2 getClientFor(DeviceItem device) {
        // A missing device or device status falls back to HttpClient3 (plain http). Otherwise
        // devStatus.security is mapped exactly as getClient maps a scheme.
        if (device == null) {
            return HttpClient3.getInstance();
        }
        DeviceProperty devProperty = device.devStatus;
        if (devProperty == null) {
            return HttpClient3.getInstance();
        }
        if (isNotHttp(devProperty.security)) {
            if ("https".equalsIgnoreCase(device.devStatus.security)) {
                return HttpClientSecure.getInstance();
            } else {
                return HttpClientPlain.getInstance();
            }
        } else {
            return HttpClient3.getInstance();
        }
    }

    /**
     * Name and value pair used both as an HTTP header and as a form field, depending on which
     * builder reads the list. The fields are package-private and read directly by the builders.
     */
    public static class NameValue {
        String name;
        String value;

        public NameValue() {
        }

        public NameValue(String name, String value) {
            this.name = name;
            this.value = value;
        }
    }

    /**
     * 构建一个提交from表单的POST请求
     */
    private Request buildPostFormRequestWithHeaders(String url, List<NameValue> headers, List<NameValue> formParams) {
        // A null or empty formParams list still produces a POST, with an empty form body.
        Request.Builder b = new Request.Builder();
        if (headers != null) {
            for (NameValue nv : headers) {
                b.addHeader(nv.name, nv.value);
            }
        }
        FormBody.Builder f = new FormBody.Builder();
        if (formParams != null) {
            for (NameValue nv : formParams) {
                f.add(nv.name, nv.value);
            }
        }
        FormBody formBody = f.build();
        return b.url(url).post(formBody).build();
    }

    /**
     * delete() with no argument sends a DELETE with no body.
     */
    private Request buildDeleteRequest(String url, List<NameValue> headers) {
        Request.Builder b = new Request.Builder();
        if (headers != null) {
            for (NameValue nv : headers) {
                b.addHeader(nv.name, nv.value);
            }
        }
        return b.url(url).delete().build();
    }

    private Request buildPostFormRequest(String url, List<NameValue> headers) {

        // Entries of the list passed as headers are added as form fields, not HTTP headers; null
        // produces an empty form. postForm relies on this to send its formParams.
        FormBody.Builder f = new FormBody.Builder();
        if (headers != null) {
            for (NameValue nv : headers) {
                f.add(nv.name, nv.value);
            }
        }
        FormBody formBody = f.build();
        return new Request.Builder().url(url).post(formBody).build();
    }

    /**
     * Result callback.
     *
     * @param <T> the type parameter
     */
    public abstract static class ResultCallback<T> {
        /**
         * On success.
         *
         */
        public abstract void onSuccess(T data);

        /**
         * On failure.
         *
         */
        public abstract void onFailure(Exception e);
    }

    /**
     * Set in the constructor; used by notifySuccess and notifyFailure to hop onto the main thread.
     */
    private Handler mainHandler;

    /**
     * Same as the form POST builder but uses PUT; headers become HTTP headers and formParams
     * become form fields.
     */
    private Request buildPutFormRequest(String url, List<NameValue> headers, List<NameValue> formParams) {
        Request.Builder b = new Request.Builder();
        if (headers != null) {
            for (NameValue nv : headers) {
                b.addHeader(nv.name, nv.value);
            }
        }
        FormBody.Builder f = new FormBody.Builder();
        if (formParams != null) {
            for (NameValue nv : formParams) {
                f.add(nv.name, nv.value);
            }
        }
        FormBody formBody = f.build();
        return b.url(url).put(formBody).build();
    }

    /**
     * 构建一个提交JSON的PUT请求
     *
     * @param headers
     * @param body
     */
    private Request buildPutBodyRequest(String url, List<NameValue> headers, String body) {
        Request.Builder b = new Request.Builder();
        if (headers != null) {
            for (NameValue nv : headers) {
                b.addHeader(nv.name, nv.value);
            }
        }
        // The body is the caller's string; the local name notwithstanding, it is empty only if the
        // string is.
        RequestBody emptyBody = RequestBody.create(JSON_TYPE, body);
        return b.url(url).put(emptyBody).build();
    }

    /**
     * 构建一个body为空的PUT请求
     */
    private Request buildPutEmptyRequest(String url, List<NameValue> headers) {
        Request.Builder b = new Request.Builder();
        if (headers != null) {
            for (NameValue nv : headers) {
                b.addHeader(nv.name, nv.value);
            }
        }
        // OkHttp rejects a PUT with no body, so a zero-length byte array stands in for "no
        // content".
        RequestBody emptyBody = RequestBody.create(null, new byte[0]);
        return b.url(url).put(emptyBody).build();
    }


    /**
     * Returns null only for a null response; otherwise it always returns an HttpResponse2, even if
     * reading the body fails.
     */
    private HttpResponse2 parseResponse(Response response) {
        if (response == null) {
            return null;
        }
        HttpResponse2 result = new HttpResponse2();
        try {
            // bytes() reads the whole body into memory and closes it, so this is the only read
            // allowed on this response.
            result.bytes = response.body().bytes();
            // Decodes with the platform default charset, whatever charset the response declares.
            result.body = new String(result.bytes);
            result.headers = response.headers();
            result.code = response.code();
        } catch (IOException e) {
            // If reading fails, body holds the exception message and code and headers keep
            // whatever values HttpResponse2 starts with, because they are assigned after the read.
            result.body = e.getMessage();
        } finally {
            // A return inside finally makes the method return result even if an exception other
            // than IOException was thrown in the try block.
            return result;
        }
    }

    private boolean isSuccessCode(int code) {
        // && binds tighter than ||, so this reads as (200 to 299) or 304: 204 and 304 pass, while
        // 301 and 404 fail.
        return code >= 200 && code < 300 || code == 304;
    }

    /**
     * 请求，异步
     *
     * @param callback
     */
    private void enqueueGet(String url, final ResultCallback callback) {
        // Plain GET with no custom headers on longTimeoutClient.
        Request request = new Request.Builder().url(url).build();
        if (request == null) {
            notifyFailure(callback, new Exception("okhttp Request is nullponter"));
            return;
        }
        Call call = longTimeoutClient.newCall(request);
        if (call == null) {
            notifyFailure(callback, new Exception("okhttp call is nullponter"));
            return;
        }
        call.enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                notifyFailure(callback, e);
            }

            @Override
            public void onResponse(Call call, Response response) {
                HttpResponse2 res = parseResponse(response);
                if (res != null) {
                    if (isSuccessCode(res.code)) {
                        notifySuccess(callback, res);
                    } else {
                        // Failure message format is code, then "#errorCode", then body; for
                        // example 403 with body "x" gives "403#errorCode" followed by "x".
                        notifyFailure(callback, new Exception(res.code + "#errorCode" + res.body));
                    }
                } else {
                    notifySuccess(callback, res);
                }
            }
        });
    }

    /**
     * 请求，异步
     *
     * @param url
     * @param callback
     */
    public void get(String url, final ResultCallback callback) {
        // Public entry for a plain async GET; the callback gets the HttpResponse2 on the main
        // thread.
        enqueueGet(url, callback);
    }

    /**
     * Note the argument order: headers come first, then url, unlike the POST and PUT entry points.
     */
    public void getHeadersAsync(List<NameValue> headers, String url, final ResultCallback callback) {
        getWithHeaders(headers, url, callback);
    }

    public void deleteWithHeaders(List<NameValue> headers, String url, final ResultCallback callback) {
        delete2(url, callback, headers);
    }

    public void postBodyAsync(String url, final ResultCallback callback, List<NameValue> headers, String json) {
        postBodyWithHeaders(url, callback, headers, json);
    }

    public void postFormWithHeadersAsync(String url, final ResultCallback callback, List<NameValue> headers, List<NameValue> formParams) {
        postFormWithHeaders(url, callback, headers, formParams);
    }

    public void putFormWithHeaders(String url, final ResultCallback callback, List<NameValue> headers, List<NameValue> formParams) {
        putFormAsync(url, callback, headers, formParams);
    }

    public void putBodyAsync(String url, final ResultCallback callback, List<NameValue> headers, String json) {
        putBodyWithHeaders(url, callback, headers, json);
    }

    public void putWithHeadersAsync(String url, final ResultCallback callback, List<NameValue> headers) {
        putWithHeaders(url, callback, headers);
    }

    public void deleteAsync(String url, final ResultCallback callback) {
        delete2(url, callback);
    }

    /**
     * POST请求，异步，提交from表单
     */
    public void postForm(String url, final ResultCallback callback, List<NameValue> formParams) {
        // formParams are sent as form fields through postFormAsync, with no custom headers.
        postFormAsync(url, callback, formParams);
    }

    /**
     * Passes no headers. isShortTimeout here only decides whether callbacks skip the main-thread
     * hop; the request still uses longTimeoutClient.
     */
    public void getWithDefaultClient(boolean isShortTimeout, String url, final ResultCallback callback) {
        getWithClientCallback(null, isShortTimeout, url, callback);
    }

    /**
     * Here isShortTimeout chooses the 5-second client, and callbacks still arrive on the main
     * thread.
     */
    public void getOptionalClient(String url, boolean isShortTimeout, final ResultCallback callback) {
        getWithClient(url, isShortTimeout, callback);
    }

    /**
     * 请求，同步
     *
     * @param url
     */
    public HttpResponse2 fetchSync(String url) {
        // Blocking GET; it must run off the main thread, since Android forbids network I/O there.
        // Returns null if the call throws.
        return getSync(url);
    }

    /**
     * POST请求，异步，提交空表单
     *
     * @param url
     */
    public void postForm(String url, final ResultCallback callback) {
        // Sends a POST with an empty form body.
        postFormAsync(url, callback, null);
    }

    /**
     * Builds the command URL prefix for a device: any non-http security gives https, on port 4443
     * when devStatus.bHasgc4aVer is set and on the default https port otherwise. The command text
     * is appended after "command=" by the caller.
     */
    public static String getBaseUrl(DeviceItem dev) {
        String baseUrl = "";
        if (isNotHttp(dev.devStatus.security)) {
            if (null != dev && dev.devStatus.bHasgc4aVer) {
                baseUrl = "https://" + dev.IP + ":4443/httpapi.asp?command=";
            } else {
                baseUrl = "https://" + dev.IP + "/httpapi.asp?command=";
            }
        } else {
            baseUrl = "http://" + dev.IP + "/httpapi.asp?command=";
        }
        return baseUrl;
    }

    /**
     * Same URL rule as getBaseUrl, but the caller has only an IP and a security string, so the
     * device object is looked up to read its bHasgc4aVer flag.
     */
    public static String getDeviceUrl(DeviceInfoParam param) {
        String url = "";
        if (isNotHttp(param.security)) {
            // Looks in the UPnP device list first and falls back to the slave device list; if
            // neither has the IP, the URL uses the default https port.
            DeviceItem dev = UpnpDeviceManager.getInstance().getDeviceByIp(param.IP);
            if (null == dev) {
                dev = SlaveDeviceManager.getInstance().getDeviceByIp(param.IP);
            }
            if (null != dev && dev.devStatus.bHasgc4aVer) {
                url = "https://" + param.IP + ":4443/httpapi.asp?command=";
            } else {
                url = "https://" + param.IP + "/httpapi.asp?command=";
            }
        } else {
            url = "http://" + param.IP + "/httpapi.asp?command=";
        }
        return url;
    }

    /**
     * Builds a command addressed to host ip with "SlaveIP:" plus param.IP as the command. The port
     * flag is looked up for ip in UpnpDeviceManager only, while the scheme comes from
     * param.security.
     */
    public static String getSlaveUrl(DeviceInfoParam param, String ip) {
        String url = "";
        if (isNotHttp(param.security)) {
            DeviceItem dev = UpnpDeviceManager.getInstance().getDeviceByIp(ip);
            if (null != dev && dev.devStatus.bHasgc4aVer) {
                url = "https://" + ip + ":4443/httpapi.asp?command=SlaveIP:" + param.IP;
            } else {
                url = "https://" + ip + "/httpapi.asp?command=SlaveIP:" + param.IP;
            }
        } else {
            url = "http://" + ip + "/httpapi.asp?command=SlaveIP:" + param.IP;
        }
        return url;
    }

    /**
     * Executes synchronously on the calling thread with longTimeoutClient; any exception is
     * printed and turns into a null return instead of a failure callback.
     */
    private HttpResponse2 getSync(String url) {
        Request request = buildGetRequest(url);
        if (request == null) return null;
        Call call = longTimeoutClient.newCall(request);
        HttpResponse2 res = null;
        try {
            res = parseResponse(call.execute());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return res;
    }

    /**
     * GET whose delivery thread depends on isShortTimeout: true calls the callback directly on
     * OkHttp's worker thread, false posts it to the main thread.
     */
    private void getWithClientCallback(List<NameValue> headers, final boolean isShortTimeout, String url, final ResultCallback callback) {
        Request request = buildGetRequest(url, headers);
        // Unlike the other async methods, this path has no null checks on request or call before
        // enqueueing.
        longTimeoutClient.newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                dispatchError(isShortTimeout, callback, e);
            }

            @Override
            public void onResponse(Call call, Response response) {
                HttpResponse2 res = parseResponse(response);
                if (res != null) {
                    if (isSuccessCode(res.code)) {
                        dispatchResult(isShortTimeout, callback, res);
                    } else {
                        dispatchError(isShortTimeout, callback, new Exception(res.code + res.body));
                    }
                } else {
                    dispatchResult(isShortTimeout, callback, res);
                }
            }
        });
    }


    /**
     * Logs the same way as notifyFailure, so errors are recorded whichever thread ends up running
     * the callback.
     */
    private void dispatchError(boolean isShortTimeout, ResultCallback callback, Exception exception) {
        // 为 true 时不切换到主线程，直接回调
        if (isShortTimeout) {
            if (exception != null) {
                AppLogger.error("APP-UI", "http request error:" + exception.getMessage());
            }
            if (callback != null) {
                callback.onFailure(exception);
            }
        } else {
            notifyFailure(callback, exception);
        }
    }

    /**
     * The direct branch runs onSuccess on OkHttp's worker thread, so a callback used here must not
     * touch views.
     */
    private void dispatchResult(boolean isShortTimeout, ResultCallback callback, Object res) {
        if (isShortTimeout) {
            if (callback != null) {
                callback.onSuccess(res);
            }
        } else {
            notifySuccess(callback, res);
        }
    }

    /**
     * GET that picks shortTimeoutClient or longTimeoutClient from isShortTimeout; delivery is
     * always via the main thread.
     */
    private void getWithClient(String url, final boolean isShortTimeout, final ResultCallback callback) {
        Request request = buildGetRequest(url);
        if (request == null) {
            notifyFailure(callback, new Exception("okhttp Request is nullponter"));
            return;
        }
        // 按需使用短超时client
        OkHttpClient client = isShortTimeout ? shortTimeoutClient : longTimeoutClient;

        Call call = client.newCall(request);
        if (call == null) {
            notifyFailure(callback, new Exception("okhttp call is nullponter"));
            return;
        }
        call.enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                notifyFailure(callback, e);
            }

            @Override
            public void onResponse(Call call, Response response) {
                HttpResponse2 res = parseResponse(response);
                if (res != null) {
                    if (isSuccessCode(res.code)) {
                        notifySuccess(callback, res);
                    } else {
                        notifyFailure(callback, new Exception(res.code + res.body));
                    }
                } else {
                    notifySuccess(callback, res);
                }
            }
        });
    }

    /**
     * POST of a form built by buildPostFormRequest, where the list fills form fields; failure
     * messages are the status code followed by the body.
     */
    private void postFormAsync(String url, final ResultCallback callback, List<NameValue> headers) {
        Request request = buildPostFormRequest(url, headers);
        if (request == null) {
            notifyFailure(callback, new Exception("okhttp Request is nullponter"));
            return;
        }
        Call call = longTimeoutClient.newCall(request);
        if (call == null) {
            notifyFailure(callback, new Exception("okhttp Call is nullponter"));
            return;
        }
        call.enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                notifyFailure(callback, e);
            }

            @Override
            public void onResponse(Call call, Response response) {
                HttpResponse2 res = parseResponse(response);
                if (res != null) {
                    if (isSuccessCode(res.code)) {
                        notifySuccess(callback, res);
                    } else {
                        notifyFailure(callback, new Exception(res.code + res.body));
                    }
                } else {
                    notifySuccess(callback, res);
                }
            }
        });
    }

    /**
     * Posts to the main looper, logs the message of a non-null error under the "APP-UI" tag, then
     * calls onFailure. A null callback is ignored after logging.
     */
    private void notifyFailure(final ResultCallback callback, final Exception error) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (error != null) {
                    AppLogger.error("APP-UI", "http request error:" + error.getMessage());
                }
                if (callback != null) {
                    callback.onFailure(error);
                }
            }
        });
    }

    /**
     * Posts to the main looper and then calls onSuccess; result may be null when no response was
     * parsed.
     */
    private void notifySuccess(final ResultCallback callback, final Object result) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onSuccess(result);
                }
            }
        });
    }

    /**
     * Header-less GET builder used by getSync and getWithClient; it never returns null.
     */
    private Request buildGetRequest(String url) {
        Request request = new Request.Builder().url(url).build();
        return request;
    }


}
