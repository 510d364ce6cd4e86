package com.nordenix.intergration.module.manager.cluster.choose;

import java.io.Serializable;

/**
 * One entry of the country code list: its name, its dialing code and the spellings the search
 * and the letter index use.
 */
public class SortModel implements Serializable {
    public String name;
    public String number;
    /** The dialing code with dashes and spaces removed, as the search compares it. */
    public String simpleNumber;
    /** The index letter (A-Z or #). */
    public String sortLetters;
    /** The name spelled in pinyin, syllables separated by spaces. */
    public String sortKey;
    public SortToken sortToken;

    public SortModel(String name, String number, String sortKey) {
        this.name = name;
        this.number = number;
        this.simpleNumber = number == null ? null : "+" + number.replaceAll("\\-|\\s|\\+", "");
        this.sortKey = CharacterParser.getInstance().getSelling(sortKey);
        this.sortToken = SortToken.parse(this.sortKey);
    }

    public static class SortToken implements Serializable {
        /** Initials, e.g. "zg" for zhong guo. */
        public String simpleSpell = "";
        /** Whole spelling, e.g. "zhongguo". */
        public String wholeSpell = "";

        static SortToken parse(String sortKey) {
            SortToken token = new SortToken();
            StringBuilder simple = new StringBuilder();
            for (String part : sortKey.trim().split("\\s+")) {
                if (!part.isEmpty()) {
                    simple.append(part.charAt(0));
                }
            }
            token.simpleSpell = simple.toString();
            token.wholeSpell = sortKey.replace(" ", "");
            return token;
        }
    }
}
