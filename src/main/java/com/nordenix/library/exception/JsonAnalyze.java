/*
 * Signals under JSON_ANALYZE a parse failure, keeping the raw result text as the detail.
 */
package com.nordenix.library.exception;

public class JsonAnalyze extends BaseException {

    public JsonAnalyze(String result) {
        super(ExceptionCode.JSON_ANALYZE, result, "json解析错误");
    }
}
