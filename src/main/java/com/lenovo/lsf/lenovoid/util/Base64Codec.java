/*
 * Converts byte arrays to and from a URL-encoded Base64 text form. encode packs each three bytes
 * into four alphabet characters, pads a short tail with '=', inserts a space after every fifteen
 * groups and then URL-encodes the whole string with UTF-8. decode reverses this: it URL-decodes
 * first, then hands the text to decodeToStream, which skips whitespace between four-character
 * groups and stops at padding. No state is shared between calls.
 */
package com.lenovo.lsf.lenovoid.util;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;

public final class Base64Codec {
    /**
     * The index in this array is the 6-bit value; base64Value holds the inverse mapping.
     */
    private static final char[] ALPHABET = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/"
            .toCharArray();

    public static String encode(byte[] data) {

        int start = 0;
        int len = data.length;
        StringBuffer buf = new StringBuffer(data.length * 3 / 2);
        int end = len - 3;
        int i = start;
        int n = 0;
        String encodeData = null;
        while (i <= end) {
            int d = ((data[i] & 0x0ff) << 16) | ((data[i + 1] & 0x0ff) << 8)
                    | (data[i + 2] & 0x0ff);

            buf.append(ALPHABET[(d >> 18) & 0x3f]);
            buf.append(ALPHABET[(d >> 12) & 0x3f]);
            buf.append(ALPHABET[(d >> 6) & 0x3f]);
            buf.append(ALPHABET[d & 0x3f]);

            i += 3;

            // n counts groups since the last space, so a space follows every 15th group, that is
            // every 60 output characters; decodeToStream skips it again.
            if (n++ >= 14) {
                n = 0;
                buf.append(" ");
            }
        }

        // The bytes left after the whole groups pick the tail. Two leftover bytes give three
        // characters plus "=", one gives two characters plus "==", and none adds nothing, so empty
        // input encodes to an empty string. Example: the single byte 65 gives d = 65 << 16, whose
        // top two 6-bit fields are both 16, so the tail is "QQ==".
        if (i == start + len - 2) {
            int d = ((data[i] & 0x0ff) << 16)
                    | ((data[i + 1] & 255) << 8);
            buf.append(ALPHABET[(d >> 18) & 0x3f]);
            buf.append(ALPHABET[(d >> 12) & 0x3f]);
            buf.append(ALPHABET[(d >> 6) & 0x3f]);
            buf.append("=");
        } else if (i == start + len - 1) {
            int d = (data[i] & 0x0ff) << 16;

            buf.append(ALPHABET[(d >> 18) & 0x3f]);
            buf.append(ALPHABET[(d >> 12) & 0x3f]);
            buf.append("==");
        }
        try {
            // URL encoding turns the inserted spaces into '+' and the characters '+', '/' and '='
            // into percent escapes; if it fails the method returns null.
            encodeData = URLEncoder.encode(buf.toString(), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return encodeData;
    }
    private static int base64Value(char ch) {

        if (ch >= 'A' && ch <= 'Z')
            return ch - 'A';
        if (ch >= 'a' && ch <= 'z')
            return ch - 'a' + 26;
        if (ch >= '0' && ch <= '9')
            return ch - '0' + 26 + 26;

        switch (ch) {
            case '+':
                return 62;
            case '/':
                return 63;
            // Padding counts as zero so a padded group still assembles; decodeToStream then stops
            // before writing the padded bytes.
            case '=':
                return 0;
            default:
                // Any character outside the alphabet, including a space inside a group, ends
                // decoding with this exception.
                throw new RuntimeException("unexpected code: " + ch);
        }
    }

    /**
     * Decodes the given Base64 encoded String to a new byte array. The byte
     * array holding the decoded data is returned.
     */

    public static byte[] decode(String src) {
        byte[] result = null;
        try {
            // Undoes the URL encoding from encode, so "%3D" becomes '=' and '+' becomes the space
            // that the decoder skips; if this fails the string is decoded as given.
            src = URLDecoder.decode(src, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        ByteArrayOutputStream bOut = new ByteArrayOutputStream();
        try {
            decodeToStream(src, bOut);
        } catch (IOException e) {
            throw new RuntimeException();
        }
        result = bOut.toByteArray();
        try {
            bOut.close();
        } catch (IOException e) {
            Log.w("Base64", "Error while decoding BASE64: " + e.toString());
        }
        return result;
    }

    private static void decodeToStream(String s, OutputStream out)
            throws IOException {

        int sLen = s.length();
        int p = 0;
        // Characters at or below ' ' are skipped before the first group and after each full group.
        while (p < sLen && s.charAt(p) <= ' ')
            p++;
        while (p < sLen) {
            // Each pass consumes exactly four characters, so the text between whitespace runs must
            // come in complete groups of four.
            int c0 = base64Value(s.charAt(p++));
            int c1 = base64Value(s.charAt(p++));
            int c2 = base64Value(s.charAt(p++));
            int c3 = base64Value(s.charAt(p++));
            // Example: "QQ==" gives c0 = c1 = 16 and c2 = c3 = 0, so c = 4259840 and r0 = 65; the
            // '=' at p - 2 then stops decoding after that single byte.
            int c = (c0 << 18) + (c1 << 12) + (c2 << 6) + c3;
            int r0 = (c >> 16) & 0xff;
            int r1 = (c >> 8) & 0xff;
            int r2 = c & 0xff;
            out.write(r0);
            if (s.charAt(p - 2) == '=') {
                break;
            }
            out.write(r1);
            if (s.charAt(p - 1) == '=') {
                break;
            }
            out.write(r2);
            while (p < sLen && s.charAt(p) <= ' ')
                p++;
        }
    }
}
