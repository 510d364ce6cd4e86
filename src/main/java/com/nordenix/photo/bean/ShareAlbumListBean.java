/*
 * Holds the shared albums from a response. The albums array is turned into ShareAlbumBean objects
 * by getBaseDataList and then cast to the typed list.
 */
package com.nordenix.photo.bean;

import com.nordenix.JsonDataBean;

import java.util.List;

import org.json.JSONObject;

public class ShareAlbumListBean extends JsonDataBean {

	private List<ShareAlbumBean> albums;

	@Override
	public void parseJson(String json) {
		JSONObject j = getJsonObject(json);
		albums = getBaseDataList(j.optJSONArray("albums"), ShareAlbumBean.class);

	}

	public List<ShareAlbumBean> getAlbums() {
		return albums;
	}

	public void setAlbums(List<ShareAlbumBean> albums) {
		this.albums = albums;
	}
}
