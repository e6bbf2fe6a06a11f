package com.galsaza.utils.callback.interceptor;

public class RequestLogInterceptor {
}
