package com.nordenix.library.utils;

import android.util.Log;

import com.nordenix.library.log.MMLog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

public class ZipUtil {

    /**
     * 解压zip到指定的路径
     *
     * @param zipFileString ZIP的名称
     * @param outPathString 要解压缩路径
     * @throws IOException
     */
    public static void UnZipFile(String zipFileString, String outPathString) throws IOException {
        // Entry names are joined to the target path by plain concatenation, so the path must end
        // with a separator.
        if (outPathString.endsWith(File.separator) == false) {
            outPathString = outPathString + File.separator;
        }
        ZipInputStream inZip = new ZipInputStream(new FileInputStream(zipFileString));
        try {
            ZipEntry zipEntry;
            String szName = "";
            // The trailing separator makes the prefix test exact: with target "/x/out", a resolved
            // path in "/x/out2" does not start with "/x/out/" and is skipped.
            String canonicalOutPath = new File(outPathString).getCanonicalPath() + File.separator;

            while ((zipEntry = inZip.getNextEntry()) != null) {
                szName = zipEntry.getName();
                File file = new File(outPathString + szName);
                // 跳过会写到目标目录之外的条目
                if (!file.getCanonicalPath().startsWith(canonicalOutPath)) {
                    inZip.closeEntry();
                    continue;
                }
                if (zipEntry.isDirectory()) {
                    //获取部件的文件夹名
                    MMLog.d("ziputil", outPathString + "-11--" + file.getAbsolutePath());
                    if (!file.exists()) {
                        file.mkdirs();
                    }
                    inZip.closeEntry();
                } else {
                    FileOutputStream out = null;
                    try {
                        //获取文件的输出流
                        //建立符合路径文件夹
                        File loadFile = new File(file.getParentFile().getPath());
                        MMLog.d("ziputil", outPathString + "---" + file.getAbsolutePath());
                        if (!loadFile.exists()) {
                            loadFile.mkdirs();
                        }
                        file.createNewFile();
                        out = new FileOutputStream(file);

                        int len;
                        byte[] buffer = new byte[1024];
                        //读取（字节）字节到缓冲区
                        while ((len = inZip.read(buffer)) != -1) {
                            //从缓冲区（0）位置写入（字节）字节
                            out.write(buffer, 0, len);
                            out.flush();
                        }

                    } finally {
                        if (out != null) {
                            out.close();
                        }
                        // Runs in the finally block, so the entry is closed even when a write
                        // fails, before that exception reaches the outer catch.
                        inZip.closeEntry();
                    }
                }//end of if
            }//end of while
        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        } finally {
            if (inZip != null) {
                inZip.close();
            }
        }
    }

    public static void ZipFile(String folderString, String zipPathString) throws IOException {
        Log.v("XZip", "ZipFolder(String, String)");
        ZipOutputStream outZip = new ZipOutputStream(new FileOutputStream(zipPathString));
        boolean done = false;
        try {
            File file = new File(folderString);
            // Entry names are relative to the source's parent, so the source's own name becomes the
            // first path segment. Zipping "/a/b/photos" produces entries such as "photos/…".
            ZipFiles(file.getParent() + File.separator, file.getName(), outZip);
            // finish writes the archive's closing directory before the stream is closed.
            outZip.finish();
            done = true;
        } finally {
            outZip.close();
            if (!done) {
                new File(zipPathString).delete();
            }
        }
    }

    /**
     * @param zipFilePath:要压缩的文件或文件夹所在的父目录
     * @param fileName：要压缩的文件或文件夹
     * @param zipOutputSteam：压缩文件的输出流
     */
    private static void ZipFiles(String zipFilePath, String fileName, ZipOutputStream zipOutputSteam) throws IOException {
        Log.v("XZip", "ZipFiles(String, String, ZipOutputStream)");
        if (zipOutputSteam == null)
            return;
        File file = new File(zipFilePath + fileName);
        if (file.isFile()) {
            // The entry name is the path relative to the parent passed by ZipFile, not the full
            // disk path.
            ZipEntry zipEntry = new ZipEntry(fileName);
            FileInputStream inputStream = new FileInputStream(file);
            try {
                zipOutputSteam.putNextEntry(zipEntry);

                int len;
                byte[] buffer = new byte[4096];

                // Copies in 4096-byte blocks until the file is exhausted, and the entry is closed
                // only after the whole file has been written.
                while ((len = inputStream.read(buffer)) != -1) {
                    zipOutputSteam.write(buffer, 0, len);
                }
                zipOutputSteam.closeEntry();
            } finally {
                // The input file is closed even if writing to the archive throws; the exception
                // still propagates to the caller.
                inputStream.close();
            }
        } else {
            String fileList[] = file.list();
            if (fileList == null) {
                throw new IOException("Cannot list " + file.getAbsolutePath());
            }
            //若文件夹为空，则只需在目的地zip文件中写入一个目录进入点
            if (fileList.length <= 0) {
                ZipEntry zipEntry = new ZipEntry(fileName + File.separator);
                zipOutputSteam.putNextEntry(zipEntry);
                zipOutputSteam.closeEntry();
            }
            //若文件夹不为空，则递归调用ZipFiles
            for (int i = 0; i < fileList.length; i++) {
                // Child names are built with File.separator, so archive entry names use the
                // platform's separator. Each recursion keeps the same parent prefix, so names stay
                // relative to it.
                ZipFiles(zipFilePath, fileName + File.separator + fileList[i], zipOutputSteam);
            }
        }
    }
}
