/*
 * Builds a zipped Excel thumbnail package. createExcelThumb checks the input and output
 * extensions, makes a temporary folder named by a random UUID under the DirUtils image directory,
 * and passes an index.html path inside it to handleOffice. It then zips the folder to the
 * destination and always deletes the folder afterwards. All three create methods are static
 * synchronized, so calls run one at a time.
 */
package com.nordenix.library.utils;

import android.text.TextUtils;

import com.nordenix.library.log.MMLog;

import java.io.File;
import java.util.UUID;

public class OfficeUtil {


	/**
	 * Throws before touching any file if dst_path does not have a "zip" extension or src_path is
	 * not xls or xlsx. Only the all-lower-case and all-upper-case spellings are accepted.
	 */
	public synchronized static void createExcelThumb(String src_path, String dst_path) throws Exception {

		if (!"zip".equals(FileUtil.getFileExtension(dst_path))) {
			throw new Exception("dst_path is not zip");
		}
		String ext_name = FileUtil.getFileExtension(src_path);
		boolean is_xls = ("xls".equals(ext_name) || "xlsx".equals(ext_name) || "XLS".equals(ext_name) || "XLSX".equals(ext_name));
		if (!is_xls) {
			throw new Exception("src_path is not xls or xlsx");
		}
		// The random UUID gives each call its own scratch folder, so leftovers from one run cannot
		// mix into another's zip.
		String temp_path = DirUtils.getDir(DirUtils.DirType.DT_SD_EXT_APP_Img) + UUID.randomUUID().toString();

		try {
			if (!TextUtils.isEmpty(temp_path)) {
				DirUtils.mkDir(temp_path);
			}
			String index_html = temp_path + File.separator + "index.html";
			handleOffice(src_path, index_html);
			ZipUtil.ZipFile(temp_path, dst_path);
			MMLog.d("test",index_html+"----"+dst_path);
		} finally {
			try {
				if (FileUtil.isExist(temp_path)) {
					DirUtils.delFolder(temp_path, true);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}



	public synchronized static void createWordThumb(String src_path, String dst_path) {
	}

	public synchronized static void createPptThumb(String src_path, String dst_path) {
	}

	private static void handleOffice(String filepath, String path) {

		String docs = filepath.substring(filepath.lastIndexOf(".") + 1);
		MMLog.d("dr_test--3---", docs);
		if (docs.equals("xls") || "xlsx".equals(docs) || "doc".equals(docs) || "docx".equals(docs) || "ppt".equals(docs) || "pptx".equals(docs) || "pdf".equals(docs)) {
			if ("doc".equals(docs) || "docx".equals(docs)) {
			} else if ("xls".equals(docs) || "xlsx".equals(docs)) {
			} else if ("ppt".equals(docs) || "pptx".equals(docs)) {
			} else if ("pdf".equals(docs)) {
			}
			MMLog.d("dr_test", path);
		}
	}


}
