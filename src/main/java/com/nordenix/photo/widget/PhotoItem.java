/*
 * A grid cell that inflates the album item layout and binds one record to it: a thumbnail through
 * PhotoImageLoader, a video badge on the PhotoImageView, an upload-state indicator, a selection
 * check with mask, and an optional "N+" overlay. The PhotoBean path rebinds only when the bean
 * differs from the stored one. The box PhotoBean path compares cached fields, so each part of the
 * view is refreshed only when its own inputs change. Those caches are rewritten at the end of
 * every box PhotoBean bind, which is what the next comparison relies on.
 */
package com.nordenix.photo.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nordenix.R;
import com.nordenix.photo.bean.PhotoBean;
import com.nordenix.photo.common.PhotoImageLoader;
import com.nordenix.intergration.bean.photo.PhotoType;
import com.nordenix.newversion.core.CoreRegistry;
import com.nordenix.ui.AspectRatioLinearLayout;
import com.nordenix.ui.CustomFrameLayout;
import com.nordenix.ui.CustomRotateImage;

import java.util.List;

public class PhotoItem extends AspectRatioLinearLayout {

    private PhotoImageView imageView;
    private PhotoBean photoBean;
    private ImageView selectImage;
    private View selectMask;
    private CustomRotateImage uploadStateImage;
    private CustomFrameLayout stateLayout;
    /**
     * The fields from type through autoUpload hold the values of the last setData call with a box
     * PhotoBean. Before the first call they are null, 0, null, null and true.
     */
    private PhotoType type;
    private long videoTm;
    private com.nordenix.intergration.common.PhotoImageLoader.ReqPhotoParam reqPhotoParam;
    private com.nordenix.intergration.bean.photo.PhotoBean.UploadState uploadState;
    private boolean autoUpload = true;//是否自动上传状态


    private Context context;
    private boolean selected;

    public PhotoItem(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    public PhotoItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    public PhotoItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initView();
    }

    private void initView() {
        LayoutInflater.from(context).inflate(R.layout.ph_album_photo_item, this);

        imageView = (PhotoImageView) findViewById(R.id.iv_display);

        selectImage = (ImageView) findViewById(R.id.iv_select);
        selectMask = findViewById(R.id.select_mask);

        uploadStateImage = (CustomRotateImage) findViewById(R.id.cri_upload_state);


        stateLayout = (CustomFrameLayout) findViewById(R.id.cfl_state_content);
        // The indicator frame knows these two children. -1 is the value this class passes whenever
        // no upload indicator should show, so a new cell starts with none.
        stateLayout.setList(new int[]{R.id.iv_auto_upload_off, R.id.cri_upload_state});
        stateLayout.showForeground(-1);

    }

    public void setPhotoData(PhotoBean photoBean) {
        // Only a bean that is not equal to the stored one triggers a thumbnail load and badge
        // reset, so binding the same item again does no work.
        if (this.photoBean == null || !this.photoBean.equals(photoBean)) {
            this.photoBean = photoBean;
            //缩略图
            PhotoImageLoader.loadThumbnail(imageView, photoBean.getReqPhotoParam());
            imageView.setVideoInfo(false,"");
        }
    }

    /**
     * This works the same as setPhotoData, except the badge is switched on with the bean's
     * duration string.
     */
    public void setVideoData(PhotoBean photoBean) {
        if (this.photoBean == null || !this.photoBean.equals(photoBean)) {
            this.photoBean = photoBean;
            //缩略图
            PhotoImageLoader.loadThumbnail(imageView, photoBean.getReqPhotoParam());
            imageView.setVideoInfo(true,photoBean.getVideoDurationStr());
        }
    }

    /**
     * Any bean whose isPhoto is false is treated as a video.
     */
    public void setData(PhotoBean bean) {
        if (bean.isPhoto()) {
            setPhotoData(bean);
        } else {
            setVideoData(bean);
        }
    }

    public void setData(com.nordenix.intergration.bean.photo.PhotoBean bean) {
        // The first bind always loads, because the cached request param starts null.
        if (this.reqPhotoParam == null || !this.reqPhotoParam.equals(bean.getReqPhotoParam())) {
            //缩略图
            com.nordenix.intergration.common.PhotoImageLoader.loadThumb200(imageView, bean.getReqPhotoParam());
        }
        // The badge is rewritten only when type or video time differs from the cached values.
        if (this.type != bean.getType() || this.videoTm != bean.getDuration()) {
            if (bean.getType() == PhotoType.video) {
                imageView.setVideoInfo(true,bean.getDurationString());
            } else {
                imageView.setVideoInfo(false,"");
            }
        }
        // The indicator depends on both the bean's state and the global auto-upload switch, so a
        // change in either one re-evaluates it. For example, state 2 with auto-upload on shows the
        // rotating icon. If auto-upload is later turned off, the next bind shows the
        // auto-upload-off icon even though the state is still 2.
        if (this.uploadState != bean.getUploadStatus() || this.autoUpload != CoreRegistry.getCurrent().getPhotoRepository().isAutoBackupOn()) {
            //3暂停 4失败 0无状态 1等待上传 2上传中 
            if (bean.getUploadStatus() == com.nordenix.intergration.bean.photo.PhotoBean.UploadState.waiting) {
                if(CoreRegistry.getCurrent().getPhotoRepository().isAutoBackupOn()){
                    stateLayout.showForeground(R.id.cri_upload_state);
                    uploadStateImage.setVisibility(View.VISIBLE);
                    uploadStateImage.stopRotation();
                }else {
                    stateLayout.showForeground(R.id.iv_auto_upload_off);
                }
            } else if (bean.getUploadStatus() == com.nordenix.intergration.bean.photo.PhotoBean.UploadState.uploading) {
                if(CoreRegistry.getCurrent().getPhotoRepository().isAutoBackupOn()){
                    stateLayout.showForeground(R.id.cri_upload_state);
                    uploadStateImage.setVisibility(View.VISIBLE);
                    uploadStateImage.startRotation();
                }else {
                    stateLayout.showForeground(R.id.iv_auto_upload_off);
                }
            } else {
                // Any other state stops the rotation and hides the indicator.
                uploadStateImage.stopRotation();
                stateLayout.showForeground(-1);
            }
        }
        // The caches are updated only after every comparison above. Updating them earlier would
        // make the checks compare a bean against itself, and the view would never refresh.
        this.autoUpload = CoreRegistry.getCurrent().getPhotoRepository().isAutoBackupOn();
        this.type = bean.getType();
        this.videoTm = bean.getDuration();
        this.reqPhotoParam = bean.getReqPhotoParam();
        this.uploadState = bean.getUploadStatus();
    }

    public void showMoreCount(List<com.nordenix.intergration.bean.photo.PhotoBean> list, int count) {
        // A count of 12 displays "12+". Nothing here hides the overlay again.
        findViewById(R.id.more_mask).setVisibility(VISIBLE);
        ((TextView) findViewById(R.id.more_num_txt)).setText(count + "+");
    }

    public void setSelect(boolean selected) {
        this.selected = selected;
        // When unselected, the check image becomes a transparent colour resource instead of being
        // hidden, and only the mask is made invisible.
        selectImage.setImageResource(this.selected ? R.mipmap.ph_check : R.color.transparent);
        selectImage.setVisibility(VISIBLE);
        selectMask.setVisibility(this.selected ? VISIBLE : INVISIBLE);
    }

    /**
     * This returns the flag set by setSelect rather than View's built-in selected state.
     */
    @Override
    public boolean isSelected() {
        return this.selected;
    }

    /**
     * This hides the check and mask but leaves the selected flag alone, so isSelected still
     * reports the last value.
     */
    public void hideSelect() {
        selectImage.setVisibility(INVISIBLE);
        selectMask.setVisibility(INVISIBLE);
    }

}
