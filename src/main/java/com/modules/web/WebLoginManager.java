package com.modules.web;

public class WebLoginManager {
}
