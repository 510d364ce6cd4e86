/*
 * Shows a growth album's settings (album name, child's name and birthday) in a panel hosted by
 * SettingAlbumActivity, whose album it reads by casting its context. Tapping a row opens the
 * album's settings screen (UIShowPhoto.showAlbumPhotoSetting), where all three are edited. The
 * panel observes rename-album, rename-person and change-birth events. Each event re-reads the
 * album from the box by id and refreshes only its own text.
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

import java.text.SimpleDateFormat;
import java.util.Date;

public class SettingKidAlbumPanel extends PanelView implements View.OnClickListener, MsgMgr.IObserver {

    private TextView birthText, coverNameText, kidNameText;
    private LinearLayout birthRow, coverNameRow, kidNameRow;

    public SettingKidAlbumPanel(Context context) {
        super(context);
        setContentView(R.layout.ph_album_kid_album_setting);
        // Each registered event name maps to exactly one refresh method in onMessage.
        addMessageListener(PhotoEventType.photo_renameAlbum.toString(), this);
        addMessageListener(PhotoEventType.photo_renamePerson.toString(), this);
        addMessageListener(PhotoEventType.photo_changeBirth.toString(), this);
        initViews();
    }

    private void initViews() {
        birthRow = (LinearLayout) findViewById(R.id.ll_birth);
        birthText = (TextView) findViewById(R.id.tv_birth);

        coverNameRow = (LinearLayout) findViewById(R.id.ll_covername);
        coverNameText = (TextView) findViewById(R.id.tv_covername);

        kidNameRow = (LinearLayout) findViewById(R.id.ll_kidname);
        kidNameText = (TextView) findViewById(R.id.tv_kidname);
        coverNameRow.setOnClickListener(this);
        birthRow.setOnClickListener(this);
        kidNameRow.setOnClickListener(this);

        // The context must be a SettingAlbumActivity, otherwise this cast throws
        // ClassCastException.
        AlbumBean album = ((SettingAlbumActivity) context).getAlbumBean();
        coverNameText.setText(album.getName());
        String kidName = album.getGrowUp().getName();
        // An empty child name shows a prompt placeholder instead of blank text.
        kidNameText.setText(TextUtils.isEmpty(kidName) ? "(请设置小朋友的名字)" : kidName);
        // The birthday is epoch milliseconds, formatted as year, month and day with suffixes in
        // the device's default time zone.
        long millis = album.getGrowUp().getBirthday();
        Date d = new Date(millis);
        String dStr = new SimpleDateFormat("yyyy年MM月dd日").format(d);
        birthText.setText(millis == 0 ? "(请设置小朋友的生日)" : dStr);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_birth:
                UIShowPhoto.showAlbumPhotoSetting(getContext(), CoreRegistry.getCurrent().getPhotoRepository().getAlbumById(((SettingAlbumActivity) context).getAlbumBean().getId()));
                break;
            case R.id.ll_covername:
                UIShowPhoto.showAlbumPhotoSetting(getContext(), CoreRegistry.getCurrent().getPhotoRepository().getAlbumById(((SettingAlbumActivity) context).getAlbumBean().getId()));
                break;
            case R.id.ll_kidname:
                UIShowPhoto.showAlbumPhotoSetting(getContext(), CoreRegistry.getCurrent().getPhotoRepository().getAlbumById(((SettingAlbumActivity) context).getAlbumBean().getId()));
                break;
            default:
                break;
        }
    }

    @Override
    public void onMessage(String msgType, Msg msg) {
        if (msgType.equals(PhotoEventType.photo_renameAlbum.toString())) {
            refreshAlbumName();
        } else if (msgType.equals(PhotoEventType.photo_renamePerson.toString())) {
            refreshKidName();
        } else if (msgType.equals(PhotoEventType.photo_changeBirth.toString())) {
            refreshBirthday();
        }
    }

    public void refreshAlbumName() {
        AlbumBean albumBean = ((SettingAlbumActivity) context).getAlbumBean();
        // Looks up the box's album by the activity's album id, so the text follows the box rather
        // than the activity's own bean.
        AlbumBean bean = new AlbumBean(CoreRegistry.getCurrent().getPhotoRepository().getAlbumById(albumBean.getId()));
        // An empty album name shows a prompt placeholder.
        coverNameText.setText(TextUtils.isEmpty(bean.getName()) ? "(请设置相册名)" : bean.getName());


    }

    public void refreshKidName() {
        AlbumBean albumBean = ((SettingAlbumActivity) context).getAlbumBean();
        // Same lookup as refreshAlbumName; the child's name comes from the box album's grow-up
        // data.
        AlbumBean bean = new AlbumBean(CoreRegistry.getCurrent().getPhotoRepository().getAlbumById(albumBean.getId()));
        String kidName = bean.getGrowUp().getName();
        kidNameText.setText(TextUtils.isEmpty(kidName) ? "(请设置小朋友的名字)" : kidName);

    }

    public void refreshBirthday() {
        AlbumBean albumBean = ((SettingAlbumActivity) context).getAlbumBean();
        // Re-reads the birthday from the box's album and formats it the same way as initViews.
        AlbumBean bean = new AlbumBean(CoreRegistry.getCurrent().getPhotoRepository().getAlbumById(albumBean.getId()));
        long millis = bean.getGrowUp().getBirthday();
        Date d = new Date(millis);
        String dStr = new SimpleDateFormat("yyyy年MM月dd日").format(d);
        birthText.setText(millis == 0 ? "(请设置小朋友的生日)" : dStr);

    }
}
