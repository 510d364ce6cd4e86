/*
 * Binds one share activity entry: its message, its time formatted from milliseconds by
 * TimeUtil.milliToSimpleTime, and a grid of photos driven by an adapter the caller passes in. The
 * views are found once in the constructor and kept in final fields, so bind can be called again
 * each time the row is recycled.
 */
package com.nordenix.photo.ui.main.album.share.panel;

import android.content.Context;
import android.widget.TextView;

import com.nordenix.PanelView;
import com.nordenix.R;
import com.lenovo.lsf.lenovoid.util.Logger2;
import com.nordenix.library.utils.TimeUtil;
import com.nordenix.photo.bean.ShareDynamicBean;
import com.nordenix.photo.ui.common.adapter.PhotoGridAdapter;
import com.nordenix.ui.NonScrollGridView;

public class DynamicItemPanel extends PanelView{
    private final TextView timeText;
    private final TextView msgText;
    private final NonScrollGridView gridView;

    public DynamicItemPanel(Context context) {
        super(context);
        setContentView(R.layout.ph_share_dynamic_panel_item);
        timeText = (TextView) findViewById(R.id.tv_time);
        msgText = (TextView) findViewById(R.id.tv_msg);
        gridView = (NonScrollGridView) findViewById(R.id.gv);

    }

    public void bind(ShareDynamicBean shareDynamicBean,PhotoGridAdapter adapter) {
        msgText.setText(shareDynamicBean.getMsg());
        timeText.setText(TimeUtil.milliToSimpleTime(shareDynamicBean.getTm()));
        // The grid uses the caller's adapter as given; this panel neither builds nor keeps it
        // beyond the grid.
        gridView.setAdapter(adapter);
        Logger2.debug("testDynamic_item  DynamicItemPanel");
    }
}
