package com.galsaza.view.pagesmsccontent.mymusic.sortcharacters;

import com.galsaza.utils.pinyin.PinyinConverter;

/**
 * Gives a name's pinyin, whose first letter is the name's section in the grouped song list.
 */
public class PinyinHelper {
    private static final PinyinHelper instance = new PinyinHelper();

    public static PinyinHelper getInstance() {
        return instance;
    }

    public String getPinyin(String text) {
        return PinyinConverter.toPinyin(text, "");
    }
}
