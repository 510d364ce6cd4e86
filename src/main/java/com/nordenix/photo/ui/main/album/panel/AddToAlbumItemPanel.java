/*
 * Row panel for the add-to-album list. It inflates its layout once, caches the title, name, count,
 * cover view and clickable area, and binds either an own album or a shared one. A shared album is
 * copied into an AlbumBean so CustomAlbumView draws both kinds the same way, and the adapter
 * decides which rows show the title.
 */
package com.nordenix.photo.ui.main.album.panel;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nordenix.PanelView;
import com.nordenix.R;
import com.nordenix.photo.bean.AlbumBean;
import com.nordenix.photo.bean.ShareAlbumBean;
import com.nordenix.photo.ui.main.panel.CustomAlbumView;

public class AddToAlbumItemPanel extends PanelView{

    private CustomAlbumView albumView;
    private TextView titleView;
    private TextView nameView;
    private TextView countView;
    private LinearLayout itemLayout;

    public AddToAlbumItemPanel(Context context) {
        super(context);
        setContentView(R.layout.ph_add_to_album_item_panel);

        titleView = (TextView)findViewById(R.id.tv_title);
        nameView = (TextView)findViewById(R.id.tv_name);
        countView = (TextView)findViewById(R.id.tv_count);
        itemLayout = (LinearLayout)findViewById(R.id.ll_item);
        albumView = (CustomAlbumView)findViewById(R.id.customAlbumView);
    }

    public void bindShareAlbum(ShareAlbumBean album){
        nameView.setText(album.getName());
        // The number is shown with 张 appended, so 12 becomes "12张".
        countView.setText(album.getNum()+"张");

        // A temporary AlbumBean with type 11 carries the shared album's id, name, note and covers.
        // The count is not copied because it is already shown in countView.
        AlbumBean a = new AlbumBean();
        a.setType(11);
        a.setId(album.getId());
        a.setName(album.getName());
        a.setNote(album.getNote());
        a.setCovers(album.getCovers());

        albumView.setAlbum(a);

    }

    public void bindAlbum(AlbumBean album){
        nameView.setText(album.getName());
        countView.setText(album.getNum()+"张");
        albumView.setAlbum(album);
    }

    public void showAlbumTag(){
        titleView.setVisibility(View.VISIBLE);
        titleView.setText("影集");
    }

    public void showSharedAlbumTag(){
        titleView.setVisibility(View.VISIBLE);
        titleView.setText("共享相册");
    }

    public void hideTag(){
        // GONE rather than INVISIBLE, so rows without a title take no space for it.
        titleView.setVisibility(View.GONE);
    }


    /**
     * The listener goes on ll_item, not on the panel root.
     */
    public void setItemClickListener(View.OnClickListener listener){
        itemLayout.setOnClickListener(listener);
    }
}
