/*
 * Lets the user choose the album that receives a batch of photos, either a normal or a shared
 * album, depending on the "TargetType" intent extra. The photos come from the static
 * selectedPhotoList, which setPhotoBeanList must fill before the activity starts. onCreate reads
 * the type, creates the presenter, builds the views, and only then calls the presenter's init. The
 * presenter responds through setAlbumList and the showEmpty, showLoading and showList callbacks.
 * Tapping an album row sends that album's aid and the photo list to the presenter, while tapping
 * the list header hands the list to the create-album screen.
 */
package com.nordenix.newversion.photo;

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
import com.nordenix.newversion.photo.presenter.PhotoAddPhotoToAlbumPresenter;
import com.nordenix.ui.CustomFrameLayout;

import java.io.Serializable;
import java.util.List;

/**
 * Activity参数：
 * 1、ActivityAddPhotoToAlbum.TargetType targetType 必传
 * <p>
 * 以下顺序执行
 * 2、setPhotoBeanList(List<PhotoBean> selectedPhotoList) 必传
 */
public class ActivityAddPhotoToAlbum extends BaseActivity implements PhotoAddPhotoToAlbumPresenter.PhotoAddPhotoToAlbumView {
    /**
     * The caller puts this in the intent under "TargetType". It selects the toolbar title, the
     * header texts and the FromType passed to the create-album screen, and both switch statements
     * on it need it to be present.
     */
    public enum TargetType implements Serializable {
        ADD_TO_NORMAL,
        ADD_TO_SHARE,
    }

    //  组件变量
    private PhotoAddPhotoToAlbumPresenter addPhotoToAlbumPresenter;

    private ImageView funViewIcon;
    private TextView funViewInfo;

    private CustomFrameLayout additionCustom;
    private AlbumListAdapter additionAdapter;

    private LinearLayout listTopView;

    //  功能变量
    private TargetType targetType;
    /**
     * This field is static, so it is shared by every instance and outlives the activity. Setting
     * it before launch is the only way the photos arrive here, and it is passed on by reference to
     * ActivityCreateAlbum.
     */
    private static List<PhotoBean> selectedPhotoList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.v3_activity_add_photo_to_album);

        // targetType is read first because the presenter constructor and several init methods
        // depend on it.
        targetType = (TargetType) getIntent().getSerializableExtra("TargetType");
        addPhotoToAlbumPresenter = new PhotoAddPhotoToAlbumPresenter(this, this, targetType);
        bindPresenter(addPhotoToAlbumPresenter);

        // The views and adapter are built before presenter.init so that any callbacks the
        // presenter makes find them in place.
        initAddToAlbum();
        addPhotoToAlbumPresenter.init();
    }

    private void initAddToAlbum() {
        initAddToAlbumToolbar();
        initTopFunctionView();
        initAddAlbumCustom();
        initAddToAlbumList();

        // This must run after initAddToAlbumList, which inflates listTopView.
        // initTopInformationView needs funViewIcon and funViewInfo from initTopFunctionView.
        initListTopView();
        initTopInformationView();
    }

    private void initAddToAlbumToolbar() {
        switch (targetType) {
            case ADD_TO_SHARE:
                this.initToolBar(getResources().getString(R.string.photo_photosAddToShareAlbum_chooseAlbumTypeTitle));
                break;
            case ADD_TO_NORMAL:
            default:
                this.initToolBar(getResources().getString(R.string.photo_photosAddToAlbum_chooseAlbumTypeTitle));
                break;
        }
    }

    private void initTopFunctionView() {
        funViewIcon = (ImageView) findViewById(R.id.v3_add_to_album_icon);
        funViewInfo = (TextView) findViewById(R.id.v3_add_to_album_title);
    }

    private void initAddAlbumCustom() {
        additionCustom = (CustomFrameLayout) findViewById(R.id.v3_add_to_album_custom);

        // These ids are the children among which showForeground switches for the empty, loading
        // and list states.
        additionCustom.setList(new int[]{
                R.id.v3_add_to_album_empty,
                R.id.v3_add_to_album_loading,
                R.id.v3_add_to_album_list
        });
    }

    private void initAddToAlbumList() {
        ListView listView = (ListView) findViewById(R.id.v3_add_to_album_list);

        // The header is inflated with the ListView as parent but not attached, so it gets list
        // layout params. addHeaderView then makes it adapter position 0.
        listTopView = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.v3_add_to_album_top_view, listView, false);
        listView.addHeaderView(listTopView);

        additionAdapter = new AlbumListAdapter(this);
        listView.setAdapter(additionAdapter);

        // position 0 is the header view, so shift by one to get the album
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // For example, tapping the first album arrives as position 1 and reads getItem(0).
                // The header itself is handled by listTopView's own click listener.
                addPhotoToAlbumPresenter.addPhotoToAlbum(((AlbumBean) additionAdapter.getItem(position - 1)).getAid(), selectedPhotoList);
            }
        });

    }

    private void initListTopView() {
        TextView titleView = (TextView) listTopView.findViewById(R.id.v3_add_to_album_top_title);
        TextView nameView = (TextView) listTopView.findViewById(R.id.v3_add_to_album_top_name);

        // The switch has no default, so any other value leaves the header texts unset and the
        // header not clickable. Both branches open the create-album screen as NORMAL_ALBUM and
        // differ only in FromType.
        switch (targetType) {
            case ADD_TO_NORMAL:
                titleView.setText(getResources().getText(R.string.photo_photosAddToAlbum_tableView_addToNewAlbum));
                nameView.setText(getResources().getText(R.string.photo_photosAddToAlbum_tableView_headerPersonalTip));
                listTopView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Before launching, this marks the activity class with setWillBeFinished
                        // and forwards the same static photo list to ActivityCreateAlbum.
                        setWillBeFinished(ActivityAddPhotoToAlbum.this.getClass());
                        ActivityCreateAlbum.setStaticPhotoBeanList(selectedPhotoList);
                        UIShowPhoto.showCreateAlbumActivity(ActivityAddPhotoToAlbum.this, ActivityCreateAlbum.CreateType.NORMAL_ALBUM, ActivityCreateAlbum.FromType.FROM_ADD_NORMAL);
                    }
                });
                break;
            case ADD_TO_SHARE:
                titleView.setText(getResources().getString(R.string.photo_photosAddToAlbum_tableView_shareToNewAlbum));
                nameView.setText(getResources().getString(R.string.share_albums));
                listTopView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        setWillBeFinished(ActivityAddPhotoToAlbum.this.getClass());
                        ActivityCreateAlbum.setStaticPhotoBeanList(selectedPhotoList);
                        UIShowPhoto.showCreateAlbumActivity(ActivityAddPhotoToAlbum.this, ActivityCreateAlbum.CreateType.NORMAL_ALBUM, ActivityCreateAlbum.FromType.FROM_ADD_SHARE);
                    }
                });
                break;
        }
    }

    private void initTopInformationView() {
        // When the list is null or empty, the user only sees a toast, and the icon and summary
        // text keep their layout defaults.
        if (null == selectedPhotoList || selectedPhotoList.size() <= 0) {
            ToastUtil.show(getResources().getString(R.string.all_notGetData));
            return;
        }

        // The first selected item's 200-pixel thumbnail represents the whole batch.
        PhotoImageLoader.loadThumb200(funViewIcon, selectedPhotoList.get(0).getReqPhotoParam());

        int allNum = selectedPhotoList.size();
        int videoNum = 0;
        for (PhotoBean photoBean : selectedPhotoList) {
            // Videos are counted to choose the summary wording. With 5 items of which 2 are
            // videos, the mixed string gets "3" and "2". With all 5 being videos, the video string
            // gets "5". With no videos, the photo string gets "5".
            if (photoBean.getType().equals(PhotoType.video))
                videoNum++;
        }
        if (videoNum == 0)
            funViewInfo.setText(String.format(getResources().getString(R.string.photo_gallery_photoAmount_photo), String.valueOf(allNum)));
        else if (videoNum == allNum)
            funViewInfo.setText(String.format(getResources().getString(R.string.photo_gallery_photoAmount_video), String.valueOf(allNum)));
        else
            funViewInfo.setText(String.format(getResources().getString(R.string.photo_gallery_photoAmount_photoAndVideo), String.valueOf(allNum - videoNum), String.valueOf(videoNum)));
    }

    //  功能方法


    public static void setPhotoBeanList(List<PhotoBean> photoBeanList) {
        // This stores the reference as given and must be called before the activity is started.
        selectedPhotoList = photoBeanList;
    }

    @Override
    public void setAlbumList(List<AlbumBean> albumBeanList) {
        // The adapter replaces its list and calls notifyDataSetChanged, so the ListView redraws.
        additionAdapter.setAlbums(albumBeanList);
    }

    @Override
    public void showEmpty() {
        additionCustom.showForeground(R.id.v3_add_to_album_empty);
    }

    @Override
    public void showList() {
        additionCustom.showForeground(R.id.v3_add_to_album_list);
    }

    @Override
    public void showLoading() {
        additionCustom.showForeground(R.id.v3_add_to_album_loading);
    }


    // class 相关定义
    private static class AlbumListAdapter extends BaseAdapter {

        private Context context;
        /**
         * albums stays null until setAlbums is called. Until then getCount returns 0 and getItem
         * returns null.
         */
        private List<AlbumBean> albums;

        AlbumListAdapter(Context context) {
            this.context = context;
        }

        void setAlbums(List<AlbumBean> albums) {
            this.albums = albums;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return null == albums ? 0 : albums.size();
        }

        @Override
        public Object getItem(int position) {
            return null == albums ? null : albums.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row id is simply the position, since albums have no separate numeric id here.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            AlbumItemHolder albumItemHolder;
            // Recycled rows reuse the holder stored in the view tag, which avoids repeated
            // findViewById calls.
            if (null == convertView) {
                convertView = LayoutInflater.from(context).inflate(R.layout.v3_add_to_album_item, parent, false);
                albumItemHolder = new AlbumItemHolder(convertView);
                convertView.setTag(albumItemHolder);
            }
            else
                albumItemHolder = (AlbumItemHolder) convertView.getTag();

            // albums is read directly here, which relies on getView only being called for
            // positions below getCount.
            albumItemHolder.bind(albums.get(position));

            return convertView;
        }

        private static class AlbumItemHolder {
            private ImageView coverView;
            private TextView titleView, infoView;

            AlbumItemHolder(View convertView) {
                coverView = (ImageView) convertView.findViewById(R.id.v3_add_to_album_item_image);
                titleView = (TextView) convertView.findViewById(R.id.v3_add_to_album_item_title);
                infoView = (TextView) convertView.findViewById(R.id.v3_add_to_album_item_info);
            }

            void bind(AlbumBean albumBean) {
                PhotoImageLoader.loadAlbumCover(coverView, albumBean, R.mipmap.ph_photo_default_bg);
                titleView.setText(albumBean.getName());
                // The holder is a static class with no Context, so the format string comes from
                // the application context's resources.
                infoView.setText(String.format(ChainedApp.getAppContext().getResources().getString(R.string.photo_photosAddToAlbum_tableView_photosAmount), String.valueOf(albumBean.getPhoto_count())));
            }
        }
    }
}
