// Stand-in for RxHttp's request builder (under the obfuscated names the app calls): posts an XML body with OkHttp and reads the XML reply with Simple XML.
package rxhttp.wrapper.param;

import org.simpleframework.xml.core.Persister;

import java.io.IOException;
import java.util.concurrent.Callable;

import io.reactivex.Observable;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class RxHttp {
    private static final OkHttpClient client = new OkHttpClient();
    private final Request request;

    RxHttp(Request request) {
        this.request = request;
    }

    /** asClass: the reply body read as an instance of type. */
    public <T> Observable<T> a(final Class<T> type) {
        return Observable.fromCallable(new Callable<T>() {
            @Override
            public T call() throws Exception {
                Response response = client.newCall(request).execute();
                try {
                    if (!response.isSuccessful()) {
                        throw new IOException("HTTP " + response.code() + " " + request.url());
                    }
                    return new Persister().read(type, response.body().string(), false);
                } finally {
                    response.close();
                }
            }
        });
    }

    public static class PostXmlBodyParam {
        private final Request.Builder builder;
        private String body = "";

        public PostXmlBodyParam(String url) {
            builder = new Request.Builder().url(url);
        }

        /** setXmlBody */
        public PostXmlBodyParam a(String xml) {
            body = xml;
            return this;
        }

        /** addHeader */
        public PostXmlBodyParam a(String name, String value) {
            builder.header(name, value);
            return this;
        }

        /** setAssemblyEnabled: this stand-in has no common parameters to add either way. */
        public PostXmlBodyParam a(boolean enabled) {
            return this;
        }

        public RxHttp h() {
            return new RxHttp(builder.post(RequestBody.create(MediaType.parse("text/xml; charset=utf-8"), body)).build());
        }
    }
}
