/*
 * Signals under DUPLICATE_KEY an insert rejected for a repeated id, naming the table and the id in
 * the detail.
 */
package com.nordenix.library.exception;

public class DuplicateKeyError extends BaseException {

    public DuplicateKeyError(String table, String id) {
        super(ExceptionCode.DUPLICATE_KEY, "insert into " + table + " error: duplicate id " + id,
                "数据库异常");
    }

}
