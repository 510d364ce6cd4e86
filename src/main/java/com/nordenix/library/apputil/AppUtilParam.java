/*
 * Directory and naming settings, each null until a caller sets it.
 */
package com.nordenix.library.apputil;

public class AppUtilParam {
	public String cacheDir 		= null;//小缓存路径
	public String offlineDir 	= null;//离线文件路径
	public String pathPrefix 	= null;//统一路径名前缀
	public String encryptfileExtends	= null;//用户自定义加密文件后缀
}
