package com.galsaza.model.changelog;

import java.util.List;
import java.util.Map;

/**
 * The update server's change log of a firmware version: the changes and notes, each a map from
 * language-country ("en-US") to text.
 */
public class RootResultItem {
    List<Map<String, String>> changelog;
    List<Map<String, String>> note;

    public List<Map<String, String>> getChangelog() {
        return changelog;
    }

    public List<Map<String, String>> getNote() {
        return note;
    }
}
