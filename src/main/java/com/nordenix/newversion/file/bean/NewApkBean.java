package com.nordenix.newversion.file.bean;

import java.io.Serializable;

/** An app that opens a kind of file (FileClassification.openApks): its name, package and icon. */
public class NewApkBean implements Serializable {
    public String name;
    public String packageName;
    public int iconRes;

    public NewApkBean(String name, String packageName, int iconRes) {
        this.name = name;
        this.packageName = packageName;
        this.iconRes = iconRes;
    }
}
