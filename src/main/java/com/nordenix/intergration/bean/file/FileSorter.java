/*
 * Offers three orderings for remote file beans, each pairing a display label with a comparator.
 * sortList always puts directories before files. It applies the comparator only between two
 * directories or two files, negating it when reverse is set.
 */
package com.nordenix.intergration.bean.file;

import java.text.Collator;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

public enum FileSorter {
    NAME("名称", new Comparator<FileBean>() {
        @Override
        public int compare(FileBean o1, FileBean o2) {
            return compareByName(o1, o2);
        }

        // Compares o2 to o1 with a Chinese-locale collator, so this order is descending by itself.
        // With reverse true, as FileListBean always passes, names end up ascending.
        public int compareByName(FileBean o1, FileBean o2) {
            Collator comparator = Collator.getInstance(Locale.CHINA);
            return comparator.compare(o2.getName(), o1.getName());
        }
    }),
    MODIFY_TIME("修改时间", new Comparator<FileBean>() {
        @Override
        public int compare(FileBean o1, FileBean o2) {
            return compareByModifyTime(o1, o2);
        }

        // Returns only the sign of the time difference, since a long difference cannot be returned
        // as an int directly.
        public int compareByModifyTime(FileBean o1, FileBean o2) {
            long diff = o1.getmTime() - o2.getmTime();
            if (diff > 0)
                return 1;
            else if (diff < 0)
                return -1;
            return 0;
        }
    }),
    SIZE("大小", new Comparator<FileBean>() {
        @Override
        public int compare(FileBean o1, FileBean o2) {
            return compareBySize(o1, o2);
        }

        // Directories are ordered by name in reverse, with plain String order rather than the
        // collator. sortList reaches this branch only with two directories, because mixed pairs
        // are settled first.
        public int compareBySize(FileBean o1, FileBean o2) {
            if (o1.isDir()) {
                return o2.getName().compareTo(o1.getName());
            } else {
                long diff = (o1.getSize() - o2.getSize());
                if (diff > 0)
                    return 1;
                else if (diff < 0)
                    return -1;
                return 0;
            }
        }
    });

    private String name;
    private Comparator<FileBean> comparator;

    FileSorter(String name, Comparator<FileBean> comparator) {
        this.name = name;
        this.comparator = comparator;
    }

    public String getName() {
        return name;
    }

    public void sortList(List<FileBean> fileBeanList, final boolean reverse) {

        Collections.sort(fileBeanList, new Comparator<FileBean>() {
            @Override
            public int compare(FileBean o1, FileBean o2) {
                return compareDirsFirst(o1, o2);
            }

            public int compareDirsFirst(FileBean o1, FileBean o2) {
                if (o1.isDir() && (!o2.isDir())) {
                    return -1;
                } else if ((!o1.isDir()) && o2.isDir()) {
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
