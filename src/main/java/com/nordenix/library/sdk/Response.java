/*
 * Carries one operation result as public fields and converts it to and from JSON with YHGson; the
 * constructor turns the isOK flag into the status string.
 */
package com.nordenix.library.sdk;

import com.nordenix.library.gson.YHGson;
import com.nordenix.library.gson.YHJsonSyntaxException;

public class Response {

	public static String STATUS_OK = "ok";

	public static String STATUS_FAIL = "fail";

	public int code;
	public String detail;
	public String msg;
	public Object res;

	public String status;

	public Response(boolean isOK, int code, String detail, String msg,
			Object res) {

		this.code = code;
		this.detail = detail;
		this.msg = msg;
		this.res = res;

		if (isOK) {
			this.status = STATUS_OK;
		} else {
			this.status = STATUS_FAIL;
		}
	}

	public boolean isSuccess() {

		// Success is decided by status alone; code, detail and msg are not checked.
		if (this.status.equals(STATUS_OK)) {
			return true;
		}

		return false;
	}

	static public Response fromJSON(String content)
			throws YHJsonSyntaxException {
		YHGson gson = new YHGson();
		return gson.fromJson(content, Response.class);
	}

	public String toJSON() {
		YHGson gson = new YHGson();
		return gson.toJson(this);
	}
}
