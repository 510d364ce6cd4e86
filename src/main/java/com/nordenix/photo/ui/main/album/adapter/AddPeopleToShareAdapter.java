/*
 * List adapter that shows storage users as checkable rows and collects the app uids of the ones
 * picked. Each row reuses a cached AddPeopleItemPanel. A tap flips that row's selection in the
 * SelectAdapter base and redraws the list, and getAppuids later reads the selection back.
 */
package com.nordenix.photo.ui.main.album.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.nordenix.photo.bean.StorageUsersBean;
import com.nordenix.photo.ui.common.adapter.SelectAdapter;
import com.nordenix.photo.ui.main.album.share.panel.AddPeopleItemPanel;

import java.util.ArrayList;
import java.util.List;

public class AddPeopleToShareAdapter extends SelectAdapter<StorageUsersBean.User>{

    public AddPeopleToShareAdapter(Context context, List<StorageUsersBean.User> data) {
        super(context, data);
    }


    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        AddPeopleItemPanel panel;
        if(convertView == null){
            panel = new AddPeopleItemPanel(getContext2());
            convertView = panel.getContentView();
            // The panel is stored as the row view's tag, so a recycled convertView hands it back
            // without building the layout again.
            convertView.setTag(panel);
        }else{
            panel = (AddPeopleItemPanel) convertView.getTag();
        }

        panel.bindCheckable(getItem(position),isSelected(position));
        // A fresh listener is set on every bind because recycled panels move between positions,
        // and the captured position must be the row being drawn now.
        panel.getContentView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toggleSelected(position);
                notifyDataSetChanged();
            }
        });
        return convertView;
    }

    public ArrayList<String> getAppuids(){
        // The result of getSelectedItems is cast to ArrayList. The loop keeps its order, and an
        // empty selection gives an empty uid list.
        ArrayList<StorageUsersBean.User> selected = (ArrayList<StorageUsersBean.User>) getSelectedItems();
        ArrayList<String> uids = new ArrayList<>();
        for(StorageUsersBean.User u : selected){
            uids.add(u.getAppuid());
        }
        return uids;
    }


}
