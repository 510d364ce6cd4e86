/*
 * Static helpers for Android file work: parsing names and paths, renaming, moving, copying and
 * deleting files and directory trees, listing and filtering directory contents, reading and
 * writing whole files or byte ranges, MD5 hex digests, symlink checks and external-storage free
 * space. The class keeps no mutable state, only two size constants. Higher-level methods are built
 * from lower ones: move and moveto use deleteFile, mkdir and deleteEmptyDir; the cancelable
 * fileCopy finishes through renameTo and deleteIfExists; fileRead(String) and fileReadBytes go
 * through fileRead(File); getAllFiles and getDirSize go through getFiles; getFilesClassic goes
 * through filePattern. Failures come back in three styles: the library's NotFound, FileExists,
 * InvalidParam and InternalError exceptions, plain IOException or Exception, or a false or null
 * result with logging.
 */
package com.nordenix.library.utils;

import android.util.Log;

import android.os.Environment;
import android.os.StatFs;
import android.text.TextUtils;

import com.nordenix.library.exception.FileExists;
import com.nordenix.library.exception.InternalError;
import com.nordenix.library.exception.InvalidParam;
import com.nordenix.library.exception.NotFound;
import com.nordenix.library.log.MMLog;
import com.nordenix.library.log.YHLog;

import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FileUtil {
    public static boolean isURL(String url) {
        boolean result = false;
        if (!TextUtils.isEmpty(url)) {
            if (url.startsWith("http://")) {
                result = true;
            } else if (url.startsWith("https://")) {
                result = true;
            } else if (url.startsWith("ftp://")) {
                result = true;
            }
        }
        return result;
    }


    /**
     * Returns the text after the last dot, or defaultvalue for null, empty, dot-less input or a
     * trailing dot. Example: ".bashrc" gives "bashrc" because a dot at index 0 still counts, while
     * "archive." gives defaultvalue.
     */
    public static String getExtensionName(String filename, String defaultvalue) {
        if ((filename != null) && (filename.length() > 0)) {
            String end = "";
            int dot = filename.lastIndexOf('.');
            // The dot must not be the last character; otherwise substring would yield "" and the
            // default is returned instead.
            if ((dot > -1) && (dot < (filename.length() - 1))) {
                end = filename.substring(dot + 1);
            }
            if (!TextUtils.isEmpty(end)) {
                return end;
            }
        }
        return defaultvalue;
    }

    /**
     * Cuts at the last dot, so "a.b.c" gives "a.b"; dot-less input comes back whole, and null or
     * empty gives "".
     */
    public static String getFileNameNoEx(String filename) {
        if (TextUtils.isEmpty(filename)) {
            return "";
        } else {
            int point = filename.lastIndexOf('.');
            if (point > -1 && point < filename.length()) {
                return filename.substring(0, point);
            }
        }
        return filename;
    }

    /**
     * Creates or overwrites the file with the given bytes; any error, including a missing parent
     * directory, is only logged through MMLog and never reaches the caller.
     */
    public static void writeFileSdcard(String fileName, byte[] bytes) {
        try {
            FileOutputStream fout = new FileOutputStream(fileName);
            fout.write(bytes);
            fout.close();
        } catch (Throwable e) {
            MMLog.printThrowable(e);
        }
    }

    /**
     * Works on the whole string, not only the last path segment, so "/a.b/c" gives "/a" because
     * the last dot is inside a directory name.
     */
    public static String getFileNameWithoutSuffix(String filePath) {
        if (TextUtils.isEmpty(filePath)) {
            return "";
        }
        String fileNameWithoutSuffix = filePath;
        int i = filePath.lastIndexOf(".");
        // With no dot the input is returned whole. Example: "readme" returns "readme".
        if (i != -1) {
            fileNameWithoutSuffix = filePath.substring(0, i);
        }
        return fileNameWithoutSuffix;
    }

    /**
     * Takes everything after the last dot: "a.tar.gz" gives "gz", "name." gives "", and dot-less
     * or empty input gives "".
     */
    public static String getFileExtension(String filePath) {
        if (TextUtils.isEmpty(filePath)) {
            return "";
        }
        String fileExtension = "";
        int i = filePath.lastIndexOf(".");
        if (i == -1) {
            return "";
        }
        fileExtension = filePath.substring(i + 1, filePath.length());
        if (TextUtils.isEmpty(fileExtension)) {
            fileExtension = "";
        }
        return fileExtension;
    }

    /**
     * 获取文件夹
     */
    public static String getFilePath(String filePath) {
        // Returns the part before the last separator: "dir/name.txt" gives "dir", a bare name
        // gives "", and "/x" gives "". filePath must be non-null because it is used without a
        // check.
        String fileDir = "";
        int i = filePath.lastIndexOf(File.separator);
        if (i != -1) {
            fileDir = filePath.substring(0, i);
        }
        return fileDir;
    }

    /**
     * Returns the last segment without its extension: "/sdcard/a.b.txt" gives "a.b".
     */
    public static String getFileNameByPath(String filePath) {
        if (TextUtils.isEmpty(filePath)) {
            return "";
        }
        String name = filePath;
        int i = filePath.lastIndexOf(File.separator);
        // A separator at index 0 or at the end fails this test and the input comes back untouched,
        // so "/a.txt" and "/x/" are returned whole, extension included.
        if (i > 0 && (i != filePath.length() - 1)) {
            name = filePath.substring(i + 1, filePath.length());
            name = getFileNameWithoutSuffix(name);
        }
        return name;
    }

    /**
     * Like getFileNameByPath but keeps the extension: "/sdcard/a.txt" gives "a.txt". A root-level
     * separator at index 0 is accepted here, so "/a.txt" gives "a.txt".
     */
    public static String getFullFileNameByPath(String filePath) {
        if (TextUtils.isEmpty(filePath)) {
            return "";
        }
        String name = filePath;
        int i = filePath.lastIndexOf(File.separator);
        if (i >= 0 && (i != filePath.length() - 1)) {
            name = filePath.substring(i + 1, filePath.length());
        }
        return name;
    }

    /**
     * Renames within one parent directory. The order matters: source existence is checked first,
     * then the destination is either rejected or deleted, and only then is the rename tried. Only
     * a plain File.delete is used on the destination, so a non-empty destination directory makes
     * this throw InternalError.
     */
    public static void rename(String parent, String oldName, String newName, boolean overWrite) throws FileExists, InternalError, NotFound {
        File srcFile = new File(parent + "/" + oldName);
        if (!srcFile.exists()) {
            throw new NotFound(parent + oldName);
        }

        String dstPath = parent + "/" + newName;
        File dst = new File(dstPath);
        if (dst.exists()) {
            if (!overWrite) {
                throw new FileExists(dstPath
                        + " already exists");
            }

            if (!dst.delete()) {
                throw new InternalError("delete " + dstPath
                        + " failed");
            }
        }

        if (!srcFile.renameTo(dst)) {
            throw new InternalError("rename " + oldName + " to " + newName + " failed");
        }
    }

    /**
     * Moves srcPath into parent, keeping the source name when newName is null. An existing
     * destination is removed with the recursive deleteFile before the parent directory is checked
     * or created, so with overWrite a whole destination tree is gone even if the later rename
     * fails.
     */
    public static void move(String srcPath, String parent, String newName, boolean overWrite) throws FileExists, InternalError, InvalidParam, NotFound {
        File src = new File(srcPath);
        if (!src.exists()) {
            throw new NotFound(srcPath);
        }

        String dstPath = parent + "/" + (newName == null ? src.getName() : newName);
        File dst = new File(dstPath);
        if (dst.exists()) {
            if (!overWrite) {
                throw new FileExists(dstPath + " already exists");
            }

            deleteFile(dstPath);
        }

        // create dir if not exsits
        File dir = new File(parent);
        // The parent must be a directory; an existing plain file with that name is rejected as
        // InvalidParam rather than overwritten.
        if (dir.exists()) {
            if (!dir.isDirectory()) {
                throw new InvalidParam("dir", parent + " is not a directory");
            }
        } else {
            mkdir(parent);
        }

        if (!src.renameTo(dst)) {
            throw new InternalError("rename " + srcPath + " to "
                    + dstPath + " failed");
        }
    }


    /**
     * Differs from move only when the destination exists, overWrite is set and both sides are
     * directories: then the trees are merged instead of the destination being wiped.
     */
    public static void moveto(String srcPath, String parent, String newName, boolean overWrite) throws FileExists, InternalError, InvalidParam, NotFound {

        File src = new File(srcPath);
        if (!src.exists()) {
            throw new NotFound(srcPath);
        }

        String dstPath = parent + "/" + (newName == null ? src.getName() : newName);
        File dst = new File(dstPath);
        if (dst.exists()) {
            if (!overWrite) {
                throw new FileExists(dstPath + " already exists");
            }
            // Each child of src is moved into dst under its own name with overwrite forced on, so
            // files replace same-named files and subdirectories merge recursively.
            if (dst.isDirectory() && src.isDirectory()) {
                File[] fs = src.listFiles();
                if (fs == null) {
                    throw new InternalError("list file return null");
                }
                for (File s : fs) {
                    moveto(s.getAbsolutePath(), dst.getAbsolutePath(),
                            null, true);
                }
                // deleteEmptyDir only removes directories; any plain file still under src would
                // make its delete fail and throw InternalError.
                deleteEmptyDir(src);
                return;
            } else {
                deleteFile(dstPath);
            }

        }

        // create dir if not exsits
        File dir = new File(parent);
        if (dir.exists()) {
            if (!dir.isDirectory()) {
                throw new InvalidParam("dir", parent + " is not a directory");
            }
        } else {
            mkdir(parent);
        }

        if (!src.renameTo(dst)) {
            throw new InternalError("rename " + srcPath + " to "
                    + dstPath + " failed");
        }
    }

    /**
     * Same as the four-argument move with the source name kept at the destination.
     */
    public static void move(String srcPath, String parent, boolean overWrite) throws FileExists, InternalError, InvalidParam, NotFound {
        move(srcPath, parent, null, overWrite);
    }


    /**
     * Creates every missing parent of dstPath first, then delegates to fileMove; any failure is
     * logged through YHLog and reported as false instead of thrown.
     */
    public static boolean fileMoveMkParentDir(String srcPath, String dstPath, boolean overWrite) {
        File f = new File(dstPath);
        File fp = f.getParentFile();
        // getParentFile is null for a bare name such as "file.txt", which this method treats as
        // failure.
        if (fp == null) {
            YHLog.e("fileMoveMkParentDir", "move " + srcPath + " to " + dstPath + " failed! parent is null!");
            return false;
        }
        if (!fp.exists() && !fp.mkdirs()) {
            YHLog.e("fileMoveMkParentDir", "move " + srcPath + " to " + dstPath + " failed! mkdirs failed!");
            return false;
        }
        return fileMove(srcPath, dstPath, overWrite);
    }

    /**
     * Boolean counterpart of rename: false when the source is missing, when the destination exists
     * without overWrite, or when deleting it or renaming fails.
     */
    public static boolean fileMove(String srcPath, String dstPath, boolean overWrite) {
        File src = new File(srcPath);
        if (!src.exists()) {
            return false;
        }
        File dst = new File(dstPath);
        if (dst.exists()) {
            if (!overWrite) {
                return false;
            }
            if (!dst.delete()) {
                return false;
            }
        }
        return src.renameTo(dst);
    }

    /**
     * A missing file is not an error; only an existing file that cannot be deleted raises an
     * IOException, which carries no message.
     */
    public static void deleteIfExists(File file) throws IOException {
        if (file.exists() && !file.delete()) {
            throw new IOException();
        }
    }

    /**
     * String form of renameTo(File, File, boolean).
     */
    public static void renameTo(String oldPath, String newPath, boolean overWrite) throws IOException {
        renameTo(new File(oldPath), new File(newPath), overWrite);
    }

    /**
     * With overWrite the destination is deleted first through deleteIfExists, so a failed delete
     * throws before any rename is tried. Without it, the outcome for an existing destination is
     * left to File.renameTo.
     */
    public static void renameTo(File src, File dst, boolean overWrite) throws IOException {
        if (overWrite) {
            deleteIfExists(dst);
        }
        if (!src.renameTo(dst)) {
            throw new IOException();
        }
    }

    /**
     * 过滤文件名非法字符
     */
    public static String delInvalidFileNameStr(String filename) {
        // Each character in the set, including dots, backslash, slash and whitespace, becomes one
        // underscore, then the result is trimmed. Example: "my file.txt" gives "my_file_txt". Null
        // or empty input is returned as given.
        if (filename != null && filename.length() > 0) {
            Pattern p = Pattern.compile("[`\\\\~!@#\\$%\\^&\\*+=\\|\\{\\}:;\\,/\\.<>\\?·\\s]");
            Matcher m = p.matcher(filename);
            filename = m.replaceAll("_").trim();
        }
        return filename;
    }

    /**
     * create empty file of the specified length.
     */
    public static boolean createEmptyFile(String filename, long length) {
        // Opens with "rw", which creates the file if needed, then sets its size: a longer existing
        // file is truncated and a shorter one is extended. Any exception is swallowed and reported
        // as false.
        boolean result = false;
        try {
            RandomAccessFile raf = new RandomAccessFile(filename, "rw");
            try {
                raf.setLength(length);
            } finally {
                raf.close();
            }
            result = true;
        } catch (Exception e) {
        }
        return result;
    }

    /**
     * to check if a file exist.
     *
     * @return if the file exist
     */
    public static boolean isExist(String filename) {
        // Empty or null names return false without touching the file system.
        if (TextUtils.isEmpty(filename)) {
            return false;
        }
        File file = new File(filename);
        return file.exists();
    }

    /**
     * Convenience form that wraps both paths in File objects.
     */
    public static boolean fileCopy(String sourceFile, String destinationFile) {
        return fileCopy(new File(sourceFile), new File(destinationFile));
    }

    /**
     * Note: buffer is as 8k by default; but it still occupies more memory when
     * under big concurrent threads
     */
    public static boolean fileCopy(File sourceFile, File destinationFile) {
        // A missing source returns false without touching the destination. Otherwise the
        // destination is deleted first and recreated from scratch, so after a failure no partial
        // copy is left behind.
        boolean result = false;

        if (sourceFile.exists()) {
            if (destinationFile.exists()) {
                destinationFile.delete();
            }
            byte[] buffer;
            try {
                buffer = new byte[1024 * 8];
            } catch (OutOfMemoryError e) {
                return result;
            }
            FileInputStream in = null;
            FileOutputStream out = null;
            try {
                in = new FileInputStream(sourceFile);
                out = new FileOutputStream(destinationFile);
                while (true) {
                    int read = in.read(buffer);
                    if (read == -1)
                        break;
                    out.write(buffer, 0, read);
                }
                result = true;
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (in != null) {
                    try {
                        in.close();
                    } catch (IOException e) {
                        // ignore e
                    }
                }
                if (out != null) {
                    try {
                        out.close();
                    } catch (IOException e) {
                        // ignore
                    }
                }
            }
            // Removes the partially written destination whenever the copy loop or opening a stream
            // threw.
            if (!result) {
                destinationFile.delete();
            }
        }

        return result;
    }

    /**
     * Convenience form of fileAppend taking paths.
     */
    public static boolean fileAppend(String source, String destination, long start, long length) {
        return fileAppend(new File(source), new File(destination), start, length);
    }


    /**
     * Appends up to length bytes of source, starting at byte offset start, to the end of
     * destination, which is created if absent. Reaching the end of source early still returns true
     * with fewer bytes appended, and on failure whatever was already appended stays in place.
     */
    public static boolean fileAppend(File source, File destination, long start, long length) {
        boolean result = false;
        if (!source.exists()) {
            return result;
        }
        byte[] buffer;
        try {
            buffer = new byte[1024 * 8];
        } catch (OutOfMemoryError e) {
            return result;
        }
        RandomAccessFile in = null;
        FileOutputStream out = null;
        long len = 0;
        try {
            in = new RandomAccessFile(source, "r");
            in.seek(start);
            out = new FileOutputStream(destination, true);
            int read;
            // Each read is capped at the bytes still owed. Once len equals length the request size
            // is 0; a zero-length read returns 0 rather than -1, so the len >= length check below
            // is what ends the loop.
            while ((read = in.read(buffer, 0, (int) Math.min(buffer.length, (length - len)))) != -1) {
                if (len >= length) {
                    break;
                }
                out.write(buffer, 0, read);
                len += read;
            }
            result = true;
        } catch (Exception e) {
            e.printStackTrace();
            result = false;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    // ignore e
                }
            }
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    // ignore
                }
            }
        }
        return result;
    }

    public static boolean fileCopy(String sourceFile, String destinationFile, long start, long length) {
        return fileCopy(new File(sourceFile), new File(destinationFile), start, length);
    }

    /**
     * Copies the byte range [start, start + length) of the source into a fresh destination,
     * deleting any old destination first. Example: start 100, length 20000 reads 8192, 8192 and
     * 3616 bytes, then a zero-byte request makes len >= length true and the loop stops with all
     * 20000 bytes written.
     */
    public static boolean fileCopy(File sourceFile, File destinationFile, long start, long length) {
        boolean result = false;
        if (!sourceFile.exists()) {
            return result;
        }
        if (destinationFile.exists()) {
            destinationFile.delete();
        }
        byte[] buffer;
        try {
            buffer = new byte[1024 * 8];
        } catch (OutOfMemoryError e) {
            return result;
        }
        RandomAccessFile in = null;
        FileOutputStream out = null;
        long len = 0;
        try {
            in = new RandomAccessFile(sourceFile, "r");
            in.seek(start);
            out = new FileOutputStream(destinationFile);
            int read;
            // A source that ends before start + length makes read return -1, which ends the loop
            // with result still true and a shorter destination.
            while ((read = in.read(buffer, 0, (int) Math.min(buffer.length, (length - len)))) != -1) {
                if (len >= length) {
                    break;
                }
                out.write(buffer, 0, read);
                len += read;
            }
            result = true;
        } catch (Exception e) {
            e.printStackTrace();
            result = false;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    // ignore e
                }
            }
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    // ignore
                }
            }
        }
        // Unlike fileAppend, a failed range copy deletes the destination it started.
        if (!result) {
            destinationFile.delete();
        }
        return result;
    }

    /**
     * Copies into a temporary file named after the destination with the ".yhdownload" suffix and
     * renames it over the destination only on success, so readers never see a half-written
     * destination. The controller is polled after every chunk and must be non-null: a null one
     * throws on the first chunk and the catch turns that into a failed copy. The listener receives
     * the byte count of each chunk just written, not a running total.
     */
    public static boolean fileCopy(File sourceFile, File destinationFile, boolean isKeepLastModifyTime, OnUpdateChangeListener listener, AsyncTaskController controller) {
        boolean result = false;

        if (sourceFile.exists()) {
            File downloadingFile = new File(destinationFile.getAbsolutePath() + ".yhdownload");
            if (downloadingFile.exists()) {
                downloadingFile.delete();
            }
            byte[] buffer;
            try {
                buffer = new byte[1024 * 8];
            } catch (OutOfMemoryError e) {
                return result;
            }
            FileInputStream in = null;
            FileOutputStream out = null;
            try {
                in = new FileInputStream(sourceFile);
                out = new FileOutputStream(downloadingFile);
                long size = 0L;
                // The source length is sampled once before copying; it is the size the written
                // byte count is compared with afterwards.
                long fileSize = sourceFile.length();

                while (true) {
                    int read = in.read(buffer);
                    if (read == -1) {
                        break;
                    }

                    // Cancellation is checked after a chunk is read but before it is written, so a
                    // canceled copy ends with fewer bytes than fileSize and is treated as a
                    // failure below.
                    if (controller.isCanceled()) {
                        break;
                    }

                    size += read;
                    out.write(buffer, 0, read);

                    if (listener != null) {
                        listener.onUpdate(read);
                    }
                }
                //大小相同说明copy ok了。因为上面有取消的机制。所以无法全部读到buffer里面来
                result = (fileSize == size);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (in != null) {
                    try {
                        in.close();
                    } catch (IOException e) {
                        // ignore e
                    }
                }
                if (out != null) {
                    try {
                        out.close();
                    } catch (IOException e) {
                        // ignore
                    }
                }
            }
            if (!result) {
                downloadingFile.delete();
            } else {
                try {
                    // Overwrites an existing destination. If this rename fails, the temporary file
                    // is removed and the result becomes false.
                    renameTo(downloadingFile, destinationFile, true);
                    if (isKeepLastModifyTime) {
                        long lastModifyTime = sourceFile.lastModified();
                        // File.lastModified returns 0 when the time is unknown, which still passes
                        // this check and sets the destination's time to 0.
                        if (lastModifyTime >= 0) {
                            destinationFile.setLastModified(lastModifyTime);
                        }
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    downloadingFile.delete();
                    result = false;
                }
            }
        }

        return result;
    }

    /**
     * Deletes a file or a whole directory tree depth-first, because a directory can only be
     * deleted once it is empty. A missing path is a no-op, and the first entry that cannot be
     * deleted throws InternalError, leaving the rest of the tree in place.
     */
    public static void deleteFile(String filePath) throws InternalError {
        File f = new File(filePath);
        if (f.exists()) {
            if (f.isDirectory()) {
                String[] names = f.list();
                if (names != null) {
                    for (String name : names) {
                        deleteFile(filePath + File.separator + name);
                    }
                }
            }

            if (!f.delete()) {
                throw new InternalError("delete file " + filePath + " failed.");
            }
        }
    }

    /**
     * Despite its name, this recurses into every subdirectory and deletes them bottom-up, while
     * plain files are skipped. Any plain file anywhere under dir therefore makes its parent's
     * delete fail and throw InternalError.
     */
    public static void deleteEmptyDir(File dir) throws InternalError {
        if (dir.exists() && dir.isDirectory()) {
            File[] files = dir.listFiles();
            if (files != null) {
                for (File file : files) {
                    deleteEmptyDir(file);
                }
            }

            if (!dir.delete()) {
                throw new InternalError("delete file " + dir.getAbsolutePath()
                        + " failed.");
            }
        }
    }

    /**
     * Same depth-first walk as deleteFile, but failures are only logged through YHLog and the walk
     * continues, so as much as possible is removed.
     */
    public static void forceDeleteFile(String filePath) {
        File f = new File(filePath);
        if (f.exists()) {
            if (f.isDirectory()) {
                String[] names = f.list();
                if (names != null) {
                    for (String name : names) {
                        forceDeleteFile(filePath + File.separator + name);
                    }
                }
            }

            if (!f.delete()) {
                YHLog.e("forceDeleteFile", "delete failed! " + filePath);
            }
        }
    }


    /**
     * Counts plain files recursively: directories themselves add nothing, an empty tree gives 0, a
     * missing path gives 0, and a plain file path gives 1.
     */
    public static long countFiles(String filePath) {
        long count = 0L;
        File f = new File(filePath);
        if (f.exists()) {
            if (f.isDirectory()) {
                String[] names = f.list();
                if (names != null) {
                    for (String name : names) {
                        count += countFiles(filePath + File.separator + name);
                    }
                }
            } else {
                count = 1;
            }
        }

        return count;
    }

    /**
     * Empty here means no plain file anywhere in the tree, so a directory holding only empty
     * subdirectories counts as empty. A missing path counts as empty, while an unlistable
     * directory counts as not empty.
     */
    public static boolean isDirEmpty(File dir) {
        boolean empty = true;
        if (dir.exists()) {
            if (dir.isDirectory()) {
                File[] files = dir.listFiles();
                if (files != null) {
                    for (File file : files) {
                        if (!isDirEmpty(file)) {
                            empty = false;
                            break;
                        }
                    }
                } else {
                    //for error
                    empty = false;
                }
            } else {
                //file exists.
                empty = false;
            }
        }

        return empty;
    }

    /**
     * Removes everything inside the directory but keeps the directory itself; a path that is not a
     * directory is ignored, and the first failed delete throws InternalError.
     */
    public static void clearDir(String dirPath) throws InternalError {
        File dir = new File(dirPath);
        if (dir.isDirectory()) {
            String[] names = dir.list();
            if (names != null) {
                for (String name : names) {
                    FileUtil.deleteFile(dirPath + File.separator + name);
                }
            }
        }
    }

    /**
     * Only the direct children returned by getFiles are considered, and File.delete is used, so
     * non-empty subdirectories survive silently. The suffix is compared against the absolute path,
     * and result is never changed, so the method returns true even when deletes fail.
     */
    public static boolean deleteFilesExcept(String dirPath, String excludeFileSuffix) {
        boolean result = true;
        File[] files = getFiles(dirPath);
        if (null != files) {
            for (File file : files) {
                if (!file.getAbsolutePath().endsWith(excludeFileSuffix)) {
                    file.delete();
                }
            }
        }
        return result;
    }

    /**
     * create a directory
     */
    public static void mkdir(String fullDir) throws InternalError {
        // Paths under this prefix are built one level at a time. Example:
        // "/mnt/usb_storage/USB_DISK0/d/a/b" splits into "", "mnt", "usb_storage", "USB_DISK0",
        // "d", "a", "b"; levels 1 to 4 must already exist or InternalError is thrown, and only "a"
        // and "b" may be created here.
        if (fullDir.startsWith("/mnt/usb_storage/USB_DISK")) {
            String[] dirs = fullDir.split("/");
            String tempDir = "";
            for (int i = 1; i < dirs.length; i++) {
                tempDir += "/" + dirs[i];
                File temp = new File(tempDir);
                if (!temp.exists()) {
                    if (i < 5) {
                        throw new InternalError("mkdir " + fullDir
                                + " failed.");
                    } else {
                        // A failed mkdir is accepted when the directory now exists anyway, for
                        // example when it appeared between the exists check and this call.
                        if (!temp.mkdir() && !temp.isDirectory()) {
                            throw new InternalError("mkdir " + fullDir
                                    + " failed.");
                        }
                    }
                }
            }
        } else {
            File dir = new File(fullDir);
            // mkdirs returns false when the directory already exists, so the isDirectory check
            // below decides whether this is really a failure.
            if (!dir.mkdirs()) {
                // mkdir multiple-tier directory fail, but successful in fact.
                if (!dir.isDirectory()) {
                    throw new InternalError("mkdir " + fullDir
                            + " failed.");
                }
            }
        }
    }

    /**
     * return 0 or less than 0 means you can't access the sdcard
     */
    private static final int SD_CARD_LOW_LIMIT = 5 * 1024 * 1024;

    /**
     * Free bytes on primary external storage minus a reserve of SD_CARD_LOW_LIMIT. Example:
     * 4096-byte blocks with 2000 available give 8,192,000 - 5,242,880 = 2,949,120. Storage that is
     * not mounted, or a StatFs failure, gives -1.
     */
    public static long getAvailableExternalMemorySize() {
        long result = -1;
        String status = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(status)) {
            File path = Environment.getExternalStorageDirectory();
            StatFs stat = null;
            try {
                stat = new StatFs(path.getPath());
            } catch (Exception e) {
                e.printStackTrace();
                return result;
            }
            long blockSize = stat.getBlockSize();
            long availableBlocks = stat.getAvailableBlocks();
            result = blockSize * availableBlocks - SD_CARD_LOW_LIMIT;
        }
        return result;
    }

    //32M
    private static final long EXTERNAL_SPACE_MIN_SIZE = 32 * 1048576L;

    public static boolean isExternalSpaceAvailable() {
        // Because the reserve is already subtracted, the raw free space must exceed 32 MiB + 5 MiB
        // for this to be true.
        return getAvailableExternalMemorySize() > EXTERNAL_SPACE_MIN_SIZE;
    }

    /**
     * Get sub directory of <code>filePath</code>
     */
    public static ArrayList<File> getDirs(String filePath) {

        // Only direct subdirectories are returned; a path that is not a directory, or that cannot
        // be listed, gives an empty list rather than null.
        ArrayList<File> listDir = new ArrayList<File>();
        File f = new File(filePath);
        if (f.isDirectory()) {
            File[] flist = f.listFiles();
            if (flist != null) {
                for (File sub : flist) {
                    if (sub.isDirectory()) {
                        listDir.add(sub);
                    }
                }
            }
        }
        return listDir;
    }

    /**
     * Lists every direct child, files and directories alike, since no filter is applied.
     */
    public static File[] getFiles(String filePath) {
        return getFiles(filePath, null);
    }

    /**
     * @param extensions like: "jpg", "png" etc.
     * @return all files of the directory which end with the passed extensions.
     */
    public static File[] getFiles(String filePath, final String[] extensions) {
        // Returns null when the path is not a directory. Only the file name is lowercased before
        // the endsWith test, so the extensions must be given in lowercase, and no dot is required,
        // so "jpg" also matches "xjpg". Directories are tested by the same filter as files.
        File f = new File(filePath);
        FilenameFilter filter = null;
        if (f.isDirectory()) {
            if (extensions != null && extensions.length > 0) {
                filter = new FilenameFilter() {
                    @Override
                    public boolean accept(File dir, String filename) {
                        if (!TextUtils.isEmpty(filename)) {
                            for (String extension : extensions) {
                                if (filename.toLowerCase().endsWith(extension)) {
                                    return true;
                                }
                            }
                        }
                        return false;
                    }
                };
            }
            return f.listFiles(filter);
        } else {
            return null;
        }

    }

    /**
     * @return all files under the directory, recursively; extensions is not applied.
     */
    public static ArrayList<File> getAllFiles(String path, final String[] extensions) {
        // Depth-first walk that returns plain files only, with each directory's files in listing
        // order. A missing or unlistable path gives an empty list.
        ArrayList<File> allfiles = new ArrayList<File>();

        File[] files = FileUtil.getFiles(path);
        if (files != null) {
            for (int i = 0; i < files.length; i++) {
                if (files[i].isDirectory()) {
                    ArrayList<File> subfiles = getAllFiles(files[i].getAbsolutePath(), extensions);
                    allfiles.addAll(subfiles);
                } else {
                    allfiles.add(files[i]);
                }
            }
        }

        return allfiles;
    }

    /**
     * @return all files of the directory which match the filter
     */

    public static ArrayList<File> getAllFilesWithFilter(String path, FileFilter filter) {
        // The filter applies to directories as well as files, so a directory it rejects is never
        // descended into. A non-directory path is returned alone only when a non-null filter
        // accepts it, while a null filter on a directory lists everything.
        ArrayList<File> allFiles = new ArrayList<File>();

        File file = new File(path);
        if (!file.isDirectory()) {
            if (filter != null && filter.accept(file)) {
                allFiles.add(file);
            }
            return allFiles;
        }
        File[] files = file.listFiles(filter);
        if (files != null) {
            for (int i = 0; i < files.length; i++) {
                if (files[i].isDirectory()) {
                    ArrayList<File> subfiles = getAllFilesWithFilter(files[i].getAbsolutePath(), filter);
                    allFiles.addAll(subfiles);
                } else {
                    allFiles.add(files[i]);
                }
            }
        }

        return allFiles;
    }

    /**
     * @return all files and directories under the directory, recursively; extensions is not applied.
     */
    public static ArrayList<File> getAllFilesWithDir(String path, final String[] extensions) {
        // Like getAllFiles but each directory is added just before its own contents, so parents
        // always come before their descendants.
        ArrayList<File> allfiles = new ArrayList<File>();

        File[] files = FileUtil.getFiles(path);
        if (files != null) {
            for (int i = 0; i < files.length; i++) {
                if (files[i].isDirectory()) {
                    allfiles.add(files[i]);
                    ArrayList<File> subfiles = getAllFilesWithDir(files[i].getAbsolutePath(), extensions);
                    allfiles.addAll(subfiles);
                } else {
                    allfiles.add(files[i]);
                }
            }
        }

        return allfiles;
    }

    /**
     * use Regex to get the files match the specified rule.
     */
    public static File[] getFilesByRegex(String dirPath, final String regex, final String excludeRegex) {
        // Returns null for an empty path or regex, or when the path is not a directory. Names must
        // match the whole regex. An empty or null excludeRegex excludes nothing, and a pattern
        // that fails to compile makes every name be rejected.
        if (TextUtils.isEmpty(dirPath) || TextUtils.isEmpty(regex)) {
            return null;
        }
        File dir = new File(dirPath);
        if (dir.isDirectory()) {
            return dir.listFiles(new FilenameFilter() {
                public boolean accept(File dir, String name) {
                    try {
                        if (name != null && !"".equals(name) && name.matches(regex)) {
                            if (excludeRegex == null || excludeRegex.length() == 0
                                    || !name.matches(excludeRegex)) {
                                return true;
                            } else {
                                return false;
                            }
                        }
                    } catch (Exception e) {
                        return false;
                    }
                    return false;
                }
            });
        }
        return null;
    }

    /**
     * Wraps the path without checking that it exists; empty or null input gives null.
     */
    public static File getFile(String filePath) {
        return TextUtils.isEmpty(filePath) ? null : new File(filePath);
    }


    /**
     * Empty input gives 0, and File.length also gives 0 for a missing file, so the two cases
     * cannot be told apart.
     */
    public static long getFileSize(String filePath) {
        return TextUtils.isEmpty(filePath) ? 0 : new File(filePath).length();
    }

    /**
     * get total length of a dir.
     *
     * @throws Exception if I/O error occurs.
     */
    public static long getDirLength(String dirPath) throws Exception {
        // Sums file sizes recursively. Any directory, including a nested one, that cannot be
        // listed throws instead of being skipped, so a partial total is never returned.
        long fileLength = 0;

        File[] files = new File(dirPath).listFiles();
        // Exception occurs if I/O error happens.
        if (files != null) {
            for (File file : files) {
                if (file.isDirectory()) {
                    fileLength += getDirLength(file.getAbsolutePath());
                } else {
                    fileLength += file.length();
                }
            }
        } else {
            throw new Exception("I/O error");
        }

        return fileLength;
    }

    /**
     * get total size of files of the dir.
     */
    public static long getDirSize(String dirPath) {
        // Goes through getAllFiles, so unlistable directories are skipped silently and a missing
        // path gives 0, unlike getDirLength.
        long totalSize = 0;

        ArrayList<File> files = getAllFiles(dirPath, new String[]{});
        for (File f : files) {
            totalSize += f.length();
        }

        return totalSize;
    }

    /**
     * Counts direct entries only, both files and directories; a path that cannot be listed counts
     * as 0.
     */
    public static int getDirChildCount(File dir) {
        String[] list = dir.list();
        return list == null ? 0 : list.length;
    }

    /**
     * One trailing separator is stripped first so that "/a/b/" and "/a/b" both give "/a". "/a"
     * gives "" because the separator is at index 0, and a bare name also gives "".
     */
    public static String getParentPath(String filePath) {
        if (filePath.endsWith(String.valueOf(File.separatorChar))) {
            filePath = filePath.substring(0, filePath.length() - 1);
        }
        int index = filePath.lastIndexOf(File.separatorChar);
        return (index < 0) ? "" : filePath.substring(0, index);
    }

    /**
     * Turns a shell-style wildcard into an anchored regex, where '?' means one character, '*'
     * means any run, and every other run of characters is quoted between \Q and \E. Example:
     * "IMG_*.jp?" becomes ^\QIMG_\E.*\Q.jp\E.$ and matches "IMG_01.jpg". No match and compile
     * errors both give null, never an empty array.
     */
    public static File[] getFilesClassic(String dir, String wildcard) {
        File[] files = null;
        // Only when both the directory and the wildcard are given.
        if (!TextUtils.isEmpty(dir) && !TextUtils.isEmpty(wildcard)) {
            StringBuilder stringBuilder = new StringBuilder();
            // Add the start line charater.
            stringBuilder.append('^');

            boolean isLiteral = false;
            for (int pos = 0; pos < wildcard.length(); pos++) {
                char c = wildcard.charAt(pos);
                // isLiteral tracks whether a \Q section is open, so a quote is opened at the first
                // plain character after a wildcard and closed again at the next wildcard.
                if (!isLiteral) {
                    if (c == '?') stringBuilder.append('.');
                    else if (c == '*') stringBuilder.append(".*");
                    else {
                        isLiteral = true;
                        stringBuilder.append("\\Q").append(c);
                    }
                } else {
                    if (c == '?' || c == '*') {
                        isLiteral = false;
                        stringBuilder.append("\\E");
                        if (c == '?') stringBuilder.append('.');
                        else stringBuilder.append(".*");
                    } else {
                        stringBuilder.append(c);
                    }
                }
            }

            // If the last char is not '*' or '?', close the literal section.
            if (isLiteral) stringBuilder.append("\\E");
            // Add the end line character.
            stringBuilder.append('$');

            // Filter used.
            ArrayList<File> fileList;
            try {
                // Start match.
                Pattern pattern = Pattern.compile(stringBuilder.toString());
                fileList = filePattern(new File(dir), pattern);
            } catch (Exception exception) {
                fileList = null;
            }

            if ((fileList != null && fileList.size() != 0)) {
                files = new File[fileList.size()];
                fileList.toArray(files);
            } else {

                files = null;
            }
        }
        return files;
    }

    /**
     * Matches the file itself, or the direct children of a directory.
     */
    private static ArrayList<File> filePattern(File f, Pattern pattern) {
        // Returns null when a file does not match or a directory is empty or unlistable, but an
        // empty list when a non-empty directory has no matching children.
        ArrayList<File> fileList = null;

        if (f != null) {
            if (f.isFile()) {
                Matcher matcher = pattern.matcher(f.getName());
                if (matcher.matches()) {
                    fileList = new ArrayList<File>();
                    fileList.add(f);
                }
            } else if (f.isDirectory()) {
                File[] files = f.listFiles();
                if (files != null && files.length > 0) {
                    fileList = new ArrayList<File>();
                    for (File _f : files) {
                        if (pattern.matcher(_f.getName()).matches()) {
                            fileList.add(_f);
                        }
                    }
                }
            }
        }

        return fileList;
    }

    /**
     * Fills the whole array starting at the byte offset, or throws if fewer bytes came back from
     * the single read. An OutOfMemoryError is turned into a plain Exception carrying its stack
     * trace text.
     */
    public static void fileRead(File file, long offset, byte[] bytes) throws Exception {
        if (file == null) {
            throw new FileNotFoundException("file is null");
        }
        RandomAccessFile raf = null;
        try {
            raf = new RandomAccessFile(file, "r");
            raf.seek(offset);
            if (raf.read(bytes) != bytes.length) {
                throw new Exception("file read error");
            }
        } catch (OutOfMemoryError e) {
            throw new Exception(Log.getStackTraceString(e));
        } catch (Exception e) {
            throw e;
        } finally {
            if (raf != null) {
                raf.close();
            }
        }
    }

    /**
     * Decodes with the platform default charset.
     */
    public static String fileRead(String filename) throws Exception {
        byte[] bytes = fileRead(new File(filename));
        return new String(bytes);
    }

    /**
     * Empty arguments are reported as FileNotFoundException, while an unsupported charset is only
     * printed and gives null.
     */
    public static String fileRead(String filename, String charsetName) throws Exception {
        if (TextUtils.isEmpty(filename)) {
            throw new FileNotFoundException("file name is empty");
        }
        if (TextUtils.isEmpty(charsetName)) {
            throw new FileNotFoundException("charsetName is empty");
        }
        String content = null;
        byte[] bytes = fileRead(new File(filename));
        if (bytes != null) {
            try {
                content = new String(bytes, charsetName);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        return content;
    }


    /**
     * Same as fileRead(File) after rejecting an empty name.
     */
    public static byte[] fileReadBytes(String filename) throws Exception {
        if (TextUtils.isEmpty(filename)) {
            throw new FileNotFoundException("file name is empty");
        }
        byte[] result = null;
        result = fileRead(new File(filename));
        return result;
    }

    /**
     * The array is sized from File.length cast to int and filled by a single read call. An
     * OutOfMemoryError from allocating it is rethrown as a plain Exception.
     */
    public static byte[] fileRead(File file) throws Exception {
        if (file == null) {
            throw new FileNotFoundException("file is null");
        }
        FileInputStream fis = null;
        byte[] bytes = null;
        try {
            fis = new FileInputStream(file);
            bytes = new byte[(int) file.length()];
            fis.read(bytes);
            return bytes;
        } catch (OutOfMemoryError e) {
            throw new Exception(Log.getStackTraceString(e));
        } catch (Exception e) {
            throw e;
        } finally {
            if (fis != null) {
                fis.close();
            }
        }
    }

    /**
     * Rejects an empty name before delegating to fileWrite(File, String).
     */
    public static void fileWrite(String fileName, String content) throws IOException {
        if (TextUtils.isEmpty(fileName)) {
            throw new FileNotFoundException("file name is empty");
        }
        fileWrite(new File(fileName), content);
    }

    /**
     * Null content returns early and leaves any existing file untouched. Otherwise the old file is
     * deleted and the content is written with the platform default charset; on a write error the
     * new file is deleted and the exception rethrown.
     */
    public static void fileWrite(File file, String content) throws IOException {
        if (file == null) {
            throw new FileNotFoundException("file is null");
        }
        if (content == null) {
            return;
        }
        if (file.exists()) {
            file.delete();
        }
        FileOutputStream fileOutputStream = null;
        try {
            fileOutputStream = new FileOutputStream(file);
            fileOutputStream.write(content.getBytes());
        } catch (Exception e) {
            file.delete();
            throw e;
        } finally {
            if (fileOutputStream != null) {
                fileOutputStream.close();
            }
        }
    }

    /**
     * notice: throws NullPointerException when the md5 could not be computed.
     */
    public static String fileToMd5(String filePath) {
        // Streams the file through MD5 in 32 KiB chunks and hex-encodes the digest. A missing file
        // or a read error is printed and leaves md5Str empty, which triggers the documented
        // exception.
        String md5Str = "";
        try {
            File f = new File(filePath);
            if (!f.exists()) {
                throw new FileNotFoundException();
            }
            MessageDigest digest = MessageDigest.getInstance("MD5");
            FileInputStream in = new FileInputStream(f);

            byte[] buffer = new byte[1024 * 32];
            while (true) {
                int read = in.read(buffer);
                if (read == -1)
                    break;
                digest.update(buffer, 0, read);
            }
            in.close();

            byte[] bytes = digest.digest();
            md5Str = encodeString(bytes);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (TextUtils.isEmpty(md5Str)) throw new NullPointerException();
        return md5Str;
    }

    /**
     * Writes each byte as two lowercase hex digits, with negative bytes shifted by 256 first.
     * Example: {0x0A, -1} gives "0aff".
     */
    public static String encodeString(byte[] bytes) {
        StringBuffer md5StrBuff = new StringBuffer("");
        for (int i = 0; i < bytes.length; i++) {
            int v = bytes[i];
            if (v < 0)
                v += 256;
            if (v < 16)
                md5StrBuff.append("0");
            md5StrBuff.append(Integer.toHexString(v));
        }
        return md5StrBuff.toString();
    }

    /**
     * Resolves only the parent directory, then compares the canonical and absolute forms of the
     * file inside it. If they differ, the last path segment is a link. If they match, the file may
     * still be a dangling link, which canonicalization cannot resolve, so isBrokenSymlink makes
     * the final decision.
     */
    public static boolean isSymlink(File file) throws IOException {
        if (file == null) {
            throw new NullPointerException("File must not be null");
        }
        File fileInCanonicalDir = null;
        if (file.getParent() == null) {
            fileInCanonicalDir = file;
        } else {
            File canonicalDir = file.getParentFile().getCanonicalFile();
            fileInCanonicalDir = new File(canonicalDir, file.getName());
        }
        if (fileInCanonicalDir.getCanonicalFile().equals(fileInCanonicalDir.getAbsoluteFile())) {
            return isBrokenSymlink(file);
        } else {
            return true;
        }
    }

    /**
     * A dangling link reports exists() as false, yet its canonical entry still appears in the
     * parent's listing. Finding that entry therefore means a broken link, while a file that really
     * exists is not broken.
     */
    private static boolean isBrokenSymlink(final File file) throws IOException {
        if (file.exists()) {
            return false;
        }

        final File canon = file.getCanonicalFile();

        final File parentFile = canon.getParentFile();
        if (parentFile == null || !parentFile.exists()) {
            return false;
        }

        final File[] fileInDir = parentFile.listFiles(new FileFilter() {

            @Override
            public boolean accept(File pathname) {
                if (pathname.equals(canon)) {
                    return true;
                }
                return false;
            }
        });
        return (fileInDir != null && fileInDir.length > 0);
    }

    /**
     * Called by the cancelable fileCopy after every written chunk with that chunk's byte count.
     */
    public interface OnUpdateChangeListener {
        void onUpdate(long curSize);
    }

    /**
     * Polled by the cancelable fileCopy between reading and writing each chunk; returning true
     * stops the copy and makes it fail.
     */
    public interface AsyncTaskController {
        boolean isCanceled();
    }
}
