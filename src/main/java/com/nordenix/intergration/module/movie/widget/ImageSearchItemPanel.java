/*
 * Shows one image search result as a panel: setData loads the bean's URL into the cover image, and
 * setSelect shows or hides the selection mark over it.
 */
package com.nordenix.intergration.module.movie.widget;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.nordenix.PanelView;
import com.nordenix.R;
import com.nordenix.image.ImageLoader;
import com.nordenix.intergration.bean.movie.SearchImageBean;

public class ImageSearchItemPanel extends PanelView {

    private ImageView iv_cover;
    private ImageView iv_select;

    public ImageSearchItemPanel(Context context) {
        super(context);
        setContentView(R.layout.mv_image_search_item_panel);
        iv_cover = (ImageView) findViewById(R.id.iv_cover);
        iv_select = (ImageView) findViewById(R.id.iv_select);
    }

    public void setData(SearchImageBean photoBean) {
        ImageLoader.load(iv_cover, photoBean.getUrl());
    }

    public void setSelect(boolean select) {
        // INVISIBLE rather than GONE keeps the mark's space reserved in the layout while it is
        // hidden.
        if (select) {
            iv_select.setVisibility(View.VISIBLE);
        } else {
            iv_select.setVisibility(View.INVISIBLE);
        }
    }
}
