/*
 * Signals under ORIGIN_TRANSFORMING that data at a path is being migrated, and carries a result
 * payload.
 */
package com.nordenix.library.exception;

public class OriginTransforming extends BaseException {

    public OriginTransforming(String path, Object res) {
        super(ExceptionCode.ORIGIN_TRANSFORMING, path, "数据正在迁移中", res);
    }

}
