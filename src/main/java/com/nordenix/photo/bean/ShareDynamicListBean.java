/*
 * Wraps a paged list of share activity entries. The dynamics value is passed as JSON text to
 * getPageInfo, which builds ShareDynamicBean items.
 */
package com.nordenix.photo.bean;

import com.nordenix.JsonDataBean;
import com.nordenix.PageInfo;

import org.json.JSONObject;

public class ShareDynamicListBean extends JsonDataBean{

	private PageInfo<ShareDynamicBean> pageInfo;

	@Override
	public void parseJson(String json) {
		JSONObject o = getJsonObject(json);

		pageInfo = getPageInfo(o.optString("dynamics"), ShareDynamicBean.class);
	}


	public PageInfo<ShareDynamicBean> getPageInfo() {
		return pageInfo;
	}
}
