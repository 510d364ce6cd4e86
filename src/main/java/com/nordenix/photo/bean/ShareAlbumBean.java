/*
 * Extends an album with its last share time and a share message. Both are read from the same JSON
 * object that the album superclass then parses for its own fields.
 */
package com.nordenix.photo.bean;

import java.io.Serializable;

import org.json.JSONObject;

public class ShareAlbumBean extends AlbumBean implements Serializable {

	private long last_share_tm;
	private String msg;

	public ShareAlbumBean() {
	}

	/**
	 * A shared album of the box, with its last share time and message.
	 */
	public ShareAlbumBean(com.nordenix.intergration.bean.photo.AlbumBean album) {
		super(album);
		last_share_tm = album.getShareData().getLastShareTm();
		msg = album.getShareData().getMsg();
	}

	@Override
	public void parseJson(String json) {
		JSONObject j = getJsonObject(json);
		last_share_tm = j.optLong("last_share_tm");
		msg = j.optString("msg");
		// This bean's fields are read first, and the superclass parse then runs on the same
		// unmodified string.
		super.parseJson(json);
	}

	public long getLast_share_tm() {
		return last_share_tm;
	}

	public void setLast_share_tm(long last_share_tm) {
		this.last_share_tm = last_share_tm;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}
}
