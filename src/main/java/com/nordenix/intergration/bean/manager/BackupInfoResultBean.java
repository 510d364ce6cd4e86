/*
 * Unwraps a response whose "dual_backup_info" object is parsed into a BackupInfoBean, created on
 * every parse so the getter is non-null afterwards.
 */
package com.nordenix.intergration.bean.manager;

import com.nordenix.JsonDataBean;

import org.json.JSONObject;

public class BackupInfoResultBean extends JsonDataBean {

    private BackupInfoBean backupInfoBean;

    @Override
    public void parseJson(String json) {
        JSONObject object = getJsonObject(json);
        backupInfoBean = new BackupInfoBean();
        backupInfoBean.parseJson(object.optString("dual_backup_info"));
    }

    public BackupInfoBean getBackupInfoBean() {
        return backupInfoBean;
    }


}
