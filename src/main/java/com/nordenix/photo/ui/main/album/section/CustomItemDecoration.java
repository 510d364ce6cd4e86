package com.nordenix.photo.ui.main.album.section;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.nordenix.library.utils.UIUtil;

/**
 * Leaves a 3dp gap right of and below every cell of the photo grids, whose recycler views pad
 * their left side by the same 3dp.
 */
public class CustomItemDecoration extends RecyclerView.ItemDecoration {

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int gap = UIUtil.dp2px(3.0F);
        outRect.set(0, 0, gap, gap);
    }
}
