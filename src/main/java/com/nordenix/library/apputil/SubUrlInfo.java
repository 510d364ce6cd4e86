/*
 * Single-field holder for a file's access URL.
 */
package com.nordenix.library.apputil;

public class SubUrlInfo {
    public String url;  // 文件访问url，可用于加入http头
}
