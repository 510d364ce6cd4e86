/*
 * Grid adapter that shows photos as PhotoItem views and marks a tapped photo selected. Each view
 * is its own tag, so a recycled convertView is cast straight back. The tap calls setSelected on
 * the SelectAdapter base with the row's position.
 */
package com.nordenix.photo.ui.main.album.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.nordenix.photo.bean.PhotoBean;
import com.nordenix.photo.ui.common.adapter.SelectAdapter;
import com.nordenix.photo.widget.PhotoItem;

import java.util.List;

public class ChooseCoverAdapter extends SelectAdapter<PhotoBean>{

    public ChooseCoverAdapter(Context context, List<PhotoBean> photos) {
        super(context, photos);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        PhotoItem photoItem;
        if (convertView == null){
            photoItem = new PhotoItem(getContext2());
            // Storing the item as its own tag makes getTag return the same view when it is reused.
            photoItem.setTag(photoItem);
            convertView = photoItem;
        }else {
            photoItem = (PhotoItem) convertView.getTag();
        }
        photoItem.setData(getItem(position));
        // Selection is set on every bind, so a recycled view drops the state of its previous
        // photo.
        photoItem.setSelect(isSelected(position));
        photoItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setSelected(position ,true);

            }
        });
        return convertView;
    }

}
