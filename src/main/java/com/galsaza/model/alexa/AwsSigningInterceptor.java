/*
 * Signs outgoing OkHttp requests with AWS Signature Version 4 before passing them on. intercept
 * fetches credentials, stamps the time in UTC and hashes the body. It then builds the canonical
 * request from the method, path, sorted query, host and date, and signs it with a key derived by
 * chained HMACs. Only host and x-amz-date are signed, so no other header enters the signature.
 */
package com.galsaza.model.alexa;

import com.amazonaws.auth.AWSCredentials;
import com.amazonaws.auth.AWSCredentialsProvider;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;
import okio.Buffer;

/**
 * Signs each request with AWS Signature Version 4 (the provider's key pair, for service and
 * region): adds x-amz-date and the Authorization header over the method, path, query, host and
 * the body's hash.
 */
public class AwsSigningInterceptor implements Interceptor {
    private final AWSCredentialsProvider provider;
    private final String service;
    private final String region;

    public AwsSigningInterceptor(AWSCredentialsProvider provider, String service, String region) {
        this.provider = provider;
        this.service = service;
        this.region = region;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        // Asked for on every request, so each signature uses whatever key pair the provider
        // returns at that moment.
        AWSCredentials credentials = provider.getCredentials();
        // A new formatter is made on each call because SimpleDateFormat is not thread-safe; the
        // first eight characters give the yyyyMMdd day used in the scope.
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd'T'HHmmss'Z'", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        String amzDate = format.format(new Date());
        String date = amzDate.substring(0, 8);

        // The body is copied into a buffer only so it can be hashed; a request without a body
        // hashes zero bytes.
        Buffer body = new Buffer();
        if (request.body() != null) {
            request.body().writeTo(body);
        }
        String payloadHash = hex(sha256(body.readByteArray()));

        HttpUrl url = request.url();
        // The port is added only when it differs from the scheme's default, so https on 443 signs
        // the bare host while port 8443 signs host:8443.
        String host = url.port() == HttpUrl.defaultPort(url.scheme()) ? url.host() : url.host() + ":" + url.port();
        StringBuilder path = new StringBuilder();
        for (String segment : url.encodedPathSegments()) {
            // Segments arrive already percent-encoded and are encoded again, so a segment "a%20b"
            // is signed as "a%2520b".
            path.append('/').append(encode(segment));
        }
        List<String> query = new ArrayList<>();
        for (int i = 0; i < url.querySize(); i++) {
            String value = url.queryParameterValue(i);
            // A parameter with no value, as in "?flag", becomes "flag=".
            query.add(encode(url.queryParameterName(i)) + "=" + encode(value == null ? "" : value));
        }
        // Whole encoded pairs are sorted, so repeated names are ordered by their values.
        Collections.sort(query);
        StringBuilder canonicalQuery = new StringBuilder();
        for (String pair : query) {
            canonicalQuery.append(canonicalQuery.length() == 0 ? "" : "&").append(pair);
        }
        String signedHeaders = "host;x-amz-date";
        // An empty path is signed as "/"; the header block ends with a blank line, followed by the
        // signed header list and the body hash.
        String canonicalRequest = request.method() + "\n" + (path.length() == 0 ? "/" : path) + "\n" + canonicalQuery + "\n"
                + "host:" + host + "\n" + "x-amz-date:" + amzDate + "\n\n" + signedHeaders + "\n" + payloadHash;
        String scope = date + "/" + region + "/" + service + "/aws4_request";
        String stringToSign = "AWS4-HMAC-SHA256\n" + amzDate + "\n" + scope + "\n"
                + hex(sha256(canonicalRequest.getBytes(StandardCharsets.UTF_8)));
        // Each HMAC is keyed by the result of the one before: the secret with the date, then
        // region, service and "aws4_request", so the key is bound to that day, region and service.
        byte[] key = hmac(("AWS4" + credentials.getAWSSecretKey()).getBytes(StandardCharsets.UTF_8), date);
        key = hmac(key, region);
        key = hmac(key, service);
        key = hmac(key, "aws4_request");
        String signature = hex(hmac(key, stringToSign));

        // header() replaces any existing x-amz-date or Authorization value rather than adding a
        // second one.
        Request signed = request.newBuilder()
                .header("x-amz-date", amzDate)
                .header("Authorization", "AWS4-HMAC-SHA256 Credential=" + credentials.getAWSAccessKeyId() + "/" + scope
                        + ", SignedHeaders=" + signedHeaders + ", Signature=" + signature)
                .build();
        return chain.proceed(signed);
    }

    /** RFC 3986 encoding: all but letters, digits and -_.~ as %XX. */
    private static String encode(String s) {
        StringBuilder out = new StringBuilder();
        for (byte b : s.getBytes(StandardCharsets.UTF_8)) {
            // Masking maps negative bytes to 0–255, so é (bytes C3 A9) comes out as "%C3%A9".
            char c = (char) (b & 0xff);
            if ((c >= 'A' && c <= 'Z') || (c >= 'a' && c <= 'z') || (c >= '0' && c <= '9') || c == '-' || c == '_' || c == '.' || c == '~') {
                out.append(c);
            } else {
                out.append(String.format("%%%02X", b & 0xff));
            }
        }
        return out.toString();
    }

    /**
     * SHA-256 and HmacSHA256 are required on every Java platform, so the checked exceptions here
     * and in hmac are only wrapped.
     */
    private static byte[] sha256(byte[] data) {
        try {
            return MessageDigest.getInstance("SHA-256").digest(data);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static byte[] hmac(byte[] key, String data) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(key, "HmacSHA256"));
            return mac.doFinal(data.getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static String hex(byte[] bytes) {
        StringBuilder out = new StringBuilder();
        for (byte b : bytes) {
            out.append(String.format("%02x", b & 0xff));
        }
        return out.toString();
    }
}
