/*
 * Title bar with a back arrow, a title and a hint line. A tap anywhere in the button area asks the
 * optional callback and, unless it returns false, posts the click_close_but event.
 */
package com.nordenix.photo.ui.common.panel;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nordenix.PanelView;
import com.nordenix.R;

public class TitleLeftPanel extends PanelView implements View.OnClickListener {

    private RelativeLayout contentLayout;
    private ImageView backButton;
    private TextView titleView;
    private TextView hintView;

    private ButClickCallBack callBack;

    public TitleLeftPanel(Context context) {
        super(context);
        setContentView(R.layout.ph_title_left_panel);
        initViews();
    }

    private void initViews() {
        contentLayout= (RelativeLayout) findViewById(R.id.but_content);
        backButton = (ImageView) findViewById(R.id.iv_btn);
        titleView = (TextView) findViewById(R.id.tv_title);
        hintView = (TextView) findViewById(R.id.tv_hint);

        contentLayout.setOnClickListener(this);

        // Starts with no callback, so a tap closes by default, and sets the arrow icon.
        setCallBack(null);
    }

    public void setTitleAndHint(String title,String hint){
        titleView.setText(title);
        hintView.setText(hint);
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    /**
     * Resets the arrow icon on every call. Passing null restores the default close behaviour.
     */
    public void setCallBack(ButClickCallBack callBack) {
        this.callBack = callBack;
        backButton.setImageResource(R.mipmap.ic_arrow_back_white_48dp);
    }

    @Override
    public void onClick(View v) {
        // Defaults to true, so without a callback every tap posts the close event. The callback
        // can veto the event by returning false.
        boolean isOk = true;
        if (callBack != null) {
            isOk = callBack.onButtonClick();
        }

        if (isOk){
            onPanelEvent("click_close_but");
        }
    }

    public interface ButClickCallBack{
        public boolean onButtonClick();
    }
}
