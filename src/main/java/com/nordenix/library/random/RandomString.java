/*
 * Builds random strings of a requested length from fixed alphabets; a zero or negative length
 * yields an empty string.
 */
package com.nordenix.library.random;

import java.util.Random;

public class RandomString {

    /**
     * 随机生成键值 含有 数字 小写字母
     */
    public static String randomAlphanumeric(int num) {
        Random r = new Random();
        StringBuffer sb = new StringBuffer();
        String s = "abcdefghijklmnopqrstuvwxyz0123456789";
        for (int i = 0; i < num; i++) {
            sb.append(s.charAt(r.nextInt(s.length())));
            // After every tenth character, at i = 9, 19 and so on, a new Random replaces the old
            // one.
            if (i % 10 == 9) {
                r = new Random();
            }
        }
        return sb.toString();
    }

    /**
     * 随机生成键值 全部都是英文字母
     */
    public static String randomAlphabet(int num) {
        Random r = new Random();
        StringBuffer sb = new StringBuffer();
        // 52 letters, lower and upper case, each picked with equal chance.
        String s = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ";
        for (int i = 0; i < num; i++) {
            sb.append(s.charAt(r.nextInt(s.length())));
        }
        return sb.toString();
    }
}
