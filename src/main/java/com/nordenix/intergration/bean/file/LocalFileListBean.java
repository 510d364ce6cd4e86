/*
 * Holds a local folder listing and counts its entries that are not directories. init stores the
 * given list, sorts it in place with a LocalFileSorter, then counts it. The nested enum mirrors
 * the remote sorter but reads names, times and sizes from each bean's File.
 */
package com.nordenix.intergration.bean.file;

import java.text.Collator;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

public class LocalFileListBean {
    /**
     * init adds to this count rather than resetting it, so it keeps the constructor's value or an
     * earlier init's count.
     */
    private int fileNum;
    private List<LocalFileBean> localFileBeanList;
    public LocalFileListBean() {
    }

    public LocalFileListBean(int fileNum, List<LocalFileBean> localFileBeanList) {
        this.fileNum = fileNum;
        this.localFileBeanList = localFileBeanList;
    }

    /**
     * The caller's list is stored and sorted in place, so the caller sees the new order too.
     */
    public void init(List<LocalFileBean> localFileBeanList, LocalFileSorter localFileSorter, boolean reverse) {
        this.localFileBeanList = localFileBeanList;
        localFileSorter.sortList(localFileBeanList, reverse);
        for (LocalFileBean localFileBean : localFileBeanList) {
            // Anything that is not a directory is counted, including a missing path, for which
            // isDirectory is false.
            if (!localFileBean.getFile().isDirectory()) {
                fileNum++;
            }
        }
    }

    public int getFileNum() {
        return fileNum;
    }

    public List<LocalFileBean> getLocalFileBeanList() {
        return localFileBeanList;
    }

    public enum LocalFileSorter {
        NAME("名称", new Comparator<LocalFileBean>() {
            @Override
            public int compare(LocalFileBean o1, LocalFileBean o2) {
                return compareByName(o1, o2);
            }

            // Unlike the remote NAME order, this compares o1 to o2, so names are ascending when
            // reverse is false.
            public int compareByName(LocalFileBean o1, LocalFileBean o2) {
                Collator comparator = Collator.getInstance(Locale.CHINA);
                return comparator.compare(o1.getFile().getName(), o2.getFile().getName());
            }
        }),
        MODIFY_TIME("修改时间", new Comparator<LocalFileBean>() {
            @Override
            public int compare(LocalFileBean o1, LocalFileBean o2) {
                return compareByModifyTime(o1, o2);
            }

            public int compareByModifyTime(LocalFileBean o1, LocalFileBean o2) {
                // Returns the sign of the difference in lastModified, which is 0 for a missing
                // file.
                long diff = o1.getFile().lastModified() - o2.getFile().lastModified();
                if (diff > 0)
                    return 1;
                else if (diff < 0)
                    return -1;
                return 0;
            }
        }),
        SIZE("大小", new Comparator<LocalFileBean>() {
            @Override
            public int compare(LocalFileBean o1, LocalFileBean o2) {
                return compareBySize(o1, o2);
            }

            public int compareBySize(LocalFileBean o1, LocalFileBean o2) {
                // Directories compare by name in reverse with plain String order; files compare by
                // the sign of their File.length difference.
                if (o1.getFile().isDirectory()) {
                    return o2.getFile().getName().compareTo(o1.getFile().getName());
                } else {
                    long diff = (o1.getFile().length() - o2.getFile().length());
                    if (diff > 0)
                        return 1;
                    else if (diff < 0)
                        return -1;
                    return 0;
                }
            }
        });

        private String name;
        private Comparator<LocalFileBean> comparator;

        LocalFileSorter(String name, Comparator<LocalFileBean> comparator) {
            this.name = name;
            this.comparator = comparator;
        }

        public String getName() {
            return name;
        }

        public void sortList(List<LocalFileBean> fileBeanList, final boolean reverse) {
            Collections.sort(fileBeanList, new Comparator<LocalFileBean>() {
                @Override
                public int compare(LocalFileBean o1, LocalFileBean o2) {
                    return compareDirsFirst(o1, o2);
                }

                public int compareDirsFirst(LocalFileBean o1, LocalFileBean o2) {
                    // Checks isDirectory against isFile, so an entry that is neither, such as a
                    // missing path, skips the directory-first rule. For example, a directory
                    // against a missing path goes straight to the comparator.
                    if (o1.getFile().isDirectory() && o2.getFile().isFile()) {
                        return -1;
                    } else if (o1.getFile().isFile() && o2.getFile().isDirectory()) {
                        return 1;
                    } else {
                        if (reverse) {
                            return -comparator.compare(o1, o2);
                        } else {
                            return comparator.compare(o1, o2);
                        }
                    }
                }
            });
        }
    }
}
