package com.network;

public class NetworkHelper {
}
