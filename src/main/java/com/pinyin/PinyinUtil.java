/*
 * One output format, lowercase and without tones, is shared by all calls and set up in the static
 * block. toPinyin walks the text one char at a time. A char that pinyin4j can spell becomes its
 * first reading followed by a space, any other char is appended unchanged, and the result is
 * trimmed.
 */
package com.pinyin;

import android.content.Context;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;

/**
 * Spells Chinese characters in pinyin (pinyin4j), one syllable per character, separated by
 * spaces; other characters are kept as they are.
 */
public class PinyinUtil {
    private static final HanyuPinyinOutputFormat FORMAT = new HanyuPinyinOutputFormat();

    static {
        FORMAT.setCaseType(HanyuPinyinCaseType.LOWERCASE);
        FORMAT.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
    }

    public static String toPinyin(Context context, String text) {
        StringBuilder out = new StringBuilder();
        for (char c : text.toCharArray()) {
            String[] spells = null;
            try {
                // When the char has no spelling or the call throws, spells stays null and the char
                // is copied as it is.
                spells = PinyinHelper.toHanyuPinyinStringArray(c, FORMAT);
            } catch (Exception ignored) {
            }
            if (spells != null && spells.length > 0) {
                // Puts a space before a syllable that directly follows other text, so "a中" gives
                // "a zhong".
                if (out.length() > 0 && out.charAt(out.length() - 1) != ' ') {
                    out.append(' ');
                }
                // When a char has several readings, only the first is used.
                out.append(spells[0]).append(' ');
            } else {
                out.append(c);
            }
        }
        // Trimming removes the space after the last syllable, and also any leading or trailing
        // spaces of the input.
        return out.toString().trim();
    }
}
