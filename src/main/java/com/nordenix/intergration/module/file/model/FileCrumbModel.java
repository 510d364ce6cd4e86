package com.nordenix.intergration.module.file.model;

import c.b_2;
import c.f_2;

import com.nordenix.intergration.bean.file.FileBean;
import com.nordenix.library.sdk.YHSdkException;
import com.nordenix.newversion.core.CoreManager;

import java.util.List;

/**
 * Loads the breadcrumb path of a directory for its fid.
 */
public class FileCrumbModel {

    public b_2<List<FileBean>> getDirCrumb(final String fid) {
        return b_2.a(new b_2.a_2<List<FileBean>>() {
            @Override
            public void a(f_2<? super List<FileBean>> emitter) {
                try {
                    emitter.a(CoreManager.getInstance().getFileManager().getDirCrumb(fid));
                    emitter.a();
                } catch (YHSdkException e) {
                    e.printStackTrace();
                    // An SDK failure ends the stream with an error, and no completion signal is
                    // sent.
                    emitter.a(e);
                }
            }
        });
    }
}
