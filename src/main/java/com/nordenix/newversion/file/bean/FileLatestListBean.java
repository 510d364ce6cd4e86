/*
 * Groups file records by operation time for display. fileBeans is grouped with
 * FileLatestBean.isAtThisTime, the groups are sorted newest first by their tm, and the result is
 * flattened into objectList, where each group gives its time label string followed by its FileBean
 * entries. start and hasNext only hold paging values set by the caller.
 */
package com.nordenix.newversion.file.bean;

import com.nordenix.intergration.bean.file.FileBean;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class FileLatestListBean {
    private String start;
    private boolean hasNext;
    private List<FileBean> fileBeans = new ArrayList<>();
    private List<FileLatestBean> fileLatestBeans = new ArrayList<>();
    private List<Object> objectList = new ArrayList<>();

    public FileLatestListBean() {

    }

    public String getStart() {
        return start;
    }

    public boolean isHasNext() {
        return hasNext;
    }

    public List<FileBean> getFileBeanList() {
        return fileBeans;
    }

    public List<Object> getObjcetList() {
        return objectList;
    }

    public void setStart(String start) {
        this.start = start;
    }

    public void setHasNext(boolean hasNext) {
        this.hasNext = hasNext;
    }

    public void addFileBeanList(List<FileBean> fileBeans) {
        // A null list is replaced by the caller's list itself, which later appends then modify.
        if (this.fileBeans != null) {
            this.fileBeans.addAll(fileBeans);
        } else {
            this.fileBeans = fileBeans;
        }
        // groups are rebuilt from the whole list
        fileLatestBeans.clear();
        setBeanList();
    }

    public void setFileBeanList(List<FileBean> fileBeans) {
        // setBeanList replaces objectList anyway; clearing it here also empties the list a caller
        // got earlier from getObjcetList.
        objectList.clear();
        fileLatestBeans.clear();
        this.fileBeans = fileBeans;
        setBeanList();
    }

    private void setBeanList() {
        FileLatestBean fileLatestBean;
        // Each group's tm is the operation time of the first file that opened it, and files keep
        // their input order within a group.
        for (FileBean fileBean : fileBeans) {
            if (fileLatestBeans.size() <= 0) {
                fileLatestBean = new FileLatestBean();
                List<FileBean> fileBeanList = new ArrayList<>();
                fileBeanList.add(fileBean);
                fileLatestBean.setTm(fileBean.getOperationTime());
                fileLatestBean.setFileBeans(fileBeanList);
                fileLatestBeans.add(fileLatestBean);
            } else {
                // A file joins the first group, in creation order, whose formatted time matches.
                // If the last group does not match either, a new group is appended. For example,
                // times formatted "A", "A", "B" give two groups holding two files and one file.
                for (int i = 0; i < fileLatestBeans.size(); i++) {
                    FileLatestBean JudgeFileLatestBean = fileLatestBeans.get(i);
                    if (JudgeFileLatestBean.isAtThisTime(fileBean.getOperationTime())) {
                        JudgeFileLatestBean.add(fileBean);
                        break;
                    }
                    if (i == fileLatestBeans.size() - 1) {
                        fileLatestBean = new FileLatestBean();
                        List<FileBean> fileBeanList = new ArrayList<>();
                        fileBeanList.add(fileBean);
                        fileLatestBean.setFileBeans(fileBeanList);
                        fileLatestBean.setTm(fileBean.getOperationTime());
                        fileLatestBeans.add(fileLatestBean);
                        break;
                    }
                }
            }
        }
        // Descending by tm, so the newest group comes first. Collections.sort is stable, so groups
        // with equal tm keep their creation order.
        Collections.sort(fileLatestBeans, new Comparator() {
            @Override
            public int compare(Object o1, Object o2) {
                FileLatestBean s1 = (FileLatestBean) o1;
                FileLatestBean s2 = (FileLatestBean) o2;
                return compareByTime(s1, s2);
            }

            public int compareByTime(FileLatestBean s1, FileLatestBean s2) {
                if (s1.getTm() > s2.getTm()) {
                    return -1;
                } else if (s1.getTm() < s2.getTm()) {
                    return 1;
                } else {
                    return 0;
                }
            }
        });
        List<Object> objectsList = new ArrayList<>();
        for (FileLatestBean latestBean : fileLatestBeans) {
            objectsList.add(latestBean.getLatelyTime());
            objectsList.addAll(latestBean.getFileBeans());
        }
        // A new list is assigned, so a list returned earlier by getObjcetList does not see the
        // rebuild.
        objectList = objectsList;
    }
}
