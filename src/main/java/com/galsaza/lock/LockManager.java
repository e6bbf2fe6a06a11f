package com.galsaza.lock;

public class LockManager {
}
