package com.nordenix.common.manager;

import com.nordenix.RequestHelper;
import com.nordenix.common.bean.config.ClusterConfig;
import com.nordenix.common.bean.config.DevImgConfig;
import com.nordenix.common.bean.config.DownInfoConfig;
import com.nordenix.common.bean.config.FourKConfig;
import com.nordenix.common.bean.config.GuideConfig;
import com.nordenix.common.bean.config.ModelsConfig;
import com.nordenix.common.bean.config.StudyConfig;
import com.nordenix.common.bean.config.SuperDiskConfig;
import com.nordenix.intergration.api.ManagerApi;
import com.nordenix.request.http.IRequestHttpCallBack;
import com.nordenix.request.http.ResponseHttp;
import com.nordenix.request.param.RequestParamMap;
import com.lenovo.lsf.lenovoid.util.Logger2;

import org.json.JSONObject;

import java.util.Locale;

/**
 * The app's settings from the backend (common/Config): one flat object whose keys each config bean
 * reads (guides, download info, cluster limits, super disk texts, study cards, device pictures),
 * and the tips and names shown per box model. Until the answer arrives every field holds the
 * empty default, so a screen built earlier shows empty texts rather than failing.
 */
public class ConfigMgr extends RequestHelper {
    public final StudyConfig studyConfig = new StudyConfig();
    public final DownInfoConfig configInfo = new DownInfoConfig();
    public final DownInfoConfig explainConfig = new DownInfoConfig();
    public final GuideConfig guideMgr = new GuideConfig();
    public final GuideConfig tvConfig = new GuideConfig();
    public final GuideConfig clusterInfo = new GuideConfig();
    public final ClusterConfig userConfig = new ClusterConfig();
    public final SuperDiskConfig storageConfig = new SuperDiskConfig();
    public final SuperDiskConfig intergrationConfig = new SuperDiskConfig();
    public final ModelsConfig modelsConfig = new ModelsConfig();
    public final DevImgConfig devicesConfig = new DevImgConfig();
    public final FourKConfig playTabConfig = new FourKConfig();

    public String exitClusterTipL1, exitClusterTipL1Pro, exitClusterTipLenovo, exitClusterTipL1ProIntl;
    public String deleteClusterTipL1, deleteClusterTipL1Pro, deleteClusterTipLenovo, deleteClusterTipL1ProIntl;
    public String l1Name, l1ProName, lenovoName, intlName;
    public String wechat, twitter;
    private boolean showRecommend;
    private boolean smartPointsEnabled;

    /** Schemes the box's download engine takes as they are; thunder only where the config allows it. */
    private static final String[] DIRECT_SCHEMES = {"magnet:?", "ed2k://", "ftp://", "thunder://"};
    private static final String[] DOWNLOAD_SUFFIXES = {".torrent", ".mp4", ".mkv", ".avi", ".rmvb", ".flv", ".wmv", ".mov"};

    public ConfigMgr() {
        apply("{}");
    }

    @Override
    public void initRequests() {
        requestAsync(ManagerApi.CommonConfig, null, new IRequestHttpCallBack() {
            @Override
            public void callBack(ResponseHttp response) {
                if (response.isOk()) {
                    apply(response.getResult());
                } else {
                    Logger2.info("获取配置失败", response.getException().getMsg());
                }
            }
        }, null);
    }

    /** Every bean reads its own keys from the same object. */
    synchronized void apply(String json) {
        studyConfig.parseJson(json);
        configInfo.parseJson(json);
        explainConfig.parseJson(json);
        guideMgr.parseJson(json);
        tvConfig.parseJson(json);
        clusterInfo.parseJson(json);
        userConfig.parseJson(json);
        storageConfig.parseJson(json);
        intergrationConfig.parseJson(json);
        modelsConfig.parseJson(json);
        devicesConfig.parseJson(json);
        playTabConfig.parseJson(json);
        JSONObject o = configInfo.getJsonObject(json);
        exitClusterTipL1 = o.optString("exit_cluster_tip_l1");
        exitClusterTipL1Pro = o.optString("exit_cluster_tip_l1pro");
        exitClusterTipLenovo = o.optString("exit_cluster_tip_lenovo");
        exitClusterTipL1ProIntl = o.optString("exit_cluster_tip_l1pro_intl");
        deleteClusterTipL1 = o.optString("delete_cluster_tip_l1");
        deleteClusterTipL1Pro = o.optString("delete_cluster_tip_l1pro");
        deleteClusterTipLenovo = o.optString("delete_cluster_tip_lenovo");
        deleteClusterTipL1ProIntl = o.optString("delete_cluster_tip_l1pro_intl");
        l1Name = o.optString("l1_name");
        l1ProName = o.optString("l1pro_name");
        lenovoName = o.optString("lenovo_name");
        intlName = o.optString("intl_name");
        wechat = o.optString("wechat");
        twitter = o.optString("twitter");
        showRecommend = o.optInt("is_show_recommend") == 1;
        smartPointsEnabled = o.optInt("is_smart_points") == 1;
    }

    public boolean isShowRecommend() {
        return showRecommend;
    }

    /** The user's own choice from the settings switch; the next config reply sets it again. */
    public void setShowRecommend(boolean showRecommend) {
        this.showRecommend = showRecommend;
    }

    public boolean isSmartPointsEnabled() {
        return smartPointsEnabled;
    }

    /** magnet, ed2k, ftp and (where the config supports it) thunder links go to the box as they are. */
    public boolean isDirectDownloadUrl(String url) {
        String u = url == null ? "" : url.trim().toLowerCase(Locale.US);
        for (String scheme : DIRECT_SCHEMES) {
            if (u.startsWith(scheme)) {
                return !isUnsupportedUrl(u);
            }
        }
        return false;
    }

    /** A link with a scheme no engine here takes (qqdl://, flashget://...), or thunder where the config refuses it. */
    public boolean isUnsupportedUrl(String url) {
        String u = url == null ? "" : url.trim().toLowerCase(Locale.US);
        if (u.startsWith("thunder://")) {
            return configInfo.getIs_support_thunder() != 1;
        }
        int sep = u.indexOf("://");
        if (sep <= 0 || u.startsWith("magnet:?")) {
            return false;
        }
        String scheme = u.substring(0, sep);
        return !(scheme.equals("http") || scheme.equals("https") || scheme.equals("ftp") || scheme.equals("ed2k"));
    }

    /** A link a web page offers for download: a direct link, or a web address of a torrent or video file. */
    public boolean isDownloadUrl(String url) {
        if (isDirectDownloadUrl(url)) {
            return true;
        }
        String u = url == null ? "" : url.trim().toLowerCase(Locale.US);
        if (!u.startsWith("http://") && !u.startsWith("https://")) {
            return false;
        }
        int end = u.length();
        for (char c : new char[]{'?', '#'}) {
            int i = u.indexOf(c);
            if (i >= 0 && i < end) {
                end = i;
            }
        }
        String path = u.substring(0, end);
        for (String suffix : DOWNLOAD_SUFFIXES) {
            if (path.endsWith(suffix)) {
                return true;
            }
        }
        return false;
    }

    /** The help guides' list (GuideConfigBean). */
    public void requestGuideConfig(int type, IRequestHttpCallBack callBack) {
        requestAsync(ManagerApi.GuideConfig, newIntParams("type", type), null, callBack);
    }

    /** Reports a web address that failed; index is the reason the user picked. */
    public void feedbackUrl(String clusterId, int index, String url, IRequestHttpCallBack callBack) {
        RequestParamMap params = newIntParams("type", index).add("url", url);
        requestAsyncWithCookies(ManagerApi.UrlFeedBack, params, newStringParams("cluster_id", clusterId), null, callBack);
    }

    public void getShareSign(String clusterId, String tagId, IRequestHttpCallBack callBack) {
        ModuleMgr.getClusterMgr().getShareSign(clusterId, tagId, callBack);
    }

    public void getShareFileSign(String clusterId, int tagId, IRequestHttpCallBack callBack) {
        ModuleMgr.getClusterMgr().getShareFileSign(clusterId, tagId, callBack);
    }
}
