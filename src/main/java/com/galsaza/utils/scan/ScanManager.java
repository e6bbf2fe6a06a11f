package com.galsaza.utils.scan;

public class ScanManager {
}
