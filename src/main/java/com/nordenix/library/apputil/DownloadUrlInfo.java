/*
 * Pairs a file's direct download URL with its file name.
 */
package com.nordenix.library.apputil;

public class DownloadUrlInfo {
	public String url;     // 文件下载链接，可直接用于下载
	public String name;         // 文件名
}
