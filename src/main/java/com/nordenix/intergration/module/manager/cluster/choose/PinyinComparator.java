/*
 * Compares by index letter first, with null treated as '#' and '#' placed after every letter, then
 * by pinyin sortKey; so "B" < "Z" < "#".
 */
package com.nordenix.intergration.module.manager.cluster.choose;

import java.util.Comparator;

/**
 * Orders entries by index letter, "#" last, then by spelling.
 */
public class PinyinComparator implements Comparator<SortModel> {
    @Override
    public int compare(SortModel o1, SortModel o2) {
        String l1 = o1.sortLetters == null ? "#" : o1.sortLetters;
        String l2 = o2.sortLetters == null ? "#" : o2.sortLetters;
        if (!l1.equals(l2)) {
            // '#' (code 35) would sort before 'A' (65) under compareTo, so it is special-cased on
            // both sides.
            if ("#".equals(l1)) {
                return 1;
            }
            if ("#".equals(l2)) {
                return -1;
            }
            return l1.compareTo(l2);
        }
        return o1.sortKey.compareTo(o2.sortKey);
    }
}
