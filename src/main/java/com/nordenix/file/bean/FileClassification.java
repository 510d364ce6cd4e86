/*
 * Groups file extensions into categories, some with apps listed in openApks for opening them. Leaf
 * constants list their own lowercase extensions. Aggregate constants, built with the varargs
 * constructor, copy the extensions of earlier constants and are marked isSet, so getFileExtend
 * skips them and always returns a leaf or OTHER.
 */
package com.nordenix.file.bean;

import com.nordenix.newversion.file.bean.NewApkBean;
import com.nordenix.ChainedApp;
import com.nordenix.R;
import com.nordenix.util.AppVersionUtil;

import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

public enum FileClassification {

    TXT(new String[]{"txt"}),


    DOC(new String[]{"doc", "docx"}, new NewApkBean[]{new NewApkBean("WPS", "cn.wps.moffice_eng", R.mipmap.common_icon_word)}),
    XLS(new String[]{"xls", "xlsx"}, new NewApkBean[]{new NewApkBean("WPS", "cn.wps.moffice_eng", R.mipmap.common_icon_excel)}),
    PPT(new String[]{"ppt", "pptx"}, new NewApkBean[]{new NewApkBean("WPS", "cn.wps.moffice_eng", R.mipmap.common_icon_ppt)}),
    PDF(new String[]{"pdf"}, new NewApkBean[]{new NewApkBean("WPS", "cn.wps.moffice_eng", R.mipmap.common_icon_pdf)}),
    /**
     * The members given must be declared above, since their extendNames are copied at
     * construction; ALL picks up ALL_DOCUMENT's already merged list.
     */
    ALL_DOCUMENT(DOC, XLS, PPT, PDF, TXT),

    MUSIC(new String[]{"mp3", "wma"}),

    VIDEO(new String[]{"mp4", "avi", "mov", "rm", "rmvb"}),

    IMAGE(new String[]{"jpeg", "jpg", "png", "bmp", "gif"}),

    ALL(ALL_DOCUMENT, MUSIC, VIDEO, IMAGE),

    /**
     * With no arguments OTHER uses the varargs constructor, so it has an empty list, is marked
     * isSet and is returned only as the fallback.
     */
    OTHER,
    ;

    public List<String> extendNames;
    public List<NewApkBean> openApks;

    private boolean isSet = false;


    FileClassification(FileClassification... fileClassifications) {
        this.extendNames = new LinkedList<>();
        this.isSet = true;
        for (FileClassification fc : fileClassifications) {
            this.extendNames.addAll(fc.extendNames);
        }
    }

    FileClassification(String[] extendNames) {
        this.extendNames = Arrays.asList(extendNames);
    }

    FileClassification(String[] extendNames, NewApkBean[] apks) {
        this.extendNames = Arrays.asList(extendNames);
        this.openApks = Arrays.asList(apks);
    }

    public static FileClassification getFileExtend(String fileName) {
        // For example, "Photo.JPG" becomes "jpg" and matches IMAGE; "README" has no dot, so the
        // whole name is tested and ends in OTHER.
        String extendName = fileName.substring(fileName.lastIndexOf('.') + 1).toLowerCase();
        FileClassification[] values = values();
        for (FileClassification fc : values) {
            if (!fc.isSet) {
                if (fc.extendNames != null) {
                    for (String name : fc.extendNames) {
                        if (extendName.equals(name)) {
                            return fc;
                        }
                    }
                }
            }
        }
        return FileClassification.OTHER;
    }

    public boolean hasOpenApk() {
        return this.openApks != null;
    }

    /**
     * Checks only the first listed app; categories without openApks answer false.
     */
    public boolean isFirstOpenApkInstalled() {
        if (this.openApks == null) {
            return false;
        }
        return AppVersionUtil.isInstalled(ChainedApp.getAppContext(), openApks.get(0).packageName);
    }

    public void toFirstOpenAppInMarket() {
        if (this.openApks == null) {
            return;
        }
        AppVersionUtil.openInMarket(ChainedApp.getAppContext(), openApks.get(0).packageName);
    }
}
