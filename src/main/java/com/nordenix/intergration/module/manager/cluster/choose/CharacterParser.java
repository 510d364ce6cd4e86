package com.nordenix.intergration.module.manager.cluster.choose;

import com.pinyin.PinyinUtil;

/**
 * Turns Chinese characters into their pinyin spelling for sorting and searching.
 */
public class CharacterParser {
    private static final CharacterParser instance = new CharacterParser();

    public static CharacterParser getInstance() {
        return instance;
    }

    /** The pinyin spelling of text, syllables separated by spaces ("" for null). */
    public String getSelling(String text) {
        return text == null ? "" : PinyinUtil.toPinyin(null, text);
    }
}
