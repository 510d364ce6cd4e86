/*
 * Renders each share activity entry of an album as a DynamicItemPanel, pairing the entry with the
 * photo grid adapter that MultiGridAdapter supplies for the same position.
 */
package com.nordenix.photo.ui.main.album.share.adapter;

import android.view.View;
import android.view.ViewGroup;

import com.nordenix.photo.bean.ShareDynamicBean;
import com.nordenix.photo.ui.common.adapter.MultiGridAdapter;
import com.nordenix.photo.ui.main.album.share.panel.DynamicItemPanel;

public class DynamicAdapter extends MultiGridAdapter<ShareDynamicBean> {
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        DynamicItemPanel panel;
        // A recycled row keeps its panel in the view tag, so each panel is built once per row view
        // and only rebound afterwards.
        if (convertView == null){
            panel = new DynamicItemPanel(getContext());
            convertView = panel.getContentView();
            convertView.setTag(panel);
        }else {
            panel = (DynamicItemPanel)convertView.getTag();
        }
        panel.bind(getItemAt(position),getAdapter(position));
        return convertView;
    }
}
