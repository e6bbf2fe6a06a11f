package com.galsaza.utils.pinyin;

/**
 * Orders names by their pinyin, ignoring case, so Chinese and Latin names sort together. A null
 * name comes first.
 */
public class PinyinComparator {

    public static int compare(String lhs, String rhs) {
        if (lhs == null || rhs == null) {
            return lhs == null ? (rhs == null ? 0 : -1) : 1;
        }
        return PinyinConverter.toPinyin(lhs, "").compareToIgnoreCase(PinyinConverter.toPinyin(rhs, ""));
    }
}
