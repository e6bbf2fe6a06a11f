package com.galsaza.service.ipscan.filter;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * Projects (device firmware lines) that this app does not take as its speakers; a device whose
 * status names one of them is neither announced nor added.
 */
public class IpScanFilter {
    /** None is left out in this build. */
    private static final Set<String> EXCLUDED_PROJECTS = new HashSet<String>(Arrays.<String>asList());

    public static boolean isExcluded(String project) {
        return project != null && EXCLUDED_PROJECTS.contains(project);
    }

    public static boolean isFiltered(String project) {
        return isExcluded(project);
    }
}
