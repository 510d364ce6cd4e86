/*
 * Flattens several BoxSettingConstruct groups into one row list. The first row of each group gets
 * that group's header height as top padding, and the last row gets its footer height as bottom
 * padding.
 */
package com.nordenix.intergration.module.drawer;

import java.util.ArrayList;
import java.util.List;

public class BoxSettingGroupConstruct {
    private List<BoxSettingListView.ItemData> dataList;
    private List<BoxSettingConstruct> constructs;

    public BoxSettingGroupConstruct(List<BoxSettingConstruct> constructList) {
        constructs = constructList;
        dataList = new ArrayList<>();
        modifyConstructs();
    }

    public void setConstructsData(List<BoxSettingConstruct> constructList) {
        constructs = constructList;
        // Needed because modifyConstructs appends to dataList; without it, rows from the previous
        // groups would remain.
        dataList.clear();
        modifyConstructs();
    }

    private void modifyConstructs() {
        for (int i = 0; i < constructs.size(); i++) {
            BoxSettingConstruct construct = constructs.get(i);
            modifyConstructsParts(construct);
        }

    }

    private void modifyConstructsParts(BoxSettingConstruct construct) {
        for (int i = 0; i < construct.getParts().size(); i++) {
            BoxSettingListView.ItemData data = construct.getParts().get(i);
            // The first row may be a group's header item, and a one-row group gets both paddings.
            // The default footer height of 0 overwrites any bottomPadding already set on the last
            // row.
            if (i == 0) {
                data.topPadding = construct.getGroupCellHeaderHeight();
            }
            if (i == construct.getParts().size() - 1) {
                data.bottomPadding = construct.getGroupCellFooterHeight();
            }
            dataList.add(data);
        }
    }

    public List<BoxSettingListView.ItemData> getDataList() {
        return dataList;
    }
}
