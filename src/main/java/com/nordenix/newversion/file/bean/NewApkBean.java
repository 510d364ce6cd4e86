package com.nordenix.newversion.file.bean;

import java.io.Serializable;

/** An app that opens a kind of file (FileClassification.openApks): its name, package and icon. */
public class NewApkBean implements Serializable {
    public String name;
    public String packageName;
    public int iconResId;

    public NewApkBean(String name, String packageName, int iconResId) {
        this.name = name;
        this.packageName = packageName;
        this.iconResId = iconResId;
    }
}
