/*
 * Wraps a list of DownloadInfoBean entries that is either empty or converted in order from
 * DownloadUrlInfo records.
 */
package com.nordenix.movie.bean;

import com.nordenix.JsonDataBean;
import com.nordenix.library.apputil.DownloadUrlInfo;

import java.util.ArrayList;
import java.util.List;

public class DownloadInfoListBean extends JsonDataBean {
    private List<DownloadInfoBean> infos;

    public DownloadInfoListBean() {
        infos = new ArrayList<>();
    }

    /**
     * Each record becomes one bean through DownloadInfoBean(DownloadUrlInfo). urlTaskList must be
     * non-null, since the loop throws on null.
     */
    public DownloadInfoListBean(List<DownloadUrlInfo> urlTaskList) {
        infos = new ArrayList<>();
        for (DownloadUrlInfo urlInfo : urlTaskList) {
            DownloadInfoBean bean = new DownloadInfoBean(urlInfo);
            infos.add(bean);
        }
    }

    public List<DownloadInfoBean> getInfos() {
        return infos;
    }

    @Override
    public void parseJson(String json) {

    }
}
