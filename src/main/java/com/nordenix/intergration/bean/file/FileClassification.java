/*
 * Maps file-name extensions to categories. Leaf constants hold an extension list and, for office
 * formats, an app that opens them. Group constants such as ALL_DOCUMENT and ALL hold no extensions
 * of their own: they merge their children's lists and record the children. getFileExtend searches
 * only leaf constants, in declaration order, and falls back to OTHER. findByAlias looks a constant
 * up by its display alias. The open-app helpers act only on the first entry of openApks.
 */
package com.nordenix.intergration.bean.file;

import com.nordenix.ChainedApp;
import com.nordenix.R;
import com.nordenix.intergration.common.wps.WpsUtil;
import com.nordenix.newversion.file.bean.NewApkBean;
import com.nordenix.util.AppVersionUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

/**
 * 文件分类
 */
public enum FileClassification {
	/**
	 * Each office leaf gets one opener entry. WpsUtil.USE_PRO, read when the enum initialises,
	 * picks which package name is stored.
	 */
	TXT("txt", new String[]{"txt"}, new NewApkBean[]{new NewApkBean("WPS-Office", WpsUtil.USE_PRO ? "com.kingsoft.moffice_pro" : "cn.wps.moffice_eng", R.mipmap.common_icon_wps)}),
	DOC("doc", new String[]{"doc", "docx"}, new NewApkBean[]{new NewApkBean("WPS-Office", WpsUtil.USE_PRO ? "com.kingsoft.moffice_pro" : "cn.wps.moffice_eng", R.mipmap.common_icon_wps)}),
	XLS("excel", new String[]{"xls", "xlsx"}, new NewApkBean[]{new NewApkBean("WPS-Office", WpsUtil.USE_PRO ? "com.kingsoft.moffice_pro" : "cn.wps.moffice_eng", R.mipmap.common_icon_wps)}),
	PPT("ppt", new String[]{"ppt", "pptx"}, new NewApkBean[]{new NewApkBean("WPS-Office", WpsUtil.USE_PRO ? "com.kingsoft.moffice_pro" : "cn.wps.moffice_eng", R.mipmap.common_icon_wps)}),
	PDF("pdf", new String[]{"pdf"}, new NewApkBean[]{new NewApkBean("WPS-Office", WpsUtil.USE_PRO ? "com.kingsoft.moffice_pro" : "cn.wps.moffice_eng", R.mipmap.common_icon_wps)}),
	/**
	 * ZIP, like the media leaves below, has no opener, so openApks stays null and hasOpenApk
	 * returns false.
	 */
	ZIP("压缩包", new String[]{"zip", "rar",}),
	/**
	 * A group can only list constants declared above it, because the group constructor reads each
	 * child's extendNames while the enum is being initialised.
	 */
	ALL_DOCUMENT("文档", DOC, XLS, PPT, PDF, TXT),

	MUSIC("音乐", new String[]{"mp3", "wma", "m4a", "cda", "wav", "mp2", "mp1", "asf", "ra", "rma", "mid", "midi", "rmi", "xmi", "ogg", "ape", "flac", "aac", "vqf", "tvq", "mod", "aiff", "au", "dsf", "dff", "amr", "m4r",}),
	VIDEO("视频", new String[]{"mp4", "avi", "mkv", "rmvb", "mov", "wmv", "vob", "swf", "mpg", "flv", "rm", "3gp", "gif", "webm",}),
	IMAGE("图片", new String[]{"jpeg", "jpg", "png", "bmp", "webp"}),
	EXE("可执行文件", new String[]{"exe", "msi", "iso", "sis", "jar", "sisx", "xap", "apk", "ipa", "io", "dmg", "pkg", "app",}),
	BT("种子", new String[]{"torrent"}),

	/**
	 * ALL flattens ALL_DOCUMENT's merged list, so it includes doc/xls/ppt/pdf/txt. It leaves out
	 * ZIP, EXE and BT.
	 */
	ALL("所有文件", ALL_DOCUMENT, MUSIC, VIDEO, IMAGE),
	
	/**
	 * OTHER keeps a null extendNames, so it can never be matched by extension and must never be
	 * passed as a group child.
	 */
	OTHER("其他文件");


	public String alias = "";
	public List<String> extendNames;
	public List<NewApkBean> openApks;
	/**
	 * Filled only by the group constructor; leaf constants keep it empty.
	 */
	public List<FileClassification> childFileClassification = new ArrayList<>();
	/**
	 * Set only for groups. getFileExtend skips groups so that a lookup returns the specific leaf,
	 * never ALL or ALL_DOCUMENT.
	 */
	private boolean isSet = false;//是否是组


	FileClassification(String alias) {
		this.alias = alias;
	}

	FileClassification(String alias, String[] extendNames) {
		this.alias = alias;
		this.extendNames = Arrays.asList(extendNames);
	}

	FileClassification(String alias, String[] extendNames, NewApkBean[] apks) {
		this.alias = alias;
		this.extendNames = Arrays.asList(extendNames);
		this.openApks = Arrays.asList(apks);
	}


	/**
	 * Copies every child's extensions into one LinkedList. A child with a null list would throw in
	 * addAll.
	 */
	FileClassification(String alias, FileClassification... clazz) {
		this.alias = alias;
		// 创建文件后缀名列表
		extendNames = new LinkedList<>();
		isSet = true;
		for (FileClassification fileClass : clazz) {
			childFileClassification.add(fileClass);
			extendNames.addAll(fileClass.extendNames);
		}
	}

	/**
	 * Takes the text after the last dot, lower-cased. "Report.DOCX" gives "docx", which resolves
	 * to DOC. A name with no dot is used whole. "a." gives "", and "x.tar.gz" gives "gz"; both end
	 * at OTHER. Only a null name is special-cased.
	 */
	public static FileClassification getFileExtend(String fileName) {
		if (fileName == null) {
			return FileClassification.OTHER;
		}
		String extendName = fileName.substring(fileName.lastIndexOf('.') + 1).toLowerCase();
		for (FileClassification fileClass : values()) {
			if (!fileClass.isSet && fileClass.extendNames != null && fileClass.extendNames.contains(extendName)) {
				return fileClass;
			}
		}
		return FileClassification.OTHER;
	}

	/**
	 * The comparison is exact and case-sensitive. Any alias that matches no constant, null
	 * included, returns null rather than OTHER.
	 */
	public static FileClassification findByAlias(String alias) {
		for (FileClassification fileClassification : values()) {
			if (fileClassification.alias.equals(alias)) {
				return fileClassification;
			}
		}
		return null;
	}

	public boolean hasOpenApk() {
		return openApks != null;
	}


	/**
	 * Checks only the first opener's package with AppVersionUtil. Categories without openers
	 * report false.
	 */
	public boolean isFirstOpenApkInstalled() {
		return openApks == null ? false : AppVersionUtil.isInstalled(ChainedApp.getAppContext(), openApks.get(0).packageName);
	}

	/**
	 * Does nothing for categories with no opener.
	 */
	public void toFirstOpenAppInMarket() {
		if (openApks != null) {
			AppVersionUtil.openInMarket(ChainedApp.getAppContext(), openApks.get(0).packageName);
		}
	}
}
