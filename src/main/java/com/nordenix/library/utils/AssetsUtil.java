package com.nordenix.library.utils;

import com.nordenix.library.YHLibrary;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class AssetsUtil {
    /**
     * Overwrites the destination. Failures are only printed, so the caller cannot detect a partial
     * copy.
     */
    public static void copyAssetsToPath(String sAssetsPathName, String sDestFullFileName) {
        OutputStream mOutput = null;
        InputStream mInput = null;
        try {
            mOutput = new FileOutputStream(sDestFullFileName);
            mInput = YHLibrary.getmContext().getAssets().open(sAssetsPathName);
            byte[] buffer = new byte[8092];
            int size = mInput.read(buffer);
            // read returns -1 at end of stream; the loop also stops on a zero-length read.
            while (size > 0) {
                mOutput.write(buffer, 0, size);
                size = mInput.read(buffer);
            }
            mOutput.flush();
        } catch (IOException e) {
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
            }
        }
    }

}
