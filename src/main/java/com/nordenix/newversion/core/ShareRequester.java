/*
 * Maps each share backend call to one method that builds a RequestParamMap and passes it, with a
 * ShareRequest constant, to requestSdkSync or requestSdkAsync. requestSdkSync returns a
 * ResponseSdk, while requestSdkAsync takes a callback and returns nothing.
 */
package com.nordenix.newversion.core;

import com.nordenix.RequestHelper;
import com.nordenix.intergration.api.ShareRequest;
import com.nordenix.request.sdk.IRequestSdkCallBack;
import com.nordenix.request.sdk.ResponseSdk;

import com.nordenix.request.param.RequestParamMap;
import java.util.List;

public class ShareRequester extends RequestHelper {
    /**
     * Empty: each method names its request constant at call time.
     */
    @Override
    public void initRequests() {

    }

    public ResponseSdk fetchShareNewDynamicCount(){
        // The call carries no parameters; null is passed in place of a map.
        return  requestSdkSync(ShareRequest.SDK_ShareNewDynamicCount,null);
    }

    /**
     * Builds the same id, start and ps map as fetchShareDynamic; the async form also passes null
     * as its third argument.
     */
    public void requestShareDynamic(long dyId, String dyStart, int pageSize,IRequestSdkCallBack callback) {
        RequestParamMap request=newLongParams("id",dyId).add("start",dyStart).add("ps",pageSize);
        requestSdkAsync(ShareRequest.SDK_ShareDynamic,request,null,callback);
    }

    public ResponseSdk fetchShareDynamic(long dyId, String dyStart, int pageSize) {
        RequestParamMap request=newLongParams("id",dyId).add("start",dyStart).add("ps",pageSize);
        return  requestSdkSync(ShareRequest.SDK_ShareDynamic,request);
    }
    public void requestDownloadYhWeb(List<String> fids,IRequestSdkCallBack callback) {
        // The file ids go under the key urls as one list-valued parameter.
        RequestParamMap request=newObjectParams("urls",fids);
        requestSdkAsync(ShareRequest.SDK_DownloadYHWeb,request,null,callback);
    }

    public ResponseSdk requestFileCrumbs(String fid){
        RequestParamMap request=newStringParams("fid",fid);
        return  requestSdkSync(ShareRequest.SDK_FileCrumbs,request);
    }

    public ResponseSdk requestSharePhotos(long clusterId, String start, int page){
        // The clusterId argument is sent under id, with start and ps for paging.
        RequestParamMap request=newLongParams("id",clusterId).add("start",start).add("ps",page);
        return  requestSdkSync(ShareRequest.SDK_SharePhotos,request);
    }

    public ResponseSdk requestSetDirAlbum(String fid){
        RequestParamMap request=newStringParams("fid",fid);
        return  requestSdkSync(ShareRequest.SDK_SetDirAlbum,request);
    }

    public ResponseSdk requestShareFiles(List<String> fidList){
        RequestParamMap request=newObjectParams("fids",fidList);
        return  requestSdkSync(ShareRequest.SDK_ShareFiles,request);
    }
}
