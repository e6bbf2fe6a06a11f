package com.galsaza.utils.cloudRequest.rxhttp;

public class ApiRequest {
}
