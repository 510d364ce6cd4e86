/*
 * The shared-area page of MainActivityFile: the files page browsing the share root.
 */
package com.nordenix.file.ui.main;

import com.nordenix.intergration.bean.file.FileBean;
import com.nordenix.newversion.core.CoreRegistry;

public class ShareFragment extends FileFragment {

    @Override
    FileBean loadRootFile() {
        return CoreRegistry.getCurrent().getFileManager().getShareRootBean();
    }
}
