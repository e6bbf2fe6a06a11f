package com.sdk.cloud;

public class CloudManager {
}
