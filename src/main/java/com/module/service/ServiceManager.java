package com.module.service;

public class ServiceManager {
}
