/*
 * Signals under TRANSFORMING that the item at a path is being converted, and carries a payload.
 */
package com.nordenix.library.exception;

public class Transforming extends BaseException {

    public Transforming(String path, Object res) {
        super(ExceptionCode.TRANSFORMING, path, "正在转换中", res);
    }
}
