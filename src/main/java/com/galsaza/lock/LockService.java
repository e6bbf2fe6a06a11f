package com.galsaza.lock;

public class LockService {
}
