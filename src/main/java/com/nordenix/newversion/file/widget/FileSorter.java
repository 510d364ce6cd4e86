/*
 * Sort criteria for FileBean lists, each pairing a display label, a directories-first flag and a
 * base comparator. sortList wraps the base comparator: with the flag set, directories go before
 * files whatever the criterion, and the base result is negated when ascending is true. Because of
 * that negation, with ascending true NAME orders names A to Z (its base compares o2 against o1),
 * while the time and size criteria put the largest value first.
 */
package com.nordenix.newversion.file.widget;

import com.nordenix.intergration.bean.file.FileBean;

import java.text.Collator;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

public enum FileSorter {

    NAME("名称", true, new Comparator<FileBean>() {
        @Override
        public int compare(FileBean o1, FileBean o2) {
            // A Collator for the China locale orders Chinese names by that locale's collation
            // rules rather than by raw char codes.
            java.text.Collator instance = java.text.Collator.getInstance(java.util.Locale.CHINA);
            return instance.compare(o2.getName(), o1.getName());
        }
    }),
    MODIFY_TIME("修改时间", true, new Comparator<FileBean>() {
        @Override
        public int compare(FileBean o1, FileBean o2) {
            // Reduced to -1, 0 or 1 from the sign of the difference; e.g. times 500 and 200 give
            // diff 300, so 1.
            long diff = o1.getmTime() - o2.getmTime();
            int result = 0;
            if (diff > 0) {    //大于
                result = 1;
            } else if (diff < 0) {
                result = -1;
            }
            return result;
        }
    }),
    SIZE("大小", true, new Comparator<FileBean>() {
        @Override
        public int compare(FileBean o1, FileBean o2) {
            if (o1.isDir()) {
                return o2.getName().compareTo(o1.getName());
            }
            long diff = o1.getSize() - o2.getSize();
            int result = 0;
            if (diff > 0) {    //大于
                result = 1;
            } else if (diff < 0) {
                result = -1;
            }
            return result;
        }
    }),
    /**
     * The only criterion built with the flag false, so directories and files are mixed when
     * sorting by operation time.
     */
    OPERATION_TIME("操作时间", false, new Comparator<FileBean>() {
        @Override
        public int compare(FileBean o1, FileBean o2) {
            long diff = o1.getOperationTime() - o2.getOperationTime();
            int result = 0;
            if (diff > 0) {    //大于
                result = 1;
            } else if (diff < 0) {
                result = -1;
            }
            return result;
        }
    }),
    MARK_TIME("标记时间", true, new Comparator<FileBean>() {
        @Override
        public int compare(FileBean o1, FileBean o2) {
            long diff = o1.getMarkTime() - o2.getMarkTime();
            int result = 0;
            if (diff > 0) {    //大于
                result = 1;
            } else if (diff < 0) {
                result = -1;
            }
            return result;
        }
    });

    private String name;
    private Comparator<FileBean> comparator;
    private boolean isPriorDic;

    FileSorter(String name, boolean isPriorDic, Comparator<FileBean> comparator) {
        this.name = name;
        this.comparator = comparator;
        this.isPriorDic = isPriorDic;
    }

    /**
     * Shorthand for ascending = true.
     */
    public void sortList(List<FileBean> list) {
        sortList(list, true);
    }

    public void sortList(List<FileBean> list, final boolean ascending) {
        // A null list is ignored; otherwise Collections.sort reorders it in place, and the sort is
        // stable, so equal items keep their prior order.
        if (list == null) return;
        Collections.sort(list, new Comparator<FileBean>() {
            @Override
            public int compare(FileBean o1, FileBean o2) {
                if (isPriorDic) {   //优先做判断 (目录优先)
                    if (o1.isDir() && !o2.isDir()) {//目录在前
                        return -1;
                    } else if (!o1.isDir() && o2.isDir()) {
                        return 1;
                    } else {
                        return ascending ? -comparator.compare(o1, o2) : comparator.compare(o1, o2);
                    }
                } else {//没有优先判断
                    return ascending ? -comparator.compare(o1, o2) : comparator.compare(o1, o2);
                }
            }
        });
    }

    public String getName() {
        return name;
    }
}
