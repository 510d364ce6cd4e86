/*
 * Sorts file names into categories by extension and records, for the document types, which app can
 * open them. Leaf constants hold a list of extensions. Set constants such as ALL_DOCUMENT and ALL
 * copy their children's extension lists when they are built, and are skipped when a name is
 * matched. getFileExtend takes the text after the last dot and returns the first leaf, in
 * declaration order, that lists it, and falls back to OTHER. The open-app helpers look only at the
 * first entry of openApks and use the application context.
 */
package com.nordenix.newversion.file.bean;

import com.nordenix.R;
import com.nordenix.ChainedApp;
import com.nordenix.intergration.common.wps.WpsUtil;
import com.nordenix.util.AppVersionUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

public enum FileClassification {
    /**
     * The open app's package name is chosen from WpsUtil.USE_PRO once, when the enum is
     * initialised.
     */
    TXT("txt", new String[]{"txt"},
            new NewApkBean[]{new NewApkBean("WPS-Office",
            WpsUtil.USE_PRO ? "com.kingsoft.moffice_pro" : "cn.wps.moffice_eng", R.mipmap.common_icon_wps)}),
    DOC("doc", new String[]{"doc", "docx"},
            new NewApkBean[]{new NewApkBean("WPS-Office",
            WpsUtil.USE_PRO ? "com.kingsoft.moffice_pro" : "cn.wps.moffice_eng", R.mipmap.common_icon_wps)}),
    XLS("excel", new String[]{"xls", "xlsx"},
            new NewApkBean[]{new NewApkBean("WPS-Office",
            WpsUtil.USE_PRO ? "com.kingsoft.moffice_pro" : "cn.wps.moffice_eng", R.mipmap.common_icon_wps)}),
    PPT("ppt", new String[]{"ppt", "pptx"},
            new NewApkBean[]{new NewApkBean("WPS-Office",
            WpsUtil.USE_PRO ? "com.kingsoft.moffice_pro" : "cn.wps.moffice_eng", R.mipmap.common_icon_wps)}),
    PDF("pdf", new String[]{"pdf"},
            new NewApkBean[]{new NewApkBean("WPS-Office",
            WpsUtil.USE_PRO ? "com.kingsoft.moffice_pro" : "cn.wps.moffice_eng", R.mipmap.common_icon_wps)}),
    /**
     * ZIP also lists rar and is declared before RAR, so getFileExtend maps a .rar name to ZIP. The
     * two share one alias, so findByAlias also returns ZIP for it.
     */
    ZIP("压缩包", new String[]{"zip", "rar"}),
    RAR("压缩包", new String[]{"rar"}),
    //文档
    ALL_DOCUMENT("文档", DOC, XLS, PPT, PDF, TXT),
    //音乐文件
    MUSIC("音乐", new String[]{"mp3", "wma", "m4a", "cda", "wav", "mp2", "mp1", "asf", "ra", "rma", "mid", "midi", "rmi", "xmi", "ogg", "ape", "flac", "aac", "vqf", "tvq", "mod", "aiff", "au", "dsf", "dff", "amr", "m4r"}),
    //视频文件
    VIDEO("视频", new String[]{"mp4", "avi", "mkv", "rmvb", "mov", "wmv", "vob", "swf", "mpg", "flv", "rm", "3gp", "webm", "ts"}),
    //图片
    IMAGE("图片", new String[]{"jpeg", "jpg", "png", "bmp", "webp", "gif"}),
    //所有文件
    ALL("所有文件", ALL_DOCUMENT, MUSIC, VIDEO, IMAGE),
    //可执行文件
    EXE("可执行文件", new String[]{"exe", "msi", "iso", "sis", "jar", "sisx", "xap", "apk", "ipa", "io", "dmg", "pkg", "app"}),
    BT("种子", new String[]{"torrent"}),
    PSD("psd", new String[]{"psd"}),
    AI("ai", new String[]{"ai"}),
    ID("id", new String[]{"id"}),
    YH_WEB("云汇网页", new String[]{"yhweb"}),
    //其他,不在指定列表内的文件
    OTHER("其他文件");

    public String alias = "";
    public List<String> extendNames;
    //可打开的app
    public List<NewApkBean> openApks;
    public List<FileClassification> childFileClassification = new ArrayList<>();
    /**
     * True only for constants built from child categories, so that getFileExtend resolves a name
     * to a leaf rather than to a set containing it.
     */
    private boolean isSet = false;

    /**
     * Leaves extendNames and openApks null, so getFileExtend skips OTHER while matching and
     * reaches it only as the fallback.
     */
    FileClassification(String alias) {
        this.alias = alias;
    }

    /*
    set集合
     */
    FileClassification(String alias, FileClassification... fileClassifications) {
        // Each child must be declared earlier and have a non-null extendNames, because enum
        // constants are built in declaration order and their lists are copied here. ALL therefore
        // receives the list that ALL_DOCUMENT has already merged.
        this.alias = alias;
        extendNames = new LinkedList<>();
        isSet = true;
        for (FileClassification f : fileClassifications) {
            childFileClassification.add(f);
            extendNames.addAll(f.extendNames);
        }
    }

    FileClassification(String alias, String[] exs) {
        this.alias = alias;
        // Arrays.asList gives a fixed-size list backed by the array, so calling add or remove on a
        // leaf's extendNames throws UnsupportedOperationException.
        this.extendNames = Arrays.asList(exs);
    }

    FileClassification(String alias, String[] exs, NewApkBean[] apks) {
        this.alias = alias;
        this.extendNames = Arrays.asList(exs);
        this.openApks = Arrays.asList(apks);
    }

    /**
     * Returns the first constant in declaration order whose alias equals the argument, or null
     * when none does, including for a null argument.
     */
    public static FileClassification findByAlias(String alias) {
        for (FileClassification one : values()) {
            if (one.alias.equals(alias)) {
                return one;
            }
        }
        return null;
    }

    public static FileClassification getFileExtend(String fileName) {
        if (fileName == null) {
            return OTHER;
        }

        // With no dot, lastIndexOf gives -1 and the whole name is used. For example, "Report.DOCX"
        // gives "docx" and so DOC, while "README" gives "readme" and falls through to OTHER.
        String fileExName = fileName.substring(fileName.lastIndexOf('.') + 1).toLowerCase();
        //不处理集合
        for (FileClassification one : values()) {
            if (one.isSet || one.extendNames == null) {
                continue;
            }
            for (String ex : one.extendNames) {
                if (fileExName.equals(ex)) {
                    return one;
                }
            }
        }
        return OTHER;
    }

    /**
     * True only for TXT, DOC, XLS, PPT and PDF, the constants built with an app array.
     */
    public boolean hasOpenApk() {
        return openApks != null;
    }

    //默认的打开应用是否已经被安装
    public boolean isFirstOpenApkInstalled() {
        // Only the first listed app is checked, and false is returned for categories that have no
        // apps.
        return openApks != null && AppVersionUtil.isInstalled(ChainedApp.getAppContext(), openApks.get(0).packageName);
    }

    //到应用商城打开第一个打开应用
    public void toFirstOpenAppInMarket() {
        if (openApks != null) {
            AppVersionUtil.openInMarket(ChainedApp.getAppContext(), openApks.get(0).packageName);
        }
    }
}
