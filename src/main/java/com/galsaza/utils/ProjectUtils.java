package com.galsaza.utils;

import java.util.HashSet;
import java.util.Set;

/**
 * Facts about speaker projects that their capability bits do not tell.
 */
public class ProjectUtils {
    /** Projects with a line-in although they do not report it. */
    public static final Set<String> LINE_IN_PROJECTS = new HashSet<>();

    public static boolean isLineInProject(String project) {
        return ProjectModels.has(LINE_IN_PROJECTS, project);
    }
}
