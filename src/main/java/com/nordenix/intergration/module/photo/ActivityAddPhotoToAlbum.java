/*
 * Lets the user choose an existing personal or shared album to receive a set of selected photos,
 * or go on to create a new album. onCreate reads the target type and source album from the intent,
 * builds and binds the presenter, sets up the views, and only then calls init, so that the
 * presenter's callbacks (setAlbumList, showEmpty, showList, showLoading) find the adapter and the
 * frame ready. The selected photos do not come through the intent: they arrive through the static
 * setPhotoBeanList before launch, and from there they are passed to the album-creation screen or
 * to the presenter. Tapping an album row asks the presenter to add the photos to that album's aid,
 * and tapping the list header opens album creation.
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
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.nordenix.BaseActivity;
import com.nordenix.ChainedApp;
import com.nordenix.R;
import com.nordenix.ToastUtil;
import com.nordenix.intergration.bean.photo.AlbumBean;
import com.nordenix.intergration.bean.photo.PhotoBean;
import com.nordenix.intergration.bean.photo.PhotoType;
import com.nordenix.intergration.common.PhotoImageLoader;
import com.nordenix.intergration.module.photo.presenter.PhotoAddPhotoToAlbumPresenter;
import com.nordenix.ui.CustomFrameLayout;

import java.io.Serializable;
import java.util.List;

public class ActivityAddPhotoToAlbum extends BaseActivity
        implements PhotoAddPhotoToAlbumPresenter.PhotoAddPhotoToAlbumView {

    /**
     * Sent as the "TargetType" intent extra, which is why it is Serializable.
     */
    public enum TargetType implements Serializable {
        ADD_TO_NORMAL,//添加到个人相册
        ADD_TO_SHARE,//添加到共享相册
    }

    private TargetType targetType;
    /**
     * Static, so it must be set through setPhotoBeanList before the activity starts, and it stays
     * set after the activity ends. A null or empty list only produces a toast in
     * initTopInformationView.
     */
    private static List<PhotoBean> selectedPhotoList;
    private AlbumBean fromAlbumBean;

    private LinearLayout listTopView;
    private ImageView funViewIcon;
    private TextView funViewInfo;

    private CustomFrameLayout additionCustom;
    private AlbumAdapter additionAdapter;

    private PhotoAddPhotoToAlbumPresenter addPhotoToAlbumPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.v2_activity_add_photo_to_album);
        // Both switches below read targetType, so the extra has to be present. AlbumBean is passed
        // to the presenter as given.
        targetType = (TargetType) getIntent().getSerializableExtra("TargetType");
        fromAlbumBean = (AlbumBean) getIntent().getSerializableExtra("AlbumBean");
        addPhotoToAlbumPresenter = new PhotoAddPhotoToAlbumPresenter(this, this, targetType, fromAlbumBean);
        bindPresenter(addPhotoToAlbumPresenter);
        initAddToAlbum();
        addPhotoToAlbumPresenter.init();
    }

    private void initAddToAlbum() {
        initAddToAlbumToolbar();
        initTopFunctionView();
        initAddAlbumCustom();
        initAddToAlbumList();
        initListTopView();
        initTopInformationView();
    }

    private void initAddToAlbumToolbar() {
        // Any value other than ADD_TO_SHARE gets the personal-album title.
        switch (targetType) {
            case ADD_TO_SHARE:
                initToolBar(getResources().getString(R.string.photo_photosAddToShareAlbum_chooseAlbumTypeTitle));
                break;
            default:
                initToolBar(getResources().getString(R.string.photo_photosAddToAlbum_chooseAlbumTypeTitle));
                break;
        }
    }

    private void initTopFunctionView() {
        funViewIcon = findViewById(R.id.v2_add_to_album_icon);
        funViewInfo = findViewById(R.id.v2_add_to_album_title);
    }

    private void initAddAlbumCustom() {
        additionCustom = findViewById(R.id.v2_add_to_album_custom);
        // Registers the empty, loading and list views, whose ids showEmpty, showLoading and
        // showList later pass to showForeground.
        additionCustom.setList(new int[]{R.id.v2_add_to_album_empty,
                R.id.v2_add_to_album_loading, R.id.v2_add_to_album_list});
    }

    private void initAddToAlbumList() {
        ListView listView = findViewById(R.id.v2_add_to_album_list);
        // The header is inflated against the list without being attached, then added before
        // setAdapter, an order that older ListView versions require. Because of it, item positions
        // are shifted by one.
        listTopView = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.v2_add_to_album_top_view, listView, false);
        listView.addHeaderView(listTopView);
        additionAdapter = new AlbumAdapter(ActivityAddPhotoToAlbum.this);
        listView.setAdapter(additionAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // the list header takes position 0
                addPhotoToAlbumPresenter.addPhotoToAlbum(((AlbumBean) additionAdapter.getItem(position - 1)).getAid(),
                        selectedPhotoList);
            }
        });
    }

    private void initListTopView() {
        TextView topTitle = listTopView.findViewById(R.id.v2_add_to_album_top_title);
        TextView topName = listTopView.findViewById(R.id.v2_add_to_album_top_name);
        // Both branches open album creation with NORMAL_ALBUM and hand over the same static photo
        // list. They differ only in the texts and in the FromType, which tells the next screen
        // whether the photos were headed for a personal or a shared album.
        switch (targetType) {
            case ADD_TO_NORMAL:
                topTitle.setText(getResources().getString(R.string.photo_photosAddToAlbum_tableView_addToNewAlbum));
                topName.setText(getResources().getString(R.string.photo_photosAddToAlbum_tableView_headerPersonalTip));
                listTopView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        setWillBeFinished(ActivityAddPhotoToAlbum.this.getClass());
                        ActivityCreateAlbum.setStaticPhotoBeanList(selectedPhotoList);
                        UIShowPhoto.showCreateAlbumActivity(ActivityAddPhotoToAlbum.this,
                                ActivityCreateAlbum.CreateType.NORMAL_ALBUM,
                                ActivityCreateAlbum.FromType.FROM_ADD_NORMAL);
                    }
                });
                break;
            case ADD_TO_SHARE:
                topTitle.setText(getResources().getString(R.string.photo_photosAddToAlbum_tableView_shareToNewAlbum));
                topName.setText(getResources().getString(R.string.share_albums));
                listTopView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        setWillBeFinished(ActivityAddPhotoToAlbum.this.getClass());
                        ActivityCreateAlbum.setStaticPhotoBeanList(selectedPhotoList);
                        UIShowPhoto.showCreateAlbumActivity(ActivityAddPhotoToAlbum.this,
                                ActivityCreateAlbum.CreateType.NORMAL_ALBUM,
                                ActivityCreateAlbum.FromType.FROM_ADD_SHARE);
                    }
                });
                break;
        }
    }

    private void initTopInformationView() {
        // For example, 5 selected items of which 2 are videos take the mixed branch with "3"
        // photos and "2" videos. 0 videos uses the photo-only text, and 5 videos the video-only
        // text. The first item supplies the thumbnail.
        if (selectedPhotoList != null && selectedPhotoList.size() > 0) {
            PhotoImageLoader.loadThumb200(funViewIcon, selectedPhotoList.get(0).getReqPhotoParam());
            int photoCount = selectedPhotoList.size();
            int videoCount = 0;
            for (PhotoBean bean : selectedPhotoList) {
                // equals is called on getType(), so every bean needs a non-null type.
                videoCount = bean.getType().equals(PhotoType.video) ? videoCount + 1 : videoCount;
            }
            if (videoCount == 0) {
                //全是照片
                funViewInfo.setText(String.format(getResources().getString(R.string.photo_gallery_photoAmount_photo),
                        String.valueOf(photoCount)));
            } else if (videoCount == photoCount) {
                //全是视频
                funViewInfo.setText(String.format(getResources().getString(R.string.photo_gallery_photoAmount_video),
                        String.valueOf(photoCount)));
            } else {
                //照片和视频混合
                funViewInfo.setText(String.format(getResources().getString(R.string.photo_gallery_photoAmount_photoAndVideo),
                        String.valueOf(photoCount - videoCount), String.valueOf(videoCount)));
            }
        } else {
            // The thumbnail and the count text keep their layout defaults in this case.
            ToastUtil.show(getResources().getString(R.string.photo_image_obtainFailed));
        }
    }

    public static void setPhotoBeanList(List<PhotoBean> photoBeanSelectList) {
        selectedPhotoList = photoBeanSelectList;
    }


    @Override
    public void setAlbumList(List<AlbumBean> albumBeans) {
        // Called by the presenter; showList, showEmpty or showLoading picks which registered view
        // is visible.
        additionAdapter.setAlbums(albumBeans);
    }

    @Override
    public void showEmpty() {
        additionCustom.showForeground(R.id.v2_add_to_album_empty);
    }

    @Override
    public void showList() {
        additionCustom.showForeground(R.id.v2_add_to_album_list);
    }

    @Override
    public void showLoading() {
        additionCustom.showForeground(R.id.v2_add_to_album_loading);
    }

    private static class AlbumAdapter extends BaseAdapter {
        private List<AlbumBean> albums;
        private Context context;

        AlbumAdapter(Context context) {
            this.context = context;
        }

        void setAlbums(List<AlbumBean> albums) {
            this.albums = albums;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return albums == null ? 0 : albums.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns null when no albums are set; the row click handler casts this result and
            // reads its aid.
            return albums == null ? null : albums.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            AlbumItemHolder holder;
            // A new row stores its holder in the view's tag, and a recycled row reads it back, so
            // findViewById runs only once per row view.
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.v2_add_to_album_item, parent, false);
                holder = new AlbumItemHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (AlbumItemHolder) convertView.getTag();
            }
            holder.bind(albums.get(position));
            return convertView;
        }

        private static class AlbumItemHolder {
            private ImageView image;
            private TextView title;
            private TextView info;

            AlbumItemHolder(View convertView) {
                image = convertView.findViewById(R.id.v2_add_to_album_item_image);
                title = convertView.findViewById(R.id.v2_add_to_album_item_title);
                info = convertView.findViewById(R.id.v2_add_to_album_item_info);
            }

            void bind(AlbumBean albumBean) {
                // The cover falls back to a default drawable, and the info line formats the
                // album's photo count as a string into the amount text.
                PhotoImageLoader.loadAlbumCover(image, albumBean, R.mipmap.ph_photo_default_bg);
                title.setText(albumBean.getName());
                info.setText(String.format(ChainedApp.getAppContext().getResources()
                                .getString(R.string.photo_photosAddToAlbum_tableView_photosAmount),
                        String.valueOf(albumBean.getPhoto_count())));
            }
        }
    }
}
