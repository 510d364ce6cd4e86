package com.nordenix.intergration.bean.file;

/**
 * The files found by one search, with the key they were searched by.
 */
public class SearchFileListBean extends FileListBean {
    private String key;

    public void setKey(String key) {
        this.key = key;
    }
}
