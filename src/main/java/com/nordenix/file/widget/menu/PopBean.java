/*
 * Describes one grouped-menu row: its GroupedItemEnum action and whether it shows a switch, is
 * initially checked and draws a divider; GroupedListAdapter reads all four, and nothing here can
 * change them after construction.
 */
package com.nordenix.file.widget.menu;

/**
 * Description 分组式PopWindow的Item(Bean)
 */

public class PopBean {
    private GroupedItemEnum item;
    private boolean switchable = false;
    private boolean showDivider = false;
    private boolean checked = false;

    public PopBean(GroupedItemEnum item, boolean switchable, boolean checked, boolean showDivider) {
        this.item = item;
        this.showDivider = showDivider;
        this.switchable = switchable;
        this.checked = checked;
    }

    /**
     * Builds a plain clickable row: switchable is false and checked keeps its default of false.
     */
    public PopBean(GroupedItemEnum item, boolean showDivider) {
        this.item = item;
        this.showDivider = showDivider;
        this.switchable = false;
    }

    /**
     * Leaves item null, and the adapter dereferences item when it binds a row.
     */
    public PopBean() {
    }

    public boolean isSwitchable() {
        return switchable;
    }

    public boolean isShowDivider() {
        return showDivider;
    }

    public GroupedItemEnum getItem() {
        return item;
    }

    public boolean isChecked() {
        return checked;
    }
}
