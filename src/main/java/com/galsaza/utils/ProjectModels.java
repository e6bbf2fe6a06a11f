package com.galsaza.utils;

import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

/**
 * The speaker models (by project name) and how their EQ is set: ten, thirteen or fourteen treble/bass levels, with or without presets. The lists are data each product fills.
 */
public class ProjectModels {
    public static final Set<String> TEN_LEVEL = new HashSet<>();
    public static final Set<String> TEN_LEVEL_PRESET = new HashSet<>();
    public static final Set<String> THIRTEEN_LEVEL = new HashSet<>();
    public static final Set<String> FOURTEEN_LEVEL = new HashSet<>();
    /** Speakers with EQ presets only, no treble and bass dials. */
    public static final Set<String> PRESET_ONLY = new HashSet<>();

    static {
        // This product's speaker: treble and bass in ten levels, with presets.
        TEN_LEVEL_PRESET.add("AudioCast_Pro");
    }

    /** Project names are compared without case; null is in no list. */
    static boolean has(Set<String> models, String project) {
        if (project == null) return false;
        for (String model : models) {
            if (model.toLowerCase(Locale.ENGLISH).equals(project.toLowerCase(Locale.ENGLISH))) return true;
        }
        return false;
    }

    public static boolean isTenLevelModel(String project) {
        return has(TEN_LEVEL, project);
    }

    public static boolean isTenLevelPresetModel(String project) {
        return has(TEN_LEVEL_PRESET, project);
    }

    public static boolean isThirteenLevelModel(String project) {
        return has(THIRTEEN_LEVEL, project);
    }

    public static boolean isFourteenLevelModel(String project) {
        return has(FOURTEEN_LEVEL, project);
    }

    public static boolean isPresetOnlyModel(String project) {
        return has(PRESET_ONLY, project);
    }
}
