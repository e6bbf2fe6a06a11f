package com.galsaza.utils;

import java.util.HashSet;
import java.util.Set;

/**
 * Variants of the speaker models (other brands of one design, by project name), with the same EQ kinds as ProjectModels. The lists are data each product fills.
 */
public class ProjectVariants {
    public static final Set<String> TEN_LEVEL = new HashSet<>();
    public static final Set<String> TEN_LEVEL_PRESET = new HashSet<>();
    public static final Set<String> THIRTEEN_LEVEL = new HashSet<>();
    public static final Set<String> FOURTEEN_LEVEL = new HashSet<>();
    public static final Set<String> PRESET_ONLY = new HashSet<>();

    public static boolean isTenLevelModel(String project) {
        return ProjectModels.has(TEN_LEVEL, project);
    }

    public static boolean isTenLevelPresetModel(String project) {
        return ProjectModels.has(TEN_LEVEL_PRESET, project);
    }

    public static boolean isThirteenLevelModel(String project) {
        return ProjectModels.has(THIRTEEN_LEVEL, project);
    }

    public static boolean isFourteenLevelModel(String project) {
        return ProjectModels.has(FOURTEEN_LEVEL, project);
    }

    public static boolean isPresetOnlyModel(String project) {
        return ProjectModels.has(PRESET_ONLY, project);
    }
}
