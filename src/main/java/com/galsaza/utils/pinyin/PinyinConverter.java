package com.galsaza.utils.pinyin;

import android.icu.text.Transliterator;

/**
 * Writes Chinese characters in pinyin, without tone marks, so names can be sorted by their
 * sound: "周杰伦" gives "zhoujielun" with an empty separator. Other letters are kept as they are.
 */
public class PinyinConverter {
    private static Transliterator transliterator;

    /**
     * The syllables are joined with separator. Null for null text.
     */
    public static synchronized String toPinyin(String text, String separator) {
        if (text == null) {
            return null;
        }
        if (transliterator == null) {
            transliterator = Transliterator.getInstance("Han-Latin; Latin-ASCII");
        }
        StringBuilder pinyin = new StringBuilder();
        for (int i = 0; i < text.length(); ) {
            int codePoint = text.codePointAt(i);
            String ch = new String(Character.toChars(codePoint));
            if (Character.UnicodeScript.of(codePoint) == Character.UnicodeScript.HAN) {
                if (pinyin.length() > 0 && separator != null) {
                    pinyin.append(separator);
                }
                pinyin.append(transliterator.transliterate(ch));
            } else {
                pinyin.append(ch);
            }
            i += Character.charCount(codePoint);
        }
        return pinyin.toString();
    }
}
