/*
 * Single-field holder for the access URL of a cover.
 */
package com.nordenix.library.apputil;

public class CoverInfo {
    public String url;  // 文件访问url，可用于加入http头

}
