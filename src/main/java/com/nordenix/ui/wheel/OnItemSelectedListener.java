/*
 * Callback that LoopView calls with the new selected index after each tap.
 */
package com.nordenix.ui.wheel;

public interface OnItemSelectedListener {
    void onItemSelected(int index);
}
