package com.module.service;

public class ServiceInitializer {
}
