package com.nordenix.intergration.bean.file;

import java.io.File;

/**
 * A file of the phone's own storage, with the label shown for it (an alias such as "内部存储" for
 * a storage root, else ""), as the upload picker lists it.
 */
public class LocalFileBean {
    private String alias;
    private File file;
    private boolean isRootPath;

    public LocalFileBean(String alias, File file) {
        this.alias = alias;
        this.file = file;
    }

    public String getAlias() {
        return alias;
    }

    public File getFile() {
        return file;
    }

    public void setIsRootPath(boolean isRootPath) {
        this.isRootPath = isRootPath;
    }

    public boolean isRootPath() {
        return isRootPath;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof LocalFileBean && file.equals(((LocalFileBean) o).file);
    }

    @Override
    public int hashCode() {
        return file.hashCode();
    }
}
