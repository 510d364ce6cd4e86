/*
 * Pairs a storage photo id with a local path in public fields; parseJson does nothing, so callers
 * fill it directly.
 */
package com.nordenix.photo.bean;

import com.nordenix.JsonDataBean;

public class NoBackupSuccessPhoto extends JsonDataBean{
    public long storage_photo_id;
    public String local_path;


    @Override
    public void parseJson(String jsonString) {

    }
}
