/*
 * Sends two UPnP SOAP POST requests to a device on port 59152 and returns Observables of the
 * parsed replies. Each request takes its XML body from a ResponseCallback builder, sets a
 * SOAPACTION header naming the service and action, and sets the content type to text/xml. The
 * response is parsed as a SoapEnvelope, and a mapper then picks out the typed element in its body.
 * fetchControlDeviceInfo calls RenderingControl's GetControlDeviceInfo. sendMediaServerInfo passes
 * this phone's media-server details to PlayQueue's SetMediaServerInfo.
 */
package com.galsaza.utils.upnp

import android.os.Build
import com.blankj.utilcode.util.NetworkUtils
import com.galsaza.model.soap.GetControlDeviceInfoResponse
import com.galsaza.model.soap.SetMediaServerInfoResponse
import com.galsaza.model.soap.SoapEnvelope
import io.reactivex.Observable
import io.reactivex.functions.Function
import org.lanvalia.mediaserver.h
import rxhttp.wrapper.param.RxHttp

object UpnpControl {

    fun fetchControlDeviceInfo(ip: String): Observable<GetControlDeviceInfoResponse?> {
        val callback = ResponseCallback.buildGetControlDeviceInfo()
        // The SOAPACTION value carries literal double quotes around the service URN and action, as
        // the header is written here.
        return RxHttp.PostXmlBodyParam("http://$ip:59152/upnp/control/rendercontrol1")
            .a(callback)
            .a("SOAPACTION", "\"urn:schemas-upnp-org:service:RenderingControl:1#GetControlDeviceInfo\"")
            .a("Content-Type", "text/xml")
            .a(false)
            .h()
            .a(SoapEnvelope::class.java)
            .map(DeviceInfoMapper)
    }

    fun sendMediaServerInfo(ip: String, port: Int): Observable<SetMediaServerInfoResponse?> {
        // For example, brand "acme" and model "X1" give "Android_acme_X1_RemoteLocal".
        val name = "Android_" + Build.BRAND + "_" + Build.MODEL + "_RemoteLocal"
        // The JSON is built by concatenation with the uuid from h.a(), the ip from
        // NetworkUtils.c(), and the port as a bare number, e.g. "media_port": 8080.
        val data = "{\"name\":\"" + name + "\", \"uuid\": \"" +
                h.a() + "\", \"ip\": \"" + NetworkUtils.c() + "\", \"media_port\": " + port + "}"
        val callback = ResponseCallback.buildSetMediaServerInfo(data)
        return RxHttp.PostXmlBodyParam("http://$ip:59152/upnp/control/PlayQueue1")
            .a(callback)
            .a("SOAPACTION", "\"urn:schemas-wiimu-com:service:PlayQueue:1#SetMediaServerInfo\"")
            .a("Content-Type", "text/xml")
            .a(false)
            .h()
            .a(SoapEnvelope::class.java)
            .map(MediaServerInfoMapper)

    }

    /**
     * Safe calls yield null when the envelope has no body or the body lacks this response element.
     */
    private object DeviceInfoMapper : Function<SoapEnvelope, GetControlDeviceInfoResponse?> {
        override fun apply(t: SoapEnvelope): GetControlDeviceInfoResponse? {
            return t.body?.controlDeviceInfoResponse
        }

    }

    /**
     * Picks the SetMediaServerInfo response out of the body in the same way, giving null when it
     * is absent.
     */
    private object MediaServerInfoMapper : Function<SoapEnvelope, SetMediaServerInfoResponse?> {
        override fun apply(t: SoapEnvelope): SetMediaServerInfoResponse? {
            return t.body?.mediaServerInfoResponse
        }

    }

}
