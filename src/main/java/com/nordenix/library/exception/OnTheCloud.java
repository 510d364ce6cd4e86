/*
 * Signals under ON_THE_CLOUD that the file at a path is still in the cloud and cannot be operated
 * on yet.
 */
package com.nordenix.library.exception;

public class OnTheCloud extends BaseException{

    public OnTheCloud(String path) {
        super(ExceptionCode.ON_THE_CLOUD, path, "文件还在云端,暂时无法操作");
    }
}
