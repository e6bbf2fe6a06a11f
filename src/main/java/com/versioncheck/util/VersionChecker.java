package com.versioncheck.util;

public class VersionChecker {
}
