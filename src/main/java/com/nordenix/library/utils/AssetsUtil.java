/*
 * Copies one file from the app's assets, opened through YHLibrary's context, to a path on the file
 * system.
 */
package com.nordenix.library.utils;

import com.nordenix.library.YHLibrary;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class AssetsUtil {
    /**
     * Overwrites the destination. Failures are printed and the partly written destination file is
     * removed, so no partial copy is left behind.
     */
    public static void copyAssetsToPath(String sAssetsPathName, String sDestFullFileName) {
        OutputStream mOutput = null;
        InputStream mInput = null;
        boolean mFailed = false;
        try {
            // The destination is created before the asset is opened. A missing asset therefore
            // leaves an empty file, which the finally block then deletes.
            mOutput = new FileOutputStream(sDestFullFileName);
            mInput = YHLibrary.getmContext().getAssets().open(sAssetsPathName);
            byte[] buffer = new byte[8092];
            int size = mInput.read(buffer);
            // read returns -1 at end of stream, which ends the loop.
            while (size > 0) {
                mOutput.write(buffer, 0, size);
                size = mInput.read(buffer);
            }
            mOutput.flush();
        } catch (IOException e) {
            mFailed = true;
            e.printStackTrace();
        } finally {
            if (mInput != null) {
                try {
                    mInput.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            if (mOutput != null) {
                try {
                    mOutput.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // Deletion happens only after the output stream is closed, and only if it was
                // opened.
                if (mFailed) {
                    new File(sDestFullFileName).delete();
                }
            }
        }
    }

}
