/*
 * Holds one loaded page of recycle-bin files together with the photo entries taken from it, the
 * paging state (whether more exists and the next start token) and two optional listeners. Loading
 * or appending a batch copies each photo entry into the photo list as well. Deleting removes a
 * matching entry from both lists and then notifies the listeners. The listeners must be set before
 * a change for that change to reach them.
 */
package com.nordenix.newversion.more.other.bean;

import com.nordenix.intergration.bean.file.FileBean;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class RecycleListBean {
    private List<FileBean> fileBeanList = new ArrayList<>();
    private List<FileBean> photoList = new ArrayList<>();
    private boolean hasNext = false;
    /**
     * The start token is empty and hasNext is false until both are set from a loaded page.
     */
    private String start = "";

    private OnCountChangeListener countChangeListener;

    /**
     * Deletes each given file. isDeleted stays true once any single delete succeeds, so the
     * listeners fire once per call, not once per file, and not at all when nothing matched. For
     * example, deleting [a, x] when only a is held returns true and notifies once.
     */
    public boolean delete(List<FileBean> deleteFileBeanList) {
        boolean isDeleted = false;
        for (FileBean deleteFileBean : deleteFileBeanList) {
            isDeleted = delete(deleteFileBean) ? true : isDeleted;
        }
        if (isDeleted) {
            if (countChangeListener != null) {
                countChangeListener.onCountChange();
            }
            if (onFileListChangeListener != null) {
                onFileListChangeListener.onFileListChange();
            }
        }
        return isDeleted;
    }

    /**
     * Removes only the first entry equal to the given file, by equals, and drops that same object
     * from the photo list. Returns false when no entry matches.
     */
    private boolean delete(FileBean deleteFileBean) {
        Iterator<FileBean> iterator = fileBeanList.iterator();
        FileBean currentFileBean;
        while (iterator.hasNext()) {
            currentFileBean = iterator.next();
            if (currentFileBean.equals(deleteFileBean)) {
                iterator.remove();
                if (photoList.contains(currentFileBean)) {
                    photoList.remove(currentFileBean);
                }
                return true;
            }
        }
        return false;
    }

    /**
     * Keeps the caller's list itself as the backing list, so later deletes and appends change that
     * list. Photo entries are added to photoList without clearing it first, and no listener fires
     * here.
     */
    public void setFileBeanList(List<FileBean> fileBeanList) {
        for (FileBean fileBean : fileBeanList) {
            if (fileBean.isPhoto()) {
                photoList.add(fileBean);
            }
        }
        this.fileBeanList = fileBeanList;
    }

    public void setHasNext(boolean hasNext) {
        this.hasNext = hasNext;
    }

    public void setStart(String start) {
        this.start = start;
    }

    /**
     * Unlike delete, appending notifies only the file-list listener, not the count listener.
     */
    public void appendRecycleList(List<FileBean> list) {
        for (FileBean fileBean : list) {
            if (fileBean.isPhoto()) {
                photoList.add(fileBean);
            }
        }
        fileBeanList.addAll(list);
        if (onFileListChangeListener != null) {
            onFileListChangeListener.onFileListChange();
        }
    }

    public List<FileBean> getFileBeanList() {
        return fileBeanList;
    }

    public List<FileBean> getPhotoList() {
        return photoList;
    }

    public boolean isEmpty() {
        return fileBeanList.size() == 0;
    }

    public boolean hasNext() {
        return hasNext;
    }

    public String getStart() {
        return start;
    }

    public void setOnCountChangeListener(OnCountChangeListener countChangeListener) {
        this.countChangeListener = countChangeListener;
    }

    private OnFileListChangeListener onFileListChangeListener;


    public void setOnFileListChangeListener(OnFileListChangeListener onFileListChangeListener) {
        this.onFileListChangeListener = onFileListChangeListener;
    }


    public interface OnCountChangeListener {
        void onCountChange();
    }

    public interface OnFileListChangeListener {
        void onFileListChange();
    }

}
