/*
 * Keeps the entries of one folder in memory for a list screen and keeps them in step with server
 * and transfer events. Entries sit in a body list and a separate head list. Each of those is split
 * again into directories, files and photo-or-video media. The body list also feeds a set of
 * downloading fids and a set of uploading beans. Add, update, delete and mark events first check
 * that a bean belongs to the current parent folder, then change the lists, notify the listeners
 * and often re-sort through a FileSorter. setParentFileBean must be called before any event that
 * checks the parent.
 */
package com.nordenix.newversion.file.bean;

import android.text.TextUtils;

import com.nordenix.intergration.bean.file.FileBean;
import com.nordenix.library.appmodule.AppModuleFileInfo;
import com.nordenix.newversion.file.widget.FileSorter;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

public class FileListBean {
    private FileBean parentFileBean;
    //fids of the files that are currently in download status
    private HashSet<String> downloadFileBeanSet = new HashSet<>();
    /**
     * Beans with an upload in progress, held by object, so membership relies on FileBean's equals
     * and hashCode; filled by add and setFileBeanList and emptied as uploads leave upload status
     * or beans are deleted.
     */
    private HashSet<FileBean> uploadFileBeanSet = new HashSet<>();
    /**
     * Body entries, the ones that events add, update and delete; listener positions count this
     * list after the head list.
     */
    private List<FileBean> fileBeanList;
    /**
     * Entries shown before the body list; replaced only as a whole through setHeadFileList and
     * never touched by events.
     */
    private List<FileBean> headFileList;
    /**
     * The six lists below split the head and body entries: each bean goes into either the dir or
     * the file list, and photos and videos also go into the media list, so one bean can sit in two
     * lists.
     */
    private List<FileBean> mediaListHead = new ArrayList<>();
    private List<FileBean> fileListHead = new ArrayList<>();
    private List<FileBean> dirListHead = new ArrayList<>();
    private List<FileBean> mediaList = new ArrayList<>();
    private List<FileBean> fileList = new ArrayList<>();
    private List<FileBean> dirList = new ArrayList<>();

    /**
     * One-way flag: setIsShareRoot can turn it on but nothing turns it off.
     */
    private boolean isShareRoot = false;

    //the paging state
    private boolean hasNext = true;
    /**
     * Only stored and returned here; the class never reads it to decide anything.
     */
    private String nextStart = "";

    private OnFileListChangeListener fileListChangeListener;
    private OnFileCountChangeListener fileCountChangeListener;

    /**
     * Callbacks for list redraws: a whole-list change, one changed item by its position across
     * head plus body, and one removed bean.
     */
    public interface OnFileListChangeListener {
        void onFileListChange();

        void onFileItemChange(int position);

        void onFileItemDelete(FileBean bean);
    }

    /**
     * Fired whenever a single bean is added to or removed from the body list.
     */
    public interface OnFileCountChangeListener {
        public void onFileCountChange();
    }

    /**
     * Both lists start non-null so isEmpty and the head-size position offset work before any
     * setter runs.
     */
    public FileListBean() {
        this.fileBeanList = new ArrayList<>();
        this.headFileList = new ArrayList<>();
    }

    /**
     * Applies a batch of change records by update_type: 3 adds, 4 moves, 1 deletes and 2 updates,
     * each with the parent check on, and other values are skipped. The sort runs once at the end
     * even if no record changed anything.
     */
    public void updateByFileOperation(List<AppModuleFileInfo> infoList, FileSorter sorter) {
        for (AppModuleFileInfo moduleFileInfo : infoList) {
            switch (moduleFileInfo.update_type) {
                case 3:
                    this.add(new FileBean(moduleFileInfo), true);
                    break;
                case 4:
                    this.moveFileBean(moduleFileInfo);
                    break;
                case 1:
                    this.delete(new FileBean(moduleFileInfo), true);
                    break;
                case 2:
                    this.update(new FileBean(moduleFileInfo), true, true);
                    break;
            }
        }
        this.sort(sorter);
    }

    /**
     * A moved record whose new parent is the current folder is added here; otherwise it is deleted
     * from this folder's list. Needs parentFileBean to be set.
     */
    private void moveFileBean(AppModuleFileInfo moduleFileInfo) {
        if (this.getParentFileBean().getFid().equals(moduleFileInfo.parent)) {
            this.add(new FileBean(moduleFileInfo), true);
        } else {
            this.delete(new FileBean(moduleFileInfo), true);
        }
    }

    /**
     * Finds the first body entry whose fid or temp fid matches, stores the status and error, and
     * drops it from the upload set once it is no longer in upload status. The change is reported
     * at the index plus the head list size, e.g. index 2 with 3 head entries becomes position 5.
     * Head entries are not searched.
     */
    public void updateUploadStatus(String fid, int uploadStatus, String error_msg) {
        for (int i = 0; i < fileBeanList.size(); i++) {
            FileBean findFileBean = fileBeanList.get(i);
            if (checkFileBean(findFileBean, fid)) {
                findFileBean.setUpload_status(uploadStatus);
                findFileBean.setError_msg(error_msg);
                if (uploadFileBeanSet.contains(findFileBean)) {
                    if (!findFileBean.isUploadStatus()) {
                        uploadFileBeanSet.remove(findFileBean);
                    }
                }
                if (fileListChangeListener != null) {
                    fileListChangeListener.onFileItemChange(i + headFileList.size());
                }
                return;
            }
        }

    }

    /**
     * Same search and position offset as updateUploadStatus; only the progress is stored and the
     * upload set is left alone.
     */
    public void updateUpLoadProgress(String fid, int upLoadProgress) {
        for (int i = 0; i < fileBeanList.size(); i++) {
            FileBean findFileBean = fileBeanList.get(i);
            if (checkFileBean(findFileBean, fid)) {
                findFileBean.setUpload_progress(upLoadProgress);
                if (fileListChangeListener != null) {
                    fileListChangeListener.onFileItemChange(i + headFileList.size());
                }
                return;
            }
        }
    }

    /**
     * Stores channel and progress on the matching body entry; the download fid set is only
     * adjusted in updateDownloadStatus.
     */
    public void updateDownloadProgress(String fid, int downloadProgress, int downloadChannel) {
        for (int i = 0; i < fileBeanList.size(); i++) {
            FileBean findFileBean = fileBeanList.get(i);
            if (checkFileBean(findFileBean, fid)) {
                findFileBean.setDownloadChannel(downloadChannel);
                findFileBean.setDownload_progress(downloadProgress);
                if (fileListChangeListener != null) {
                    fileListChangeListener.onFileItemChange(i + headFileList.size());
                }
                return;
            }
        }
    }

    /**
     * After storing status, error and offline value, refreshes the download fid set so it follows
     * the entry's new download status.
     */
    public void updateDownloadStatus(String fid, int downloadStatus, int offline, String error_msg) {
        for (int i = 0; i < fileBeanList.size(); i++) {
            FileBean findFileBean = fileBeanList.get(i);
            if (checkFileBean(findFileBean, fid)) {
                findFileBean.setDownload_status(downloadStatus);
                findFileBean.setError_msg(error_msg);
                findFileBean.setOffline(offline);
                refreshDownloadTaskSet(findFileBean);
                if (fileListChangeListener != null) {
                    fileListChangeListener.onFileItemChange(i + headFileList.size());
                }
                return;
            }
        }
    }

    /**
     * Makes the fid's membership match isDownloadStatus: a fid in the set is removed once the bean
     * stops downloading, and a missing fid is added while it is downloading. Both checks run, so
     * one call settles either direction.
     */
    private void refreshDownloadTaskSet(FileBean fileBean) {
        if (downloadFileBeanSet.contains(fileBean.getFid())) {
            if (!fileBean.isDownloadStatus()) {
                downloadFileBeanSet.remove(fileBean.getFid());
            }
        }
        if (!downloadFileBeanSet.contains(fileBean.getFid())) {
            if (fileBean.isDownloadStatus()) {
                downloadFileBeanSet.add(fileBean.getFid());
            }
        }
    }

    /**
     * An empty fid never matches; otherwise a bean matches when its fid or its temp fid equals the
     * given one, so entries can be found by either id.
     */
    private boolean checkFileBean(FileBean fileBean, String fid) {
        if (TextUtils.isEmpty(fid)) {
            return false;
        }
        if ((!TextUtils.isEmpty(fileBean.getFid()) && fileBean.getFid().equals(fid)) || (!TextUtils.isEmpty(fileBean.getTemp_fid()) && fileBean.getTemp_fid().equals(fid))) {
            return true;
        }
        return false;
    }

    public void update(List<FileBean> fileBeanList, FileSorter sorter) {
        this.update(fileBeanList, sorter, true);
    }

    /**
     * Sorts once, and only if at least one bean was merged or added; e.g. three beans of which two
     * belong to another parent give one update and one sort.
     */
    public void update(List<FileBean> fileBeanList, FileSorter sorter, boolean checkParent) {
        boolean needSort = false;
        for (FileBean fileBean : fileBeanList) {
            if (this.update(fileBean, checkParent, true)) {
                needSort = true;
            }
        }
        if (needSort)
            this.sort(sorter);
    }

    public void update(FileBean fileBean, FileSorter sorter) {
        this.update(fileBean, sorter, true, true);
    }

    /**
     * With addIfNotExist false the call only updates: a bean not already present is ignored and no
     * sort happens.
     */
    public void update(FileBean fileBean, FileSorter sorter, boolean checkParent, boolean addIfNotExist) {
        if (this.update(fileBean, checkParent, addIfNotExist))
            this.sort(sorter);
    }

    public void update(String previousFid, FileBean infoBean, FileSorter sorter) {
        this.update(previousFid, infoBean, sorter, true);
    }

    /**
     * replace the entry that has the previous fid with the new file info
     *
     * @param previousFid previousId
     * @param infoBean    newFileInfoBean
     * @param sorter      sorter
     */
    public void update(String previousFid, FileBean infoBean, FileSorter sorter, boolean checkParent) {
        // Sorts only when the private update merged or added an entry.
        if (this.update(previousFid, infoBean, checkParent))
            this.sort(sorter);
    }

    /**
     * Looks up the equal body entry and copies its marked flag and mark time. Only if one of them
     * changed does it merge the bean, and the re-sort runs only when the sorter's name equals
     * MARK_TIME's. With no equal entry nothing happens.
     */
    public void updateMark(FileBean fileBean, FileSorter sorter, boolean checkParent) {
        for (FileBean existFileBean : getFileBeanList()) {
            if (fileBean.equals(existFileBean)) {
                boolean isModify = false;
                if (existFileBean.isMarked() != fileBean.isMarked()) {
                    existFileBean.setMarked(fileBean.isMarked());
                    isModify = true;
                }
                if (existFileBean.getMarkTime() != fileBean.getMarkTime()) {
                    existFileBean.setMarkTime(fileBean.getMarkTime());
                    isModify = true;
                }
                if (isModify) {
                    // This call also fires onFileListChange, so the list redraws even when no sort
                    // follows.
                    if (update(existFileBean, checkParent, true))
                        if (sorter.getName().equals(FileSorter.MARK_TIME.toString()))
                            this.sort(sorter);
                }
                return;
            }
        }
    }

    public void updateMark(FileBean fileBean, FileSorter sorter) {
        updateMark(fileBean, sorter, true);
    }

    /**
     * Same pattern as updateMark, using operation time and latest operation type, with a re-sort
     * only for the OPERATION_TIME sorter.
     */
    public void updateDate(FileBean fileBean, FileSorter sorter, boolean checkParent) {
        for (FileBean existFileBean : getFileBeanList()) {
            if (fileBean.equals(existFileBean)) {
                boolean isModify = false;
                if (existFileBean.getOperationTime() != fileBean.getOperationTime()) {
                    existFileBean.setOperationTime(fileBean.getOperationTime());
                    isModify = true;
                }
                if (existFileBean.getLatestOperationType() != fileBean.getLatestOperationType()) {
                    existFileBean.setLatestOperationType(fileBean.getLatestOperationType());
                    isModify = true;
                }
                if (isModify) {
                    if (update(existFileBean, checkParent, true))
                        if (sorter.getName().equals(FileSorter.OPERATION_TIME.toString()))
                            this.sort(sorter);
                }
                return;
            }
        }
    }

    public void updateDate(FileBean fileBean, FileSorter sorter) {
        updateDate(fileBean, sorter, true);
    }

    /**
     * An existing equal entry gets its mark fields copied and is merged and sorted without adding;
     * a bean not in the list goes through the parent-checked add, which sorts on success.
     */
    public void addMark(FileBean fileBean, FileSorter sorter, boolean checkParent) {
        for (FileBean existFileBean : getFileBeanList()) {
            if (fileBean.equals(existFileBean)) {
                boolean isModify = false;
                if (existFileBean.isMarked() != fileBean.isMarked()) {
                    existFileBean.setMarked(fileBean.isMarked());
                    isModify = true;
                }
                if (existFileBean.getMarkTime() != fileBean.getMarkTime()) {
                    existFileBean.setMarkTime(fileBean.getMarkTime());
                    isModify = true;
                }
                if (isModify) {
                    // addIfNotExist is false because the bean is known to be present.
                    update(existFileBean, sorter, checkParent, false);
                }
                return;
            }
        }
        add(fileBean, sorter, checkParent);
    }

    /**
     * Copies the mark fields unconditionally, then deletes the entry if it is no longer marked, or
     * merges and sorts it if it is still marked. A bean not in the list is ignored.
     */
    public void deleteMark(FileBean fileBean, FileSorter sorter, boolean checkParent) {
        for (FileBean existFileBean : getFileBeanList()) {
            if (fileBean.equals(existFileBean)) {
                existFileBean.setMarked(fileBean.isMarked());
                existFileBean.setMarkTime(fileBean.getMarkTime());
                // delete does not sort; removing an entry leaves the rest in order.
                if (!existFileBean.isMarked())
                    delete(existFileBean, checkParent);
                else
                    update(existFileBean, sorter, checkParent, false);
                return;
            }
        }
    }

    /**
     * Matches the old entry by fid only, not temp fid, and merges the new info into it in place,
     * keeping the entry object. When no entry has that fid the new bean is added instead.
     * previousFid must not be null.
     */
    private boolean update(String previousFid, FileBean infoBean, boolean checkParent) {
        if (checkParent && !infoBean.getParentFid().equals(parentFileBean.getFid()))
            return false;
        if (TextUtils.isEmpty(infoBean.getTemp_fid()) && TextUtils.isEmpty(infoBean.getFid()))
            return false;
        // Runs before the search, so the download fid set follows the new info whether it ends up
        // merged or added.
        refreshDownloadTaskSet(infoBean);
        for (int i = 0; i < fileBeanList.size(); i++) {
            if (previousFid.equals(fileBeanList.get(i).getFid())) {
                fileBeanList.get(i).updateFromFileBean(infoBean);
                if (fileListChangeListener != null)
                    fileListChangeListener.onFileListChange();
                return true;
            }
        }
        //if not found
        return add(infoBean, checkParent);
    }

    /**
     * Same checks as above, but the existing entry is found by FileBean.equals rather than by fid.
     * Returns true when an entry was merged or added, which callers use to decide whether to sort.
     */
    private boolean update(FileBean fileBean, boolean checkParent, boolean addIfNotExist) {
        if (checkParent && !fileBean.getParentFid().equals(parentFileBean.getFid()))
            // the fileBean's parentId is not equal parentFileBean's Fid, do not update
            return false;
        if (TextUtils.isEmpty(fileBean.getTemp_fid()) && TextUtils.isEmpty(fileBean.getFid()))
            // if fid and temp_id are null, return the method
            return false;
        refreshDownloadTaskSet(fileBean);
        for (int i = 0; i < fileBeanList.size(); i++) {
            if (fileBeanList.get(i).equals(fileBean)) {
                fileBeanList.get(i).updateFromFileBean(fileBean);
                if (fileListChangeListener != null)
                    fileListChangeListener.onFileListChange();
                return true;
            }
        }
        //if not found
        if (addIfNotExist)
            return add(fileBean, checkParent);
        return false;
    }

    public void delete(List<FileBean> fileBeanList) {
        this.delete(fileBeanList, true);
    }

    /**
     * Each removed bean already fires its own delete and count callbacks; one extra
     * onFileListChange follows if at least one was removed. No sort is needed because removal
     * keeps order.
     */
    public void delete(List<FileBean> fileBeanList, boolean checkParent) {
        boolean deleteFlag = false;
        for (FileBean fileBean : fileBeanList) {
            if (delete(fileBean, checkParent)) {
                deleteFlag = true;
            }
        }
        if (deleteFlag)
            if (fileListChangeListener != null)
                fileListChangeListener.onFileListChange();
    }

    /**
     * Unlike add and update, the parent check is skipped when the bean's parent fid is empty, so a
     * bean with no parent information can still be removed. Only the first equal entry is removed.
     */
    public boolean delete(FileBean infoBean, boolean checkParent) {
        if (checkParent && !infoBean.getParentFid().isEmpty() && !infoBean.getParentFid().equals(parentFileBean.getFid()))
            //the infoBean's parentId is not equal parentFileBean's Fid, do not delete
            return false;
        if (TextUtils.isEmpty(infoBean.getTemp_fid()) && TextUtils.isEmpty(infoBean.getFid()))
            //if fid and temp_id are null, return the method
            return false;
        for (int i = 0; i < fileBeanList.size(); i++) {
            FileBean fileBean = fileBeanList.get(i);
            if (fileBean.equals(infoBean)) {
                // Removes by index from the body list, then by equals from the dir or file list
                // and from the media list, so every derived view drops the bean.
                fileBeanList.remove(i);
                if (fileBean.isDir())
                    dirList.remove(fileBean);
                else
                    fileList.remove(fileBean);
                if (fileBean.isPhoto() || fileBean.isVideo())
                    mediaList.remove(fileBean);
                if (uploadFileBeanSet.contains(fileBean)) {
                    uploadFileBeanSet.remove(fileBean);
                }
                // The item delete is reported before the count change.
                if (fileListChangeListener != null)
                    fileListChangeListener.onFileItemDelete(fileBean);
                if (fileCountChangeListener != null)
                    fileCountChangeListener.onFileCountChange();
                return true;
            }
        }
        return false;

    }

    public void add(List<FileBean> fileBeanList, FileSorter sorter) {
        this.add(fileBeanList, sorter, true);
    }

    /**
     * Sorts only when at least one bean was added.
     */
    public void add(List<FileBean> fileBeanList, FileSorter sorter, boolean checkParent) {
        boolean sortFlag = false;
        for (FileBean fileBean : fileBeanList) {
            if (add(fileBean, checkParent)) {
                sortFlag = true;
            }
        }
        if (sortFlag)
            this.sort(sorter);
    }

    public void add(FileBean infoBean, FileSorter sorter) {
        this.add(infoBean, sorter, true);
    }

    public void add(FileBean infoBean, FileSorter sorter, boolean checkParent) {
        if (add(infoBean, checkParent))
            this.sort(sorter);
    }

    /**
     * Appends one bean to the end of the body list, rejecting other parents, beans without any id
     * and beans equal to an existing entry (a linear scan). Callers sort afterwards; here only the
     * count listener fires.
     */
    private boolean add(FileBean infoBean, boolean checkParent) {
        if (checkParent && !infoBean.getParentFid().equals(parentFileBean.getFid()))
            //the infoBean's parentId is not equal parentFileBean's Fid, do not add
            return false;
        if (TextUtils.isEmpty(infoBean.getFid()) && TextUtils.isEmpty(infoBean.getTemp_fid()))
            //if fid and temp_id are null, return the method
            return false;
        for (FileBean existing : fileBeanList) {
            if (infoBean.equals(existing))
                return false;
        }
        // Files the bean into the derived views: the upload set if uploading, the dir or file
        // list, and the media list for photos and videos.
        if (infoBean.isUploadStatus()) {
            uploadFileBeanSet.add(infoBean);
        }
        if (infoBean.isDir())
            dirList.add(infoBean);
        else
            fileList.add(infoBean);
        if (infoBean.isPhoto() || infoBean.isVideo())
            mediaList.add(infoBean);
        fileBeanList.add(infoBean);
        if (fileCountChangeListener != null) {
            fileCountChangeListener.onFileCountChange();
        }
        return true;
    }

    public void append(List<FileBean> fileBeanList, FileSorter sorter) {
        this.append(fileBeanList, sorter, true);
    }

    /**
     * Each bean goes through add, which also puts photos and videos into mediaList and refuses
     * duplicates.
     */
    public void append(List<FileBean> fileBeanList, FileSorter sorter, boolean checkParent) {
        // Unlike add with a list, this sorts even when every bean was rejected.
        for (FileBean fileBean : fileBeanList) {
            add(fileBean, checkParent);
        }
        this.sort(sorter);
    }

    /**
     * Reorders the body list and the two media lists, then tells the list listener; the dir, file
     * and head lists keep their insertion order.
     */
    public void sort(FileSorter sorter) {
        sorter.sortList(this.fileBeanList);
        sorter.sortList(this.mediaListHead);
        sorter.sortList(this.mediaList);
        if (fileListChangeListener != null)
            fileListChangeListener.onFileListChange();
    }


    /**
     * Keeps the caller's list object as the body list, so later changes on either side reach the
     * same list. The derived lists and both sets are cleared and rebuilt from it, with no sort and
     * no notification. A null list is ignored and the old state stays.
     */
    public void setFileBeanList(List<FileBean> fileBeanList) {
        if (fileBeanList == null)
            return;
        this.fileBeanList = fileBeanList;
        downloadFileBeanSet.clear();
        uploadFileBeanSet.clear();
        mediaList.clear();
        fileList.clear();
        dirList.clear();
        for (FileBean fileBean : fileBeanList) {
            if (fileBean.isDir())
                dirList.add(fileBean);
            else
                fileList.add(fileBean);
            if (fileBean.isPhoto() || fileBean.isVideo())
                mediaList.add(fileBean);
            if (fileBean.isDownloadStatus())
                downloadFileBeanSet.add(fileBean.getFid());
            if (fileBean.isUploadStatus())
                uploadFileBeanSet.add(fileBean);
        }
    }

    /**
     * Clears only the head views, then refills them from the new head list; a null argument leaves
     * everything as it was.
     */
    public void setHeadFileList(List<FileBean> headFileList) {
        if (headFileList == null)
            return;
        if (this.headFileList != null) {
            //clear the last headList data
            this.dirListHead.clear();
            this.fileListHead.clear();
            this.mediaListHead.clear();
        }
        this.headFileList = headFileList;
        for (FileBean fileBean : headFileList) {
            if (fileBean.isDir())
                dirListHead.add(fileBean);
            else
                fileListHead.add(fileBean);
            if (fileBean.isPhoto() || fileBean.isVideo())
                mediaListHead.add(fileBean);
        }
    }

    /**
     * Null is ignored, so once set the parent can be replaced but not cleared.
     */
    public void setParentFileBean(FileBean parentFileBean) {
        if (parentFileBean != null)
            this.parentFileBean = parentFileBean;
    }

    public List<FileBean> getFileBeanList() {
        return fileBeanList;
    }

    public List<FileBean> getHeadFileList() {
        return headFileList;
    }

    /**
     * Builds a new list on each call, head media first, then body media; e.g. two head photos and
     * three body videos give five entries with the head ones in front.
     */
    public List<FileBean> getMediaFileList() {
        List<FileBean> list = new ArrayList<>();
        list.addAll(mediaListHead);
        list.addAll(mediaList);
        return list;
    }

    /**
     * Same head-then-body order, built fresh on each call.
     */
    public List<FileBean> getFileList() {
        List<FileBean> list = new ArrayList<>();
        list.addAll(fileListHead);
        list.addAll(fileList);
        return list;
    }

    public List<FileBean> getDirList() {
        List<FileBean> list = new ArrayList<>();
        list.addAll(dirListHead);
        list.addAll(dirList);
        return list;
    }

    public FileBean getParentFileBean() {
        return parentFileBean;
    }

    /**
     * Counts only body entries; head entries are not included.
     */
    public int getOperableFileCount() {
        return fileBeanList.size();
    }


    //not equal getFileBeanList().isEmpty()
    public boolean isEmpty() {
        // Requires both the body and the head list to be empty.
        return fileBeanList.isEmpty() && headFileList.isEmpty();
    }

    public boolean hasNext() {
        return hasNext;
    }

    public String getNextStart() {
        return nextStart;
    }

    public boolean isShareRoot() {
        return isShareRoot;
    }

    public void setHasNext(boolean hasNext) {
        this.hasNext = hasNext;
    }

    public void setNextStart(String nextStart) {
        this.nextStart = nextStart;
    }

    public void setIsShareRoot() {
        this.isShareRoot = true;
    }

    /**
     * Returns the index within the body list only, without the head offset that listener positions
     * use, or -1 when no entry is equal.
     */
    public int findFilePosition(FileBean fileBean) {
        for (int i = 0; i < fileBeanList.size(); i++) {
            if (fileBean.equals(fileBeanList.get(i))) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Setting null stops notifications; every use of either listener checks for null first.
     */
    public void setFileListChangeListener(OnFileListChangeListener fileListChangeListener) {
        this.fileListChangeListener = fileListChangeListener;
    }

    public void setOnFileCountChangeListener(OnFileCountChangeListener fileCountChangeListener) {
        this.fileCountChangeListener = fileCountChangeListener;
    }
}
