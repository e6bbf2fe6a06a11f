package com.galsaza.utils.callback;

public class TrustAllManager {
}
