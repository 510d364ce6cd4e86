/*
 * A single group of settings rows. The constructor and each setter rebuild parts: the optional
 * header, then the source rows with their divider flags adjusted, then the optional footer. The
 * group header and footer heights are only stored here; BoxSettingGroupConstruct applies them as
 * padding when it flattens groups.
 */
package com.nordenix.intergration.module.drawer;

import com.nordenix.library.utils.UIUtil;

import java.util.ArrayList;
import java.util.List;

public class BoxSettingConstruct {
    private List<BoxSettingListView.ItemData> parts;
    private List<BoxSettingListView.ItemData> sourceParts;
    private BoxSettingListView.ItemData footerItemData;
    private BoxSettingListView.ItemData headerItemData;
    private int groupCellHeaderHeight;
    private int groupCellFooterHeight;

    public BoxSettingConstruct(List<BoxSettingListView.ItemData> constructParts) {
        // Defaults: 20dp of space above the group and none below it.
        groupCellHeaderHeight = UIUtil.dp2px(20.0F);
        groupCellFooterHeight = 0;
        sourceParts = constructParts;
        modifyConstructParts();
    }

    public void setConstructParts(List<BoxSettingListView.ItemData> constructParts) {
        sourceParts = constructParts;
        modifyConstructParts();
    }

    /**
     * Changes the caller's ItemData objects in place and only ever sets flags to true. Example
     * with a header and three rows: [header, r0 topLine, r1 topLine with a 20dp indent, r2 topLine
     * with a 20dp indent and bottomLine]. The header and footer are not touched, and an empty
     * source gives just the header and footer.
     */
    private void modifyConstructParts() {
        List<BoxSettingListView.ItemData> temp = new ArrayList<>();
        if (getHeaderItemData() != null) {
            temp.add(getHeaderItemData());
        }
        for (int i = 0; i < sourceParts.size(); i++) {
            BoxSettingListView.ItemData itemData = sourceParts.get(i);
            itemData.topLine = true;
            if (i != 0) {
                itemData.topLinePadding = UIUtil.dp2px(20.0F);
            }
            if (i == sourceParts.size() - 1) {
                itemData.bottomLine = true;
            }
            temp.add(itemData);
        }
        if (getFooterItemData() != null) {
            temp.add(getFooterItemData());
        }
        // Each rebuild makes a new list, so a list returned by an earlier getParts() does not see
        // later changes.
        parts = temp;
    }

    public BoxSettingListView.ItemData getFooterItemData() {
        return footerItemData;
    }

    public void setFooterItemData(BoxSettingListView.ItemData footerItemData) {
        this.footerItemData = footerItemData;
        modifyConstructParts();
    }

    public void setHeaderItemData(BoxSettingListView.ItemData headerItemData) {
        this.headerItemData = headerItemData;
        modifyConstructParts();
    }

    public BoxSettingListView.ItemData getHeaderItemData() {
        return headerItemData;
    }

    public int getGroupCellFooterHeight() {
        return groupCellFooterHeight;
    }

    /**
     * Does not rebuild parts; the new height takes effect only when a BoxSettingGroupConstruct
     * next reads it.
     */
    public void setGroupCellFooterHeight(int groupCellFooterHeight) {
        this.groupCellFooterHeight = groupCellFooterHeight;
    }

    public int getGroupCellHeaderHeight() {
        return groupCellHeaderHeight;
    }

    public void setGroupCellHeaderHeight(int groupCellHeaderHeight) {
        this.groupCellHeaderHeight = groupCellHeaderHeight;
    }

    public List<BoxSettingListView.ItemData> getParts() {
        return parts;
    }
}
