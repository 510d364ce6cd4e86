/*
 * Parses a shared photo listing into a total count and a PageInfo of PhotoBean. The PageInfo is
 * built from the photos value, which is passed as JSON text.
 */
package com.nordenix.photo.bean;

import com.nordenix.JsonDataBean;
import com.nordenix.PageInfo;

import org.json.JSONObject;

public class SharePhotoListBean extends JsonDataBean{
	private int total;
	private PageInfo<PhotoBean> pageInfo;

	@Override
	public void parseJson(String json) {
		JSONObject o = getJsonObject(json);
		total = o.optInt("total");
		pageInfo = getPageInfo(o.optString("photos"), PhotoBean.class);
	}

	public PageInfo getPageInfo() {
		return pageInfo;
	}
}
