/*
 * Wraps the backup endpoints as synchronous requests that carry cookies. Each method puts the
 * cluster ID into a string parameter map and passes it with a second parameter set, built from
 * file IDs, a type number or null, returning the raw ResponseHttp to the caller.
 */
package com.nordenix.newversion.core;

import com.nordenix.RequestHelper;
import com.nordenix.intergration.api.BackupRequest;
import com.nordenix.request.http.ResponseHttp;
import com.nordenix.request.param.RequestParamMap;

import java.util.List;

public class BackupApi extends RequestHelper {
    @Override
    public void initRequests() {

    }

    public ResponseHttp backupFilesToStorage(String clusterId, List<String> fids){
        RequestParamMap paramMap=newStringParams("cluster_id", clusterId);
        return requestSyncWithCookies(BackupRequest.BackupToStorage, newObjectParams("fids", fids), paramMap);
    }

    public ResponseHttp cancelBackupToStorage(String clusterId, List<String> fids){
        RequestParamMap paramMap=newStringParams("cluster_id", clusterId);
        return requestSyncWithCookies(BackupRequest.CancelBackupToStorage, newObjectParams("fids", fids), paramMap);
    }

    public ResponseHttp getBackupState(String clusterId){
        RequestParamMap paramMap=newStringParams("cluster_id", clusterId);
        // Backup state needs nothing beyond the cluster ID, so null is passed in place of the
        // second parameter set.
        return requestSyncWithCookies(BackupRequest.BackupState, null, paramMap);
    }

    public ResponseHttp listBackupFiles(String clusterId, int type){
        RequestParamMap paramMap=newStringParams("cluster_id", clusterId);
        return requestSyncWithCookies(BackupRequest.ListBackupFile, newIntParams("type",type), paramMap);
    }
}
