/*
 * Wraps one letter string, set at construction and publicly writable, used as the label of a
 * group.
 */
package com.nordenix.intergration.common.sidebar.sections;

import android.support.annotation.NonNull;

/**
 * Description: 支持的分组类
 */
public class EasySection {
    public String letter;

    public EasySection(@NonNull String letter) {
        this.letter = letter;
    }
}
