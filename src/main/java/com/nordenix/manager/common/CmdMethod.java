/*
 * Runs in-app commands named by a string, turning each command name into a call to the public
 * method of that name, which takes a single JSON string of parameters. doInApp finds that method
 * by reflection on a new instance that holds the given Context. Each command parses its JSON and
 * opens a web page, album, settings screen or authorization flow. Some commands navigate from the
 * stored Context and others from ChainedApp.getCurrentActivity(). Reflection and JSON errors are
 * logged or printed and swallowed, so an unknown name or malformed params produces no visible
 * effect.
 */
package com.nordenix.manager.common;

import android.content.Context;

import com.nordenix.ChainedApp;
import com.nordenix.R;
import com.nordenix.AppConfig;
import com.nordenix.ToastUtil;
import com.nordenix.UrlConfig;
import com.nordenix.common.manager.ModuleMgr;
import com.nordenix.common.ui.DialogHelper;
import com.nordenix.intergration.bean.file.FileBean;
import com.nordenix.intergration.bean.manager.AuthInfoBean;
import com.nordenix.intergration.bean.photo.AlbumBean;
import com.nordenix.library.log.MMLog;
import com.nordenix.library.log.MyLog;
import com.nordenix.library.sdk.YHSdkException;
import com.nordenix.manager.ui.UIShowManager;
import com.nordenix.newversion.core.CoreRegistry;
import com.nordenix.newversion.file.UIShowFile;
import com.nordenix.newversion.file.presenter.FileDirPresenter;
import com.nordenix.newversion.more.UIShowMore;
import com.nordenix.newversion.photo.ActivityAlbumPhotoChild;
import com.nordenix.newversion.photo.ActivityAlbumPhotoNormal;
import com.nordenix.newversion.photo.UIShowPhoto;
import com.nordenix.request.http.IRequestHttpCallBack;
import com.nordenix.request.http.ResponseHttp;
import com.nordenix.ui.LoadingDialog;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import org.json.JSONException;
import org.json.JSONObject;

public class CmdMethod {

    /**
     * Set once in the constructor; used by commands that start screens from the caller's Context
     * rather than the current activity.
     */
    private Context context;

    public CmdMethod(Context context) {
        this.context = context;
    }

    /**
     * A null method name is ignored; a new CmdMethod is built for every call, so commands share no
     * instance state between calls.
     */
    public static void doInApp(Context context, String method, String params) {
        if (method != null) {
            CmdMethod cmdMethod = new CmdMethod(context);
            try {
                // getMethod only resolves public methods whose single parameter is a String, so
                // for example "open_album" reaches open_album(String) but a method with another
                // signature throws NoSuchMethodException.
                Method m = CmdMethod.class.getMethod(method, String.class);
                // Any exception thrown inside a command, including a runtime one, arrives wrapped
                // in InvocationTargetException and is only logged here.
                m.invoke(cmdMethod, params);
            } catch (NoSuchMethodException e) {
                MMLog.printThrowable(e);
            } catch (InvocationTargetException e) {
                MMLog.printThrowable(e);
            } catch (IllegalAccessException e) {
                MMLog.printThrowable(e);
            }
        }
    }


    /**
     * 公用方法 web 的 open
     * {
     * "url":"..."
     * }
     */
    public void open(String params) {
        try {
            JSONObject json = new JSONObject(params);
            // optString does not throw when "url" is absent, so a missing key still opens the
            // common web page, with a default value and an empty title.
            String url = json.optString("url");
            DialogHelper.startCommonWeb(ChainedApp.getCurrentActivity(), "", url);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void open_url(String params) {

    }

    /**
     * 打开相册
     * {
     * "tag_id":128
     * }
     */
    public void open_album(String params) {
        try {
            JSONObject json = new JSONObject(params);
            // optLong yields a default instead of throwing when "tag_id" is missing, and the album
            // lookup is made with whatever value results.
            long albumId = json.optLong("tag_id");
            AlbumBean albumBean = CoreRegistry.getCurrent().getPhotoRepository().getAlbumById(albumId);
            // GROW_UP albums open the child album screen and every other type opens the normal
            // one; both are marked FROM_SHARE.
            if (albumBean.getAlbumType() == AlbumBean.AlbumType.GROW_UP) {
                UIShowPhoto.showChildAlbumPhotoActivity(ChainedApp.getCurrentActivity(), albumBean, ActivityAlbumPhotoChild.FromType.FROM_SHARE, false);
            } else {
                UIShowPhoto.showNormalAlbumPhotoActivity(ChainedApp.getCurrentActivity(), albumBean, ActivityAlbumPhotoNormal.FromType.FROM_SHARE, false);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (YHSdkException e) {
            e.printStackTrace();
        }
    }

    public void join_cluster(String params) {

    }

    /**
     * 打开超级存取信息
     * {
     * "cluster_id":12
     * }
     */
    public void open_super_disk_info(String params) {
        try {
            JSONObject json = new JSONObject(params);
            // optString also converts a numeric value, so {"cluster_id":12} becomes "12" and is
            // compared as text with AppConfig.clusterId; the super disk screen opens only for the
            // current cluster, otherwise nothing happens.
            String id = json.optString("cluster_id");
            if (id.equals(AppConfig.clusterId)) {
                UIShowMore.showSuperDiskActivity(context);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 第三方授权登录
     *
     * @param params {"id":"...","appid":"...","devid":"..."}
     */
    public void third_login(String params) {
        MyLog.info("params : " + params);
        try {
            JSONObject jsonObject = new JSONObject(params);
            String appId = jsonObject.optString("appid");
            String devId = jsonObject.optString("devid");
            String id = jsonObject.optString("id");
            // Passes appid, devid and id straight to the auth request, with null as the last
            // argument.
            UIShowManager.startAuthRequest(context, appId, devId, id, null);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 授权
     *
     * @param params {"id":"...","appid":"...","devid":"..."}
     */
    public void third_grant_storage(String params) {
        MyLog.info("params : " + params);
        try {
            JSONObject jsonObject = new JSONObject(params);
            jsonObject.optString("appid");
            jsonObject.optString("devid");
            // Final so that the anonymous callback can capture it and pass it on to the
            // authorization screen.
            final String id = jsonObject.optString("id");
            // The loading dialog stays up while the request runs and is dismissed first in the
            // callback, on success and on failure alike.
            LoadingDialog.showLoadingInAppContext();
            ModuleMgr.getAuthMgr().getAuthInfoById(id, new IRequestHttpCallBack() {
                @Override
                public void callBack(ResponseHttp response) {
                    LoadingDialog.dismiss();
                    if (response.isOk()) {
                        // On success the response bean is cast to AuthInfoBean and passed, with
                        // the id, to the integration module's UIShowManager, which is a different
                        // class from the imported one.
                        AuthInfoBean authInfoBean = (AuthInfoBean) response.getBaseBean();
                        com.nordenix.intergration.module.UIShowManager.showAuthDeviceActivity(context, id, authInfoBean);
                    } else {
                        // On failure the toast appends the message from the response's exception.
                        ToastUtil.show("获取授权信息失败:" + response.getException().getMsg());
                    }
                }
            });

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 设备未联网时打开说明页面
     */
    public void no_net(String params) {
        // Ignores params; the title comes from a string resource and the page from UrlConfig, the
        // same pattern no_disk and no_space follow.
        DialogHelper.startCommonWeb(ChainedApp.getCurrentActivity(), ChainedApp.getAppContext().getResources().getString(R.string.file_clusterStatus_unnormal_outofline), UrlConfig.noLineUrl);
    }

    /**
     * 硬盘无法识别时打开说明页面
     */
    public void no_disk(String params) {
        DialogHelper.startCommonWeb(ChainedApp.getCurrentActivity(), ChainedApp.getAppContext().getResources().getString(R.string.more_deviceManage_totalCapacity_disk_notRecognize), UrlConfig.formatProblemUrl);
    }

    /**
     * 容量不足时打开说明页面
     */
    public void no_space(String params) {
        DialogHelper.startCommonWeb(ChainedApp.getCurrentActivity(), ChainedApp.getAppContext().getResources().getString(R.string.more_doubleBackup_value_location_noSpace), UrlConfig.noEnoughUrl);
    }

    /**
     * 打开硬盘目录
     */
    public void showDisks(String params) {
        // Looks up a FileBean by fid through the current core's file manager and opens it in a
        // directory view of type DISK.
        FileBean fileBean = CoreRegistry.getCurrent().getFileManager().getFileByFid("");
        UIShowFile.showDirDisplayActivity(ChainedApp.getCurrentActivity(), FileDirPresenter.IFileDirView.DirectoryType.DISK, fileBean);
    }

    /**
     * 打开云下载列表
     */
    public void open_downlist(String params) {
        // Ignores params and opens the cloud download list from the current activity.
        UIShowMore.showMovieCloudDownloadList(ChainedApp.getCurrentActivity());
    }
}
