package com.galsaza.service;

import com.galsaza.model.DeviceItem;
import com.galsaza.service.callback.ActionCallback;
import com.galsaza.service.upnp.UpnpServiceType;

import java.io.IOException;
import java.io.StringReader;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import javax.xml.parsers.DocumentBuilderFactory;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.teleal.cling.support.playqueue.callback.browsequeue.total.SourceItemDouban;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * Sends SOAP actions to one device's play-queue service (UPnP port 59152) and hands back the
 * action's output arguments.
 */
public class DeviceService {
    private static final String QUEUE_SERVICE = "urn:schemas-wiimu-com:service:PlayQueue:1";
    /** Key mapping and presets live in the speaker's play queue service. */
    public static final UpnpServiceType keyMappingServiceType = new UpnpServiceType(QUEUE_SERVICE);
    private static final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(5, TimeUnit.SECONDS).readTimeout(10, TimeUnit.SECONDS).build();

    private final DeviceItem device;

    /**
     * Result of browsing the device's total queue: its Douban source, or what stopped it.
     */
    public interface BrowseCallback {
        void onSuccess(SourceItemDouban doubanSource);

        void onError(Throwable error);
    }

    public DeviceService(DeviceItem device) {
        this.device = device;
    }

    /**
     * Has the device build a queue from the given play-list XML (CreateQueue).
     */
    public void sendAction(String xml, ActionCallback callback) {
        Map<String, String> args = new HashMap<String, String>();
        args.put("QueueContext", xml);
        invoke("CreateQueue", args, callback);
    }

    /**
     * Reads the device's total queue (BrowseQueue of "TotalQueue") and hands on its Douban play
     * list; a reply without one is an error.
     */
    public void browseTotal(final BrowseCallback callback) {
        Map<String, String> args = new HashMap<String, String>();
        args.put("QueueName", "TotalQueue");
        invoke("BrowseQueue", args, new ActionCallback() {
            @Override
            public void onSuccess(Map map) {
                SourceItemDouban douban = null;
                try {
                    douban = parseDouban((String) map.get("QueueContext"));
                } catch (Exception e) {
                    if (callback != null) callback.onError(e);
                    return;
                }
                if (callback == null)
                    return;
                if (douban == null)
                    callback.onError(new Exception("no Douban list in TotalQueue"));
                else
                    callback.onSuccess(douban);
            }

            @Override
            public void onFailure(Throwable e) {
                if (callback != null) callback.onError(e);
            }
        });
    }

    /**
     * Reads which user of a music service (its queue name, such as "Deezer") is logged in on the
     * device (GetUserInfo); the answer is in the "Result" output.
     */
    public void getUserInfo(String queueName, ActionCallback callback) {
        Map<String, String> args = new HashMap<String, String>();
        args.put("QueueName", queueName);
        invoke("GetUserInfo", args, callback);
    }

    /**
     * The TuneIn login on the device: GetUserInfo of the TuneIn queue name ("newTuneIn").
     */
    public void getTuneInUserInfo(String queueName, ActionCallback callback) {
        getUserInfo(queueName, callback);
    }

    /**
     * Resets the device's login of the TuneIn queue name (LoginUserInfo); the phone forgets its
     * tokens afterwards.
     */
    public void loginTuneIn(String queueName, ActionCallback callback) {
        Map<String, String> args = new HashMap<String, String>();
        args.put("QueueName", queueName);
        invoke("LoginUserInfo", args, callback);
    }

    private static SourceItemDouban parseDouban(String queueXml) throws Exception {
        if (queueXml == null)
            return null;
        NodeList lists = parse(queueXml).getElementsByTagName("PlayList");
        for (int i = 0; i < lists.getLength(); i++) {
            Element list = (Element) lists.item(i);
            if (!"Douban".equals(childText(list, "ListName")))
                continue;
            SourceItemDouban item = new SourceItemDouban();
            item.Name = "Douban";
            NodeList infos = list.getElementsByTagName("ListInfo");
            if (infos.getLength() > 0) {
                String mark = childText((Element) infos.item(0), "MarkSearch");
                item.MarkSearch = mark == null ? "" : mark;
            }
            return item;
        }
        return null;
    }

    private void invoke(final String action, Map<String, String> args, final ActionCallback callback) {
        StringBuilder sb = new StringBuilder();
        sb.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
        sb.append("<s:Envelope xmlns:s=\"http://schemas.xmlsoap.org/soap/envelope/\" ");
        sb.append("s:encodingStyle=\"http://schemas.xmlsoap.org/soap/encoding/\"><s:Body>");
        sb.append("<u:").append(action).append(" xmlns:u=\"").append(QUEUE_SERVICE).append("\">");
        for (Map.Entry<String, String> e : args.entrySet()) {
            sb.append('<').append(e.getKey()).append('>').append(escape(e.getValue()))
                    .append("</").append(e.getKey()).append('>');
        }
        sb.append("</u:").append(action).append("></s:Body></s:Envelope>");

        Request request = new Request.Builder()
                .url("http://" + device.IP + ":59152/upnp/control/PlayQueue1")
                .addHeader("SOAPACTION", "\"" + QUEUE_SERVICE + "#" + action + "\"")
                .post(RequestBody.create(MediaType.parse("text/xml; charset=utf-8"), sb.toString()))
                .build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                if (callback != null) callback.onFailure(e);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String body = response.body() == null ? "" : response.body().string();
                response.close();
                if (!response.isSuccessful()) {
                    if (callback != null)
                        callback.onFailure(new Exception(action + " failed: " + response.code()));
                    return;
                }
                Map<String, String> out = new HashMap<String, String>();
                try {
                    NodeList found = parse(body).getElementsByTagNameNS(QUEUE_SERVICE, action + "Response");
                    if (found.getLength() > 0) {
                        NodeList outArgs = found.item(0).getChildNodes();
                        for (int i = 0; i < outArgs.getLength(); i++) {
                            Node n = outArgs.item(i);
                            if (n.getNodeType() == Node.ELEMENT_NODE)
                                out.put(n.getLocalName(), n.getTextContent());
                        }
                    }
                } catch (Exception e) {
                    if (callback != null) callback.onFailure(e);
                    return;
                }
                if (callback != null) callback.onSuccess(out);
            }
        });
    }

    private static Document parse(String xml) throws Exception {
        DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
        f.setNamespaceAware(true);
        return f.newDocumentBuilder().parse(new InputSource(new StringReader(xml)));
    }

    private static String childText(Element parent, String name) {
        NodeList l = parent.getElementsByTagName(name);
        return l.getLength() > 0 ? l.item(0).getTextContent() : null;
    }

    private static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
