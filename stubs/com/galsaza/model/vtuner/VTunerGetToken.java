// Stand-in for the vTuner token library (native libVTunerTokenJni): no encryption, the token the
// service issued is handed on as it is.
package com.galsaza.model.vtuner;

public class VTunerGetToken {

    public static String getEncryptedToken(String token, String sessionKey, String deviceKey, String mac, String region, String clientVersion, String language) {
        return token;
    }
}
