package com.galsaza.action.setup;

import com.galsaza.model.DeviceItem;

import java.security.SecureRandom;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Random one-time values for signed requests: a fresh one per call, or one kept per speaker
 * for the set-up exchange with it.
 */
public class NonceGenerator {
    private static final NonceGenerator instance = new NonceGenerator();
    private final SecureRandom random = new SecureRandom();
    private final Map<String, String> byDevice = new ConcurrentHashMap<>();

    public static NonceGenerator getInstance() {
        return instance;
    }

    /** 32 hex digits from a secure random source. */
    public String generateNonce() {
        byte[] bytes = new byte[16];
        random.nextBytes(bytes);
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            sb.append(String.format("%02x", b));
        }
        return sb.toString();
    }

    /** A new nonce for the speaker, kept under its uuid until the next one. */
    public String generate(DeviceItem device) {
        String nonce = generateNonce();
        if (device != null) {
            byDevice.put(device.uuid, nonce);
        }
        return nonce;
    }

    /** Null when none was made for the speaker. */
    public String getNonce(String uuid) {
        return uuid == null ? null : byDevice.get(uuid);
    }
}
