/*
 * Holds the contents of one remote folder and keeps them in step with change records, status
 * callbacks and fresh listings. Beans come in through setFileBeanList, add, update or
 * updateByFileOperation. Each of these drops beans of another parent and indexes the rest in
 * fidMap, by fid or by temp fid until a fid arrives. Directories are also indexed in dirNameMap by
 * name. Two task sets track uploading beans and downloading fids for getOperableFileCount. The
 * parent bean must be set before any add, update or delete, as those dereference it.
 */
package com.nordenix.intergration.bean.file;

import android.text.TextUtils;

import com.lenovo.lsf.lenovoid.util.Logger2;
import com.nordenix.library.appmodule.AppModuleFileInfo;
import com.nordenix.newversion.file.bean.FileClassification;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

public class FileListBean {
    /**
     * Kept apart from fileBeanList: it is never indexed or sorted here, but isEmpty checks it and
     * setFileBeanList counts its entries into dirCount and fileCount.
     */
    private List<FileBean> headFileList = new ArrayList<>();
    private List<FileBean> fileBeanList = new ArrayList<>();
    private HashMap<String, FileBean> fidMap = new HashMap<>();//包括temp与fid
    /**
     * Lets an incoming directory merge with a listed directory of the same name when neither id
     * matches; a second directory with that name replaces the first entry.
     */
    private HashMap<String, FileBean> dirNameMap = new HashMap<>();
    /**
     * Holds fids rather than beans, unlike taskFileSet, so the download-status methods and delete
     * work by fid.
     */
    private HashSet<String> taskDownloadSet = new HashSet<>();
    private HashSet<FileBean> taskFileSet = new HashSet<>();
    private int fileCount, dirCount;
    private FileBean parentFileBean;
    /**
     * Stays null with the no-argument constructor, which makes diskValid accept every id.
     */
    private HashSet<String> diskIds;
    private OnFileChangeListener onFileChangeListener;

    public interface OnFileChangeListener {
        public void onChange();

        public void onDelete(FileBean fileBean);
    }

    public FileListBean() {

    }


    public FileListBean(List<String> diskIdList) {
        Logger2.debug("FileListBean:" + diskIdList.size());
        diskIds = new HashSet<>();
        diskIds.addAll(diskIdList);
    }

    /**
     * Rebuilds the upload set and the download set from scratch.
     */
    private void initTaskFileSet() {
        taskFileSet.clear();
        taskDownloadSet.clear();
        for (FileBean fileBean : fileBeanList) {
            if (fileBean.isUploadStatus()) {
                taskFileSet.add(fileBean);
            }
            if (fileBean.isDownloadStatus()) {
                taskDownloadSet.add(fileBean.getFid());
            }
        }
    }

    /**
     * Accepts any id when no disk set was given or when the id is null or empty; otherwise only
     * ids in the set pass.
     */
    private boolean diskValid(String diskId) {
        Logger2.debug("diskValid:" + diskId);
        if (diskIds == null) {
            return true;
        }
        if (TextUtils.isEmpty(diskId)) {
            return true;
        }
        return diskIds.contains(diskId);
    }

    public boolean isEmpty() {
        if (fileBeanList.isEmpty() && headFileList.isEmpty()) {
            return true;
        }
        return false;
    }

    /**
     * Applies change records by update_type: 3 adds, 1 deletes and 2 updates. Type 4 adds the bean
     * when its parent is the current folder; otherwise it deletes the bean and reports the removed
     * one through onDelete. Other types are skipped, and the list is sorted once at the end
     * whatever happened.
     */
    public void updateByFileOperation(List<AppModuleFileInfo> appModuleFileInfoList, FileSorter fileSorter) {
        for (AppModuleFileInfo appModuleFileInfo : appModuleFileInfoList) {
            if (appModuleFileInfo.update_type == 3) {
                add(new FileBean(appModuleFileInfo));
            } else if (appModuleFileInfo.update_type == 1) {
                delete(new FileBean(appModuleFileInfo));
            } else if (appModuleFileInfo.update_type == 2) {
                update(new FileBean(appModuleFileInfo));
            } else if (appModuleFileInfo.update_type == 4) {
                if (getParentFileBean().getFid().equals(appModuleFileInfo.parent)) {
                    add(new FileBean(appModuleFileInfo));
                } else {
                    FileBean deleteBean = delete(new FileBean(appModuleFileInfo));
                    if (deleteBean != null && onFileChangeListener != null) {
                        onFileChangeListener.onDelete(deleteBean);
                    }
                }
            }
        }
        // sort notifies the listener as well, so one batch produces two onChange calls.
        sort(fileSorter);
        if (onFileChangeListener != null) {
            onFileChangeListener.onChange();
        }
    }

    /**
     * Only indexed keys are found, so for a bean still keyed by its temp fid the caller must pass
     * that temp fid. After the fields are set, the bean is moved into or out of the upload set to
     * match.
     */
    public void updateUploadStatus(String fid, int upload_status, String error_msg) {
        if (fidMap.containsKey(fid)) {
            fidMap.get(fid).setUpload_status(upload_status);
            fidMap.get(fid).setError_msg(error_msg);
            refreshUploadTaskSet(fidMap.get(fid));
            if (onFileChangeListener != null) {
                onFileChangeListener.onChange();
            }
        }
    }

    /**
     * Keeps the upload set in step with the status in both directions.
     */
    private void refreshUploadTaskSet(FileBean fileBean) {
        if (taskFileSet.contains(fileBean) && !fileBean.isUploadStatus()) {
            taskFileSet.remove(fileBean);
        } else if (!taskFileSet.contains(fileBean) && fileBean.isUploadStatus()) {
            taskFileSet.add(fileBean);
        }
    }

    public void updateDownloadStatus(String fid, int downloadStatus, int offline, String error_msg) {
        if (fidMap.containsKey(fid)) {
            fidMap.get(fid).setDownload_status(downloadStatus);
            fidMap.get(fid).setOffline(offline);
            fidMap.get(fid).setError_msg(error_msg);
            refreshDownloadTaskSet(fidMap.get(fid));
            if (onFileChangeListener != null) {
                onFileChangeListener.onChange();
            }
        }
    }

    private void refreshDownloadTaskSet(FileBean fileBean) {
        if (taskDownloadSet.contains(fileBean.getFid()) && !fileBean.isDownloadStatus()) {
            taskDownloadSet.remove(fileBean.getFid());
        }
        if (!taskDownloadSet.contains(fileBean.getFid()) && fileBean.isDownloadStatus()) {
            taskDownloadSet.add(fileBean.getFid());
        }
    }

    /**
     * Progress changes leave both task sets alone; only the status methods move beans in or out of
     * them.
     */
    public void updateUploadProgress(String fid, int upload_progress) {
        if (fidMap.containsKey(fid)) {
            fidMap.get(fid).setUpload_progress(upload_progress);
            if (onFileChangeListener != null) {
                onFileChangeListener.onChange();
            }
        }
    }

    public void updateDownloadProgress(String fid, int download_progress, int channel) {
        if (fidMap.containsKey(fid)) {
            fidMap.get(fid).setDownload_progress(download_progress);
            fidMap.get(fid).setDownloadChannel(channel);
            if (onFileChangeListener != null) {
                onFileChangeListener.onChange();
            }
        }
    }

    /**
     * Merges one bean into the listing and reports whether anything changed; beans of another
     * parent are dropped. Matching tries the temp fid key first, then the fid, then an existing
     * directory of the same name; with no match the bean goes through add.
     */
    private boolean update(FileBean fileBean) {
        boolean change = false;
        if (!fileBean.getParentFid().equals(parentFileBean.getFid())) {//过滤parent_id
            change = false;
        } else {//有短cacheId和fid缓存
            // Runs before any match, with the incoming bean, so the download set follows the new
            // status even if add later rejects the bean.
            refreshDownloadTaskSet(fileBean);
            if (fidMap.containsKey(fileBean.getTemp_fid())) {//若从temp匹配
                FileBean updateBean = fidMap.get(fileBean.getTemp_fid());
                updateBean.updateFromFileBean(fileBean);
                // Once the merged bean has a real fid it is re-keyed from its temp fid to that
                // fid, so later callbacks by fid find it.
                if (!TextUtils.isEmpty(updateBean.getFid())) {
                    fidMap.remove(updateBean.getTemp_fid());
                    fidMap.put(updateBean.getFid(), updateBean);
                }
                change = true;
            } else if (fidMap.containsKey(fileBean.getFid())) {//若从fid匹配
                fidMap.get(fileBean.getFid()).updateFromFileBean(fileBean);
                change = true;
            } else if (fileBean.isDir() && dirNameMap.containsKey(fileBean.getName()) && dirNameMap.get(fileBean.getName()).isDir()) {//若从名称匹配
                // The old fid key is removed before the merge, since the merge may give the
                // directory a new fid; the same object is then stored under its current fid.
                fidMap.remove(dirNameMap.get(fileBean.getName()).getFid());
                dirNameMap.get(fileBean.getName()).updateFromFileBean(fileBean);
                fidMap.put(dirNameMap.get(fileBean.getName()).getFid(), dirNameMap.get(fileBean.getName()));
                change = true;
            } else {//都无则认为添加
                change = add(fileBean);
            }
        }
        return change;
    }

    public void update(List<FileBean> fileBeanList, FileSorter fileSorter) {
        boolean change = false;
        for (FileBean fileBean : fileBeanList) {
            // update is called before the or, so every bean is processed; writing change first
            // would short-circuit and skip the rest once one update succeeded.
            change = update(fileBean) || change;
        }
        if (change) {
            fileSorter.sortList(this.fileBeanList, true);
            if (onFileChangeListener != null) {
                onFileChangeListener.onChange();
            }
        }
    }

    /**
     * A bean already indexed by either key, or a directory with a fid whose name is already
     * listed, is merged through update instead of being added twice. A bean with neither fid nor
     * temp fid is rejected, and true is returned only when the list changed.
     */
    private boolean add(FileBean fileBean) {
        boolean change = false;
        if (!fileBean.getParentFid().equals(parentFileBean.getFid())) {//过滤parent_id
            change = false;
        } else if (TextUtils.isEmpty(fileBean.getTemp_fid()) && TextUtils.isEmpty(fileBean.getFid())) {//过滤无fid与temp_fid
            change = false;
        } else if (fidMap.containsKey(fileBean.getFid()) || fidMap.containsKey(fileBean.getTemp_fid())) {//过滤fid缓存
            change = update(fileBean);
        } else if (fileBean.isDir() && dirNameMap.containsKey(fileBean.getName()) && !TextUtils.isEmpty(fileBean.getFid())) {//过滤已存在文件夹
            change = update(fileBean);
        } else {
            if (fileBean.isUploadStatus()) {
                taskFileSet.add(fileBean);
            }
            if (fileBean.isDownloadStatus()) {
                taskDownloadSet.add(fileBean.getFid());
            }
            fileBeanList.add(fileBean);
            if (fileBean.isDir()) {
                dirCount++;
                dirNameMap.put(fileBean.getName(), fileBean);
            } else {
                fileCount++;
            }
            // A bean without a fid is indexed under its temp fid until update moves it to the real
            // fid.
            if (!TextUtils.isEmpty(fileBean.getFid())) {
                fidMap.put(fileBean.getFid(), fileBean);
            } else {
                fidMap.put(fileBean.getTemp_fid(), fileBean);
            }

            change = true;
        }
        return change;
    }

    /**
     * Sorts only when the bean was taken, but notifies the listener either way, unlike the list
     * version below.
     */
    public void add(FileBean fileBean, FileSorter fileSorter) {
        if (add(fileBean)) {
            fileSorter.sortList(fileBeanList, true);
        }
        if (onFileChangeListener != null) {
            onFileChangeListener.onChange();
        }
    }

    public void add(List<FileBean> fileBeanList, FileSorter fileSorter) {
        boolean change = false;
        for (FileBean fileBean : fileBeanList) {
            change = add(fileBean) || change;
        }
        if (change) {
            fileSorter.sortList(this.fileBeanList, true);
            if (onFileChangeListener != null) {
                onFileChangeListener.onChange();
            }
        }
    }

    /**
     * Returns null untouched only when the bean has another parent and neither of its keys is
     * indexed. Otherwise the list is searched with equals, and a hit is taken out of the list,
     * both task sets, both fidMap keys and, for a directory, dirNameMap, and the matching count is
     * lowered. The stored instance is returned, not the argument.
     */
    private FileBean delete(FileBean fileBean) {
        if (!fileBean.getParentFid().equals(parentFileBean.getFid()) && !fidMap.containsKey(fileBean.getFid()) && !fidMap.containsKey(fileBean.getTemp_fid())) {
            return null;
        }
        for (int i = 0; i < fileBeanList.size(); i++) {
            if (fileBeanList.get(i).equals(fileBean)) {
                FileBean deleteBean = fileBeanList.remove(i);
                // Both task sets are cleaned here.
                if (taskFileSet.contains(deleteBean)) {
                    taskFileSet.remove(deleteBean);
                }
                taskDownloadSet.remove(deleteBean.getFid());
                fidMap.remove(deleteBean.getFid());
                fidMap.remove(deleteBean.getTemp_fid());
                if (deleteBean.isDir()) {
                    dirNameMap.remove(deleteBean.getName());
                    dirCount--;
                } else {
                    fileCount--;
                }
                return deleteBean;
            }
        }
        return null;
    }

    /**
     * onDelete comes before onChange; nothing is reported when no bean matched.
     */
    public void deleteSingle(FileBean fileBean) {
        FileBean deleteBean = delete(fileBean);
        if (deleteBean != null) {
            if (onFileChangeListener != null) {
                onFileChangeListener.onDelete(deleteBean);
            }
            if (onFileChangeListener != null) {
                onFileChangeListener.onChange();
            }
        }
    }

    /**
     * onDelete fires once per removed bean, then onChange fires once if at least one was removed.
     */
    public void delete(List<FileBean> fileBeanList) {
        boolean change = false;
        for (FileBean fileBean : fileBeanList) {
            FileBean deleteBean = delete(fileBean);
            if (deleteBean != null) {
                change = true;
                if (onFileChangeListener != null) {
                    onFileChangeListener.onDelete(deleteBean);
                }
            }
        }
        if (change && onFileChangeListener != null) {
            onFileChangeListener.onChange();
        }
    }

    /**
     * Sorts with reverse set to true, as every sort in this class does.
     */
    public void sort(FileSorter fileSorter) {
        fileSorter.sortList(fileBeanList, true);
        if (onFileChangeListener != null) {
            onFileChangeListener.onChange();
        }
    }

    /**
     * Picks beans whose extension name classifies as image or video. Head beans are not included,
     * and a new list is built on each call.
     */
    public List<FileBean> getMediaFileList() {
        List<FileBean> mediaFileBeanList = new ArrayList<>();
        for (FileBean fileBean : fileBeanList) {
            FileClassification fileExtend = FileClassification.getFileExtend(fileBean.getExtend_name());
            if (fileExtend == FileClassification.IMAGE || fileExtend == FileClassification.VIDEO) {
                mediaFileBeanList.add(fileBean);
            }
        }
        return mediaFileBeanList;
    }

    public FileBean getParentFileBean() {
        return parentFileBean;
    }

    public void setParentFileBean(FileBean parentFileBean) {
        this.parentFileBean = parentFileBean;
    }

    public List<FileBean> getHeadFileList() {
        return headFileList;
    }

    public void setHeadFileList(List<FileBean> headFileList) {
        this.headFileList = headFileList;
    }

    /**
     * Returns the live list that add, delete and sort change in place.
     */
    public List<FileBean> getFileBeanList() {
        return fileBeanList;
    }

    /**
     * Clears and rebuilds the indexes from the new list. As in add, a bean is keyed by its fid
     * once it has one. The head list adds to the counts, for example 3 directories plus 5 files listed, and 1
     * directory in the head list, gives dirCount 4 and fileCount 5.
     */
    public void setFileBeanList(List<FileBean> fileBeanList) {
        this.fileCount = 0;
        this.dirCount = 0;
        fidMap.clear();
        dirNameMap.clear();
        for (FileBean fb : fileBeanList) {
            if (fb.isDir()) {
                dirNameMap.put(fb.getName(), fb);
                dirCount++;
            }
            if (!TextUtils.isEmpty(fb.getFid())) {
                fidMap.put(fb.getFid(), fb);
            } else {//有短cacheId
                fidMap.put(fb.getTemp_fid(), fb);
            }
        }
        // fileCount is the listed beans minus directories, taken before the head beans are counted
        // on.
        this.fileCount = fileBeanList.size() - dirCount;
        for (FileBean fb : headFileList) {
            if (fb.isDir()) {
                dirCount++;
            } else {
                fileCount++;
            }
        }
        // The caller's list itself is kept, so later add, delete and sort change it. It must be
        // assigned before initTaskFileSet, which walks this.fileBeanList.
        this.fileBeanList = fileBeanList;
        initTaskFileSet();
        if (onFileChangeListener != null) {
            onFileChangeListener.onChange();
        }
    }

    public void setOnFileChangeListener(OnFileChangeListener onFileChangeListener) {
        this.onFileChangeListener = onFileChangeListener;
    }

    public int getFileCount() {
        return fileCount;
    }

    public int getDirCount() {
        return dirCount;
    }

    /**
     * Listed beans minus uploading beans minus downloading fids. For example, 10 listed, 2
     * uploading and 1 downloading gives 7.
     */
    public int getOperableFileCount() {
        return fileBeanList.size() - taskFileSet.size() - taskDownloadSet.size();
    }

    /**
     * Returns 0 both for the first bean and for a bean that is not listed.
     */
    public int findFilePosition(FileBean fileBean) {
        for (int i = 0; i < this.fileBeanList.size(); i++) {
            if (fileBean.equals(this.fileBeanList.get(i))) {
                return i;
            }
        }
        return 0;
    }
}
