/*
 * Lists the location albums held by the location manager in a list view and opens an album page
 * when a row is tapped. The list is read once in onCreate, so it shows only what the manager held
 * at that moment. An empty result shows a hint instead of rows. A tapped row becomes a new
 * AlbumBean carrying the location name, a photo-count note and type 2, which is passed to
 * UIShowPhoto.showAlbum. Rows are Item panels that the Adapter reuses through each convert view's
 * tag.
 */
package com.nordenix.photo.ui.main.album.panel.album;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nordenix.BaseActivity;
import com.nordenix.PanelView;
import com.nordenix.R;
import com.nordenix.BaseListAdapter;
import com.nordenix.photo.bean.AlbumBean;
import com.nordenix.newversion.core.CoreRegistry;
import com.nordenix.photo.module.core.data.bean.LocationAlbumBean;
import com.nordenix.newversion.photo.UIShowPhoto;
import com.nordenix.photo.ui.main.panel.CustomAlbumView;
import com.nordenix.ui.CustomFrameLayout;
import com.nordenix.ui.PtrRefreshView;

import java.util.ArrayList;
import java.util.List;

/**
 * 地点相册列表页
 */

public class LocationAlbumListActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    private CustomFrameLayout stateLayout;
    private PtrRefreshView refreshView;
    private RelativeLayout contentLayout;

    private Adapter adapter;
    /**
     * Starts empty so the adapter has a list when it is constructed. initViews then replaces it
     * with the manager's list, and onItemClick indexes into this field, so it must stay the same
     * list the adapter shows.
     */
    private List<LocationAlbumBean> albums = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ph_location_album_panel);
        setTitle("地点");

        initViews();
    }


    private void initViews() {
        refreshView = (PtrRefreshView) findViewById(R.id.ptr_refresh_view);

        contentLayout = (RelativeLayout) findViewById(R.id.location_photo_content);

        stateLayout = (CustomFrameLayout) findViewById(R.id.customFrameLayout);
        // stateLayout switches between the list container and contentLayout, and it shows the list
        // first.
        stateLayout.setList(new int[]{R.id.ptr_refresh_view, R.id.location_photo_content});
        stateLayout.showForeground(R.id.ptr_refresh_view);

        adapter = new Adapter(this, albums);
        refreshView.getListView().setAdapter(adapter);
        // Load-more and pull-to-refresh are both turned off, because the list is filled once from
        // the manager.
        refreshView.getListView().setPullLoadEnable(false);
        refreshView.getListView().setOnItemClickListener(this);
        refreshView.setRefreshEnable(false);
        refreshView.showList();
        albums = CoreRegistry.getCurrent().getPhotoRepository().getLocationAlbumList();
        adapter.setItems(albums);
        // An empty list shows a two-line hint in place of rows.
        if (albums.size() == 0) {
            refreshView.showNoDataView("你的照片会按拍摄地点分类", "地点分析会有少许延迟");
        } else {
            refreshView.showList();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        LocationAlbumBean locationAlbumBean = albums.get(position);

        contentLayout.removeAllViews();
        // Builds a new AlbumBean instead of passing the location bean on. For a count of 12, the
        // note reads 共 12 张照片.
        AlbumBean albumBean = new AlbumBean();
        albumBean.setName(locationAlbumBean.getName());
        albumBean.setNote("共 " + locationAlbumBean.getCount() + " 张照片");
        albumBean.setType(2);

        UIShowPhoto.showAlbum(this, albumBean);
    }

    public class Adapter extends BaseListAdapter<LocationAlbumBean> {

        public Adapter(Context context, List<LocationAlbumBean> list) {
            super(context, list);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Item item;

            // An Item is created only for a new row and stored as the view's tag; a recycled row
            // gets its Item back from the tag. Because rows are reused, bind must overwrite every
            // field it shows.
            if (convertView == null) {
                item = new Item(getContext2());
                convertView = item.getContentView();
                convertView.setTag(item);
            } else {
                item = (Item) convertView.getTag();
            }

            LocationAlbumBean locationAlbumBean = getItem(position);
            item.bind(locationAlbumBean);
            return convertView;
        }
    }

    public class Item extends PanelView {

        private CustomAlbumView albumView;
        private TextView nameText;
        private TextView noteText;

        public Item(Context context) {
            super(context);
            setContentView(R.layout.ph_location_album_panel_item);

            albumView = (CustomAlbumView) findViewById(R.id.customAlbumView);
            nameText = (TextView) findViewById(R.id.name_txt);
            noteText = (TextView) findViewById(R.id.note_txt);
        }

        public void bind(LocationAlbumBean locationAlbumBean) {
            albumView.setCover(locationAlbumBean.getCover());
            nameText.setText(locationAlbumBean.getName());
            // Shows the count followed by 张, for example 5张 for five photos.
            noteText.setText(locationAlbumBean.getCount() + "张");
        }
    }
}
