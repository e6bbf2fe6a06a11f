// Stand-in for the trace SDK's obfuscated device-info model (xmtrace.model.f, not served); Gson writes its fields.
package com.ximalaya.ting.android.xmtrace.model;

import java.util.Map;

public class f {
    String os;
    String osVersion;
    String manufacturer;
    String model;
    String brand;
    String appVersion;
    String serviceId;
    String channel;
    String netType;
    String carrier;
    String resolution;
    String imei;
    int width;
    int height;
    double latitude;
    double longitude;
    long ts;
    long uid;
    Map<String, String> extra;
    boolean login;
    String deviceId;
    String deviceToken;

    public void f(String os) { this.os = os; }
    public void g(String osVersion) { this.osVersion = osVersion; }
    public void k(String manufacturer) { this.manufacturer = manufacturer; }
    public void m(String model) { this.model = model; }
    public void j(String brand) { this.brand = brand; }
    public void o(String appVersion) { this.appVersion = appVersion; }
    public void e(String serviceId) { this.serviceId = serviceId; }
    public void c(String channel) { this.channel = channel; }
    public void b(String netType) { this.netType = netType; }
    public void l(String carrier) { this.carrier = carrier; }
    public void h(String resolution) { this.resolution = resolution; }
    public void i(String imei) { this.imei = imei; }
    public void b(int width) { this.width = width; }
    public void a(int height) { this.height = height; }
    public void a(double latitude) { this.latitude = latitude; }
    public void b(double longitude) { this.longitude = longitude; }
    public void a(long ts) { this.ts = ts; }
    public void b(long uid) { this.uid = uid; }
    public void a(Map<String, String> extra) { this.extra = extra; }
    public void a(boolean login) { this.login = login; }
    public void d(String deviceId) { this.deviceId = deviceId; }
    public void n(String deviceToken) { this.deviceToken = deviceToken; }
}
