/*
 * Adds identity parameters to each request before it is sent. Every request gets uid and cid in
 * its extended parameters. HTTP requests also carry app, device, user, session, language and
 * optional channel values as cookies, while SDK requests get a cache key built from the device,
 * user and cluster ids.
 */
package com.nordenix.common.requesthook;

import android.text.TextUtils;

import com.nordenix.AppConfig;
import com.nordenix.request.BaseRequestData;
import com.nordenix.request.IRequestBeforeController;
import com.nordenix.request.http.RequestHttpData;
import com.nordenix.request.param.RequestParamMap;
import com.nordenix.request.sdk.RequestSdkData;
import com.nordenix.util.CountryUtil;

public class RequestParamController implements IRequestBeforeController {
    @Override
    public void controller(BaseRequestData requestData) {
        RequestParamMap map = requestData.getExtendData();
        map.add("uid", AppConfig.uid);
        map.add("cid", AppConfig.clusterId);

        if (requestData instanceof RequestHttpData) {
            // The cast requires getCookies to return a RequestParamMap; any other type throws
            // ClassCastException.
            RequestParamMap cookie = (RequestParamMap) ((RequestHttpData) requestData).getCookies();
            cookie.add("appid", "YOUR_APP_ID");
            cookie.add("devid", AppConfig.devId);
            cookie.add("appuid", AppConfig.uid);
            cookie.add("sid", AppConfig.sid);
            // Language and channel are lowercased, so the cookies always use one casing whatever
            // the locale or channel configuration.
            cookie.add("lang", CountryUtil.getLocaleString().toLowerCase());
            String channel = AppConfig.getChannelName().toLowerCase();
            // An empty channel is left out instead of being sent as a blank cookie.
            if (!TextUtils.isEmpty(channel)) {
                cookie.add("channel", channel);
            }

        } else if (requestData instanceof RequestSdkData) {
            // Example: devId d1, uid 42 and clusterId 7 give the key d1_42_7, so cached results
            // are kept separate per device, user and cluster.
            requestData.setExtendCacheKey(AppConfig.devId + "_" + AppConfig.uid + "_" + AppConfig.clusterId);
        }
    }
}
