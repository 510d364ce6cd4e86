/*
 * Describes a recycle-bin entry built from an app-module file record, copying its bin type, fid,
 * name and size. isDiskRecyclebin is true only for type 2, and the fields are set only in the
 * constructor.
 */
package com.nordenix.intergration.bean.file;

import com.nordenix.JsonDataBean;
import com.nordenix.library.appmodule.AppModuleFileInfo;

import java.io.Serializable;

public class RecyclebinBean extends JsonDataBean implements Serializable {
    private int type;
    private String id;
    private String name;
    private long size;

    public RecyclebinBean(AppModuleFileInfo appModuleFileInfo) {
        type = appModuleFileInfo.recyclebin_type;
        id = appModuleFileInfo.fid;
        name = appModuleFileInfo.name;
        size = appModuleFileInfo.size;
    }

    @Override
    public void parseJson(String jsonStr) {

    }

    public boolean isDiskRecyclebin() {
        return type == 2;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public long getSize() {
        return size;
    }
}
