/*
 * Lists location albums for the user to pick from. A PhotoLocationAlbumListPresenter drives the
 * screen through the view interface this activity implements: it switches between loading, empty
 * and list states and hands over the album list. The adapter renders that list with a view holder
 * per row. Tapping a row opens that album's photos, passing the album's name.
 */
package com.nordenix.intergration.module.photo;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.nordenix.BaseActivity;
import com.nordenix.R;
import com.nordenix.intergration.bean.photo.AlbumBean;
import com.nordenix.intergration.common.PhotoImageLoader;
import com.nordenix.intergration.module.photo.presenter.PhotoLocationAlbumListPresenter;
import com.nordenix.ui.CustomFrameLayout;

import java.util.List;

public class ActivityLocationAlbumList extends BaseActivity implements PhotoLocationAlbumListPresenter.PhotoLocationAlbumListView {

    private LocationAlbumAdapter locationAdapter;
    private CustomFrameLayout locationCustom;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.v2_activity_location_album_list);
        initLocationList();
    }

    /**
     * The view callbacks use locationAdapter and locationCustom, so both are assigned before the
     * presenter is created and initialised.
     */
    private void initLocationList() {
        initToolBar("地点");
        initLocationListView();
        initLocationCustom();
        new PhotoLocationAlbumListPresenter(this).init();
    }

    private void initLocationListView() {
        ListView locationList = (ListView) findViewById(R.id.v2_location_list);
        locationAdapter = new LocationAlbumAdapter(this);
        locationList.setAdapter(locationAdapter);
        locationList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The item is looked up by position in the adapter's current list; only the album
                // name is passed to the next screen.
                AlbumBean album = (AlbumBean) locationAdapter.getItem(position);
                UIShowPhoto.showLocationAlbumPhotoActivity(ActivityLocationAlbumList.this, album.getName());
            }
        });
    }

    private void initLocationCustom() {
        locationCustom = (CustomFrameLayout) findViewById(R.id.v2_location_custom);
        // Only one of these three child views is visible at a time, and showForeground picks which one.
        locationCustom.setList(new int[]{R.id.v2_location_list, R.id.v2_location_empty, R.id.v2_location_loading});
    }

    @Override
    public void showEmpty() {
        locationCustom.showForeground(R.id.v2_location_empty);
    }

    @Override
    public void showList() {
        locationCustom.showForeground(R.id.v2_location_list);
    }

    @Override
    public void showLoading() {
        locationCustom.showForeground(R.id.v2_location_loading);
    }

    @Override
    public void setLocationListData(List<AlbumBean> albumBeen) {
        // The adapter keeps this list reference and redraws at once; passing null makes the list
        // show no rows.
        locationAdapter.setAlbums(albumBeen);
    }

    private static class LocationAlbumAdapter extends BaseAdapter {
        private Context context;
        private List<AlbumBean> albums;

        LocationAlbumAdapter(Context context) {
            this.context = context;
        }

        void setAlbums(List<AlbumBean> albums) {
            this.albums = albums;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            // A null list means no data has arrived yet; it counts as zero rows, so the ListView
            // draws nothing.
            return albums == null ? 0 : albums.size();
        }

        @Override
        public Object getItem(int i) {
            return albums == null ? null : albums.get(i);
        }

        @Override
        public long getItemId(int i) {
            // Positions double as ids; rows have no stable ids of their own.
            return i;
        }

        @Override
        public View getView(int i, View convertView, ViewGroup parent) {
            AlbumViewHolder viewHolder;
            // A row is inflated only when the ListView has none to recycle. A recycled row carries
            // its holder in its tag, so the findViewById lookups run once per row view.
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.v2_location_album_item, parent, false);
                viewHolder = new AlbumViewHolder(convertView);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (AlbumViewHolder) convertView.getTag();
            }
            AlbumBean album = (AlbumBean) getItem(i);
            viewHolder.bind(album);
            return convertView;
        }

        private static class AlbumViewHolder {
            private ImageView cover;
            private TextView title;
            private TextView info;

            AlbumViewHolder(View view) {
                cover = (ImageView) view.findViewById(R.id.v2_location_item_image);
                title = (TextView) view.findViewById(R.id.v2_location_item_title);
                info = (TextView) view.findViewById(R.id.v2_location_item_info);
            }

            /**
             * Example: an album with 12 photos shows "12张" under its name, and its cover is loaded
             * by the album name.
             */
            void bind(AlbumBean albumBean) {
                PhotoImageLoader.loadLocationAlbumCover(cover, albumBean.getName());
                title.setText(albumBean.getName());
                info.setText(albumBean.getPhoto_count() + "张");
            }
        }
    }
}
