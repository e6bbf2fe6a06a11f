package com.galsaza.action.aws;

/**
 * The vendor's AWS access key pair that signs its API requests (ForcedUpgradeUtil). Set by the
 * app's configuration; empty until then.
 */
public class AwsCredentialKeys {
    public static String accessKey = "";
    public static String secretKey = "";

    public static String getAccessKey() {
        return accessKey;
    }

    public static String getSecretKey() {
        return secretKey;
    }
}
