/*
 * zipFolder walks each given path recursively through add, writing one entry for each regular
 * file. unzip streams each entry back out under a target folder, skipping any entry whose path
 * resolves outside it. Both go through copy, which moves the bytes in 8 KB chunks.
 */
package com.nordenix.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

/**
 * Packs folders into a zip (the log archive) and unpacks one (web packages to preview).
 */
public class ZipUtils {
    /** Zips each existing path (a folder with its content, or a file) under its own name. */
    public static void zipFolder(List<String> paths, String outPath) throws IOException {
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(outPath))) {
            for (String path : paths) {
                File file = new File(path);
                if (file.exists()) {
                    // Entry names begin with the given file's own name, so a folder "/x/logs"
                    // holding "a.txt" gives the entry "logs/a.txt".
                    add(out, file, file.getName());
                }
            }
        }
    }

    private static void add(ZipOutputStream out, File file, String name) throws IOException {
        if (file.isDirectory()) {
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    add(out, child, name + "/" + child.getName());
                }
            }
            // Folders get no entry of their own, so an empty folder leaves nothing in the archive.
            return;
        }
        out.putNextEntry(new ZipEntry(name));
        try (InputStream in = new FileInputStream(file)) {
            // copy does not close the output, so the zip stream stays open for the next entry.
            copy(in, out);
        }
        out.closeEntry();
    }

    public static void unzip(String zipPath, String targetDir) throws IOException {
        // The canonical form resolves ".." and symbolic links, so the prefix check below compares
        // real locations.
        File target = new File(targetDir).getCanonicalFile();
        try (ZipInputStream in = new ZipInputStream(new FileInputStream(zipPath))) {
            for (ZipEntry entry; (entry = in.getNextEntry()) != null; ) {
                File file = new File(target, entry.getName()).getCanonicalFile();
                // Entries that resolve outside the target, such as "../x", are skipped.
                // Path.startsWith compares whole name elements, so "/t2/a" does not count as lying
                // under "/t".
                if (!file.toPath().startsWith(target.toPath())) {
                    continue;
                }
                if (entry.isDirectory()) {
                    file.mkdirs();
                    continue;
                }
                file.getParentFile().mkdirs();
                try (OutputStream out = new FileOutputStream(file)) {
                    // Reads until the ZipInputStream reports the end of the current entry. The
                    // next getNextEntry then moves on to the following entry.
                    copy(in, out);
                }
            }
        }
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
    }
}
