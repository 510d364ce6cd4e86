/*
 * Shows the name of an ordinary album in a panel hosted by SettingAlbumActivity. Tapping the row
 * opens the album's settings screen, where it is renamed (UIShowPhoto.showAlbumPhotoSetting). A
 * rename-album event makes the panel re-read the album from the box by id and show the new name.
 */
package com.nordenix.photo.ui.main.album.panel;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nordenix.PanelView;
import com.nordenix.R;
import com.nordenix.message.Msg;
import com.nordenix.message.MsgMgr;
import com.nordenix.photo.api.PhotoEventType;
import com.nordenix.photo.bean.AlbumBean;
import com.nordenix.newversion.core.CoreRegistry;
import com.nordenix.newversion.photo.UIShowPhoto;
import com.nordenix.photo.ui.main.album.SettingAlbumActivity;

public class SettingNormalAlbumPanel extends PanelView implements View.OnClickListener, MsgMgr.IObserver {

    private TextView coverNameText;
    private LinearLayout coverNameRow;

    public SettingNormalAlbumPanel(Context context) {
        super(context);
        setContentView(R.layout.ph_album_normal_album_setting);
        addMessageListener(PhotoEventType.photo_renameAlbum.toString(), this);
        initViews();
    }

    private void initViews() {
        coverNameRow = (LinearLayout) findViewById(R.id.ll_covername);
        coverNameText = (TextView) findViewById(R.id.tv_covername);
        coverNameRow.setOnClickListener(this);
        // The context must be a SettingAlbumActivity, otherwise this cast throws
        // ClassCastException.
        AlbumBean album = ((SettingAlbumActivity) context).getAlbumBean();
        // The initial text comes straight from the activity's bean with no placeholder; only
        // refreshAlbumName substitutes the prompt for an empty name.
        coverNameText.setText(album.getName());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_covername:
                UIShowPhoto.showAlbumPhotoSetting(getContext(), CoreRegistry.getCurrent().getPhotoRepository().getAlbumById(((SettingAlbumActivity) context).getAlbumBean().getId()));
                break;
            default:
                break;
        }
    }

    @Override
    public void onMessage(String msgType, Msg msg) {
        // Only the rename-album event is registered, so this is the one name handled.
        if (msgType.equals(PhotoEventType.photo_renameAlbum.toString())) {
            refreshAlbumName();
        }
    }

    public void refreshAlbumName() {
        AlbumBean albumBean = ((SettingAlbumActivity) context).getAlbumBean();
        // Reads the box's album by id, so the text follows the box rather than the activity's
        // bean.
        AlbumBean bean = new AlbumBean(CoreRegistry.getCurrent().getPhotoRepository().getAlbumById(albumBean.getId()));
        coverNameText.setText(TextUtils.isEmpty(bean.getName()) ? "(请设置相册名)" : bean.getName());
    }

}
