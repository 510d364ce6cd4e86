/*
 * Carries a numeric code and a detail text for SDK failures. It is unchecked, so throws clauses
 * are optional. A message in the form "code:N detail:text" can be parsed back into its two parts.
 */
package com.nordenix.library.sdk;

public class YHSdkException extends RuntimeException {

    private int code = ExceptionCode.DEFAULT.getValue();
    private String detail = "";

    public YHSdkException(String err) {
        super(err);
        parseMessage(err);
    }

    public YHSdkException(int code, String err) {
        super("code:" + String.valueOf(code) + " detail:" + err);
        this.code = code;
        this.detail = err;
    }

    public int getCode() {
        return code;
    }

    public String getDetail() {
        return detail;
    }

    /**
     * Splits at the first occurrence of c. If c is absent, comes first or comes last, the result
     * is {"", ""}, so the lookups by index in parseMessage never go out of bounds.
     */
    private String[] halfSpilt(String str, String c) {
        int i = str.indexOf(c);
        String[] result = new String[]{"", ""};
        if (i > 0 && i + 1 < str.length()) {
            result[0] = str.substring(0, i);
            result[1] = str.substring(i + 1);
        }
        return result;
    }

    private void parseMessage(String err) {
        // Example "code:12 detail:bad input": splitting on space gives "code:12" and "detail:bad
        // input", so detail becomes "bad input" and code becomes 12. A message in any other form
        // leaves detail empty. A non-numeric code keeps the DEFAULT value set by the field
        // initializer.
        String[] msgProperty = halfSpilt(err, " ");
        String[] codeStr = halfSpilt(msgProperty[0], ":");

        msgProperty = halfSpilt(msgProperty[1], ":");
        detail = msgProperty[1];
        try {
            code = Integer.parseInt(codeStr[1]);
        } catch (NumberFormatException e) {

        }
    }
}
