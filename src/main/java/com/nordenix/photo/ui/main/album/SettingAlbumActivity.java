package com.nordenix.photo.ui.main.album;

import android.os.Bundle;

import com.nordenix.BaseActivity;
import com.nordenix.PanelView;
import com.nordenix.photo.bean.AlbumBean;
import com.nordenix.photo.ui.main.album.panel.SettingKidAlbumPanel;
import com.nordenix.photo.ui.main.album.panel.SettingNormalAlbumPanel;

/**
 * The settings of the album in the "albumBean" extra: a kid album's panel (album name, child's
 * name and birthday) or an ordinary album's (its name). The panels read the album from here.
 */
public class SettingAlbumActivity extends BaseActivity {
    private AlbumBean albumBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        albumBean = (AlbumBean) getIntent().getSerializableExtra("albumBean");
        PanelView panel = albumBean.isKid() ? new SettingKidAlbumPanel(this) : new SettingNormalAlbumPanel(this);
        setContentView(panel.getContentView());
    }

    public AlbumBean getAlbumBean() {
        return albumBean;
    }
}
