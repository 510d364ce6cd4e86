package com.lenovo.lsf.lenovoid.api;

/**
 * 用户绑定了第三方账号的信息
 * 
 *
 */
public final class ThirdPartyBinding {
	/**
	 * bind account type
	 */
	private String type;
	
	/**
	 * bind account name
	 */
	private String tid;
	/**
	 * Get the 2web service returns the third party type
	 * @return 当前返回第三方类型  qq新浪分别为qqsns和sina
	 */
	public final String getType() {
		return type;
	}
	/**
	 * Set the 2web service returns the third party type
	 * @param type 当前返回第三方类型  qq新浪分别为qqsns和sina
	 */
	public final void setType(String type) {
		this.type = type;
	}
	/**
	 * Get the 2web service returns the third account name
	 * @return web service返回新浪或者qq的帐号
	 */
	public final String getTid() {
		return tid;
	}
	/**
	 * The 2web service returns the third party account name
	 * @param tid  web service返回新浪或者qq的帐号
	 */
	public final void setTid(String tid) {
		this.tid = tid;
	}
}
