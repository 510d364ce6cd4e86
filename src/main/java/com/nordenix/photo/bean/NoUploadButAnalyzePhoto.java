/*
 * Carries a photo's local path, storage path and storage id as public fields; parseJson reads
 * nothing.
 */
package com.nordenix.photo.bean;

import com.nordenix.JsonDataBean;

public class NoUploadButAnalyzePhoto extends JsonDataBean {
    public String local_path;
    public String storage_path;
    public long storage_photo_id;

    @Override
    public void parseJson(String json) {

    }
}
