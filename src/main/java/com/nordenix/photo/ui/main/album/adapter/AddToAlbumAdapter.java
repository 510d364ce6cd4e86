/*
 * Adapter for one list that shows the user's albums followed by shared albums, with a section
 * title on the first row of each group. Positions 0 to albums.size()-1 map to albums, and the rest
 * map to shareAlbums offset by albums.size(). A click hands that row's bean to the listener set
 * through setAlbumClickListener.
 */
package com.nordenix.photo.ui.main.album.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.nordenix.photo.bean.AlbumBean;
import com.nordenix.photo.bean.ShareAlbumBean;
import com.nordenix.photo.ui.main.album.panel.AddToAlbumItemPanel;

import java.util.List;

public class AddToAlbumAdapter extends BaseAdapter{

    private Context context;
    private List<AlbumBean> albums;
    private List<ShareAlbumBean> shareAlbums;
    OnAlbumClickListener albumClickListener;

    public AddToAlbumAdapter(Context context){
        this.context = context;
    }


    /**
     * Keeps references to the given lists and does not call notifyDataSetChanged itself.
     */
    public void setData(List<AlbumBean> albums, List<ShareAlbumBean> shareAlbums){
        this.albums = albums;
        this.shareAlbums = shareAlbums;
    }


    @Override
    public int getCount() {
        // Returns 0 until setData has supplied albums. After that the count is the sum of both
        // lists, so shareAlbums must be set as well.
        if(albums == null){
            return 0;
        }else{
            return albums.size() + shareAlbums.size();
        }
    }

    @Override
    public Object getItem(int i) {
        // Example: with 3 albums and 2 shared albums, index 4 is not below 3, so it returns
        // shareAlbums.get(4 - 3), the second shared album.
        if(i < albums.size()){
            return albums.get(i);
        }else{
            return shareAlbums.get(i - albums.size());
        }
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the id, so ids change whenever the lists change.
        return i;
    }

    @Override
    public View getView(final int i, View convertView, ViewGroup viewGroup) {
        AddToAlbumItemPanel panel;
        if(convertView == null){
            panel = new AddToAlbumItemPanel(getContext());
            convertView = panel.getContentView();
            convertView.setTag(panel);
        }else{
            panel = (AddToAlbumItemPanel) convertView.getTag();
        }

        // The shared check runs first. With no albums, index 0 equals albums.size() and gets the
        // shared title, and isAlbumHeader is false there anyway.
        if(isShareHeader(i)){
            panel.showSharedAlbumTag();
        }else if(isAlbumHeader(i)){
            panel.showAlbumTag();
        }else{
            panel.hideTag();
        }

        // The bean type picks the binding and the callback. The item is final so the listener
        // delivers this row's bean.
        final Object item = getItem(i);
        if(item instanceof AlbumBean){
            panel.bindAlbum((AlbumBean) item);
            panel.setItemClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(albumClickListener != null){
                        albumClickListener.onAlbumClick((AlbumBean) item);
                    }
                }
            });
        }else{
            panel.bindShareAlbum((ShareAlbumBean) item);
            panel.setItemClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(albumClickListener != null){
                        albumClickListener.onShareAlbumClick((ShareAlbumBean) item);
                    }
                }
            });
        }

        return convertView;
    }

    //共享相册部分的第一项
    private boolean isShareHeader(int index){
        return index == albums.size();
    }

    /**
     * Only true when albums is non-empty, so an empty album group shows no title.
     */
    private boolean isAlbumHeader(int index){
        return albums.size() > 0 && index == 0;
    }

    public interface OnAlbumClickListener{
        void onAlbumClick(AlbumBean album);
        void onShareAlbumClick(ShareAlbumBean album);
    }

    public void setAlbumClickListener(OnAlbumClickListener listener){
        this.albumClickListener = listener;
    }

    /**
     * Returns the constructor's context, which is used to build new item panels.
     */
    public Context getContext() {
        return context;
    }
}
