package com.nordenix.common.ui;

/**
 * A count kept per label (DateSectionBean counts the photos of a day per province and city).
 */
public class ButtonStyle {
    private int count;

    public ButtonStyle(int count) {
        this.count = count;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void decrement() {
        count--;
    }
}
