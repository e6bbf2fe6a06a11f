package com.galsaza.utils.cloudRequest.model;

public class AppUpdateResponse {
}
