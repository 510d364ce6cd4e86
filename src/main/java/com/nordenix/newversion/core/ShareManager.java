/*
 * Serves share features by turning ShareRequester responses into beans. Most methods make one call
 * through requestSdkSync, throw a plain Exception with the response's error message when it is not
 * ok, and otherwise cast the bean to the expected type. downloadYhWebUrls and loadShareDynamic
 * instead hand a callback to the requester and return at once. getFilePath also reads the root
 * folders from the session's file manager to build a breadcrumb path.
 */
package com.nordenix.newversion.core;

import com.lenovo.lsf.lenovoid.util.Logger2;
import com.nordenix.PageInfo;
import com.nordenix.intergration.bean.file.FileBean;
import com.nordenix.intergration.bean.manager.GetShareFilesId;
import com.nordenix.intergration.bean.manager.GetShareSignBean;
import com.nordenix.intergration.bean.share.DirPathBean;
import com.nordenix.intergration.bean.share.DirPathListBean;
import com.nordenix.intergration.bean.share.ShareDynamicBean;
import com.nordenix.intergration.bean.share.ShareDynamicReqBean;
import com.nordenix.intergration.bean.share.ShareNewDynamicCountBean;
import com.nordenix.intergration.bean.share.SharePhotoInfoReqBean;
import com.nordenix.library.appmodule.AppModuleManager;
import com.nordenix.request.sdk.IRequestSdkCallBack;
import com.nordenix.request.sdk.ResponseSdk;

import java.util.ArrayList;
import java.util.List;

public class ShareManager {

    private ClusterCore session;
    private String clusterHost;
    private String clusterToken;
    private AppModuleManager appModuleManager;
    private ShareRequester shareClient;

    public ShareManager(ClusterCore session, String clusterHost, String clusterToken, AppModuleManager moduleManager) {
        shareClient = new ShareRequester();
        this.session = session;
        this.clusterHost = clusterHost;
        this.clusterToken = clusterToken;
        this.appModuleManager = moduleManager;
    }

    public int getShareNewDynamicCount() throws Exception {
        ResponseSdk response = shareClient.fetchShareNewDynamicCount();
        // The raw body is logged before the ok check, so failed responses are logged too.
        Logger2.debug("getShareNewDynamicCount In core: " + response.getResponseBody());
        if (!response.isOk()) {
            throw new Exception(response.getException().getMsg());
        }
        return ((ShareNewDynamicCountBean) response.getBaseBean()).getNum();
    }

    /**
     * Returns at once, with the outcome arriving only through callBack; the fids are sent under
     * the urls parameter.
     */
    public void downloadYhWebUrls(List<String> fids, IRequestSdkCallBack callBack) {
        shareClient.requestDownloadYhWeb(fids, callBack);
    }

    public void loadShareDynamic(long dyId, String dyStart, int pageSize,IRequestSdkCallBack callback) {
        shareClient.requestShareDynamic(dyId,dyStart,pageSize,callback);
    }

    /**
     * The blocking form of loadShareDynamic: one page of share dynamics.
     */
    public PageInfo<ShareDynamicBean> getShareDynamics(long dyId, String dyStart, int pageSize) throws Exception {
        ResponseSdk response = shareClient.fetchShareDynamic(dyId, dyStart, pageSize);
        if (!response.isOk()) {
            throw new Exception(response.getException().getMsg());
        }
        return ((ShareDynamicReqBean) response.getBaseBean()).getPageInfo();
    }

    /**
     * Builds the path from root to the file. Example: a shared file F whose crumbs come back as
     * folders A and B yields [share root, A, B, F]. When F's fid equals the root's fid, the result
     * is just [root] and no request is made. A null root of either kind throws before any request.
     */
    public List<FileBean> getFilePath(FileBean fileBean) throws Exception {

        FileBean rootBean= fileBean.isShare() ? session.getFileManager().getShareRootBean() : session.getFileManager().getMyRootBean();
        if (rootBean==null){
            throw new Exception("获取根目录失败");
        }
        List<FileBean> fileList = new ArrayList<>();
        fileList.add(rootBean);
        if(fileBean.getFid().equals(rootBean.getFid())){
            return fileList;
        }
        ResponseSdk response = shareClient.requestFileCrumbs(fileBean.getFid());
        if (!response.isOk()) {
            throw new Exception(response.getException().getMsg());
        }
        DirPathListBean pathList=(DirPathListBean) response.getBaseBean();
        for(DirPathBean bean:pathList.getPathBeanList()){
            fileList.add(bean.convertToFileBean());
        }
        // The file itself goes last, after the converted crumbs, which keep the order the crumb
        // list gives.
        fileList.add(fileBean);
        return fileList;
    }

    public SharePhotoInfoReqBean getSharePhotos(long clusterId, String start, int page) throws Exception {
        ResponseSdk response = shareClient.requestSharePhotos(clusterId,start,page);
        if (!response.isOk()) {
            throw new Exception(response.getException().getMsg());
        }
        return (SharePhotoInfoReqBean)response.getBaseBean();
    }

    /**
     * Requests SDK_SetDirAlbum for the fid and returns the tag id from its GetShareSignBean.
     */
    public String getShareTagId(String fid) throws Exception {
        ResponseSdk response = shareClient.requestSetDirAlbum(fid);
        if (!response.isOk()) {
            throw new Exception(response.getException().getMsg());
        }
        return ((GetShareSignBean)response.getBaseBean()).getTag_id();
    }

    /**
     * Returns the dy_id field of the GetShareFilesId bean.
     */
    public int shareFiles(List<String> fidList) throws Exception {
        ResponseSdk response = shareClient.requestShareFiles(fidList);
        if (!response.isOk()) {
            throw new Exception(response.getException().getMsg());
        }
        return ((GetShareFilesId)response.getBaseBean()).getDy_id();
    }

}
