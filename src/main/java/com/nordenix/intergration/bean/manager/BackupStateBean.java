/*
 * Holds a backup state reply: an int code and the nested "dual_backup_info" object parsed into a
 * BackupInfoBean.
 */
package com.nordenix.intergration.bean.manager;

import com.nordenix.JsonDataBean;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 查看备份状态
 */

public class BackupStateBean extends JsonDataBean implements Serializable{

    private int code;
    private BackupInfoBean backupInfo;

    public BackupStateBean() {

    }

    @Override
    public void parseJson(String json) {
        JSONObject object = getJsonObject(json);
        // code is 0 when absent; backupInfo is created on each parse even when the nested object
        // is missing.
        code = object.optInt("code");
        backupInfo = new BackupInfoBean();
        backupInfo.parseJson(object.optString("dual_backup_info"));
    }

    public int getCode() {
        return code;
    }

    public BackupInfoBean getBackupInfo() {
        return backupInfo;
    }

}
