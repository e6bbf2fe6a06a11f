package com.galsaza.utils;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Reads one element of an XML text, such as the ListName of a queue context.
 */
public class MapParser {

    /**
     * The text of the first element named tag, under that name; the map is empty when there is
     * no such element.
     */
    public static Map<String, String> parse(String xml, String tag) {
        Map<String, String> map = new HashMap<>();
        Matcher m = Pattern.compile("<" + Pattern.quote(tag) + "(?:\\s[^>]*)?(?:/>|>(.*?)</" + Pattern.quote(tag) + ">)", Pattern.DOTALL).matcher(xml);
        if (m.find()) {
            String text = m.group(1) == null ? "" : m.group(1);
            map.put(tag, text.replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"")
                    .replace("&apos;", "'").replace("&amp;", "&"));
        }
        return map;
    }
}
