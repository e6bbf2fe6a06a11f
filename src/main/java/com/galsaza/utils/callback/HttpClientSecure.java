package com.galsaza.utils.callback;

public class HttpClientSecure {
}
