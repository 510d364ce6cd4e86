/*
 * One row of the add-people list, showing a user's nickname with one of three trailing states
 * chosen by which bind method is called: a check icon, an apply button or agreed label, or
 * nothing. Rows are reused, so every bind method sets the visibility of all three trailing views
 * instead of relying on an earlier state.
 */
package com.nordenix.photo.ui.main.album.share.panel;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.nordenix.PanelView;
import com.nordenix.R;
import com.nordenix.photo.bean.StorageUsersBean;

public class AddPeopleItemPanel extends PanelView {


    private TextView nameText;
    private ImageView selectIcon;
    private TextView agreeText;
    private Button applyButton;

    public AddPeopleItemPanel(Context context) {
        super(context);
        setContentView(R.layout.ph_share_people_panel_add_item);
        findViews();
    }

    private void findViews() {
        nameText = (TextView) findViewById(R.id.tv_name);
        selectIcon = (ImageView) findViewById(R.id.iv_select);
        agreeText = (TextView) findViewById(R.id.tv_agree);
        applyButton = (Button) findViewById(R.id.bt);
    }

    //选择加入相册的好友
    public void bindCheckable(StorageUsersBean.User user,boolean isCheck) {
        nameText.setText(user.getNickname());
        applyButton.setVisibility(View.GONE);
        agreeText.setVisibility(View.GONE);
        selectIcon.setVisibility(View.VISIBLE);
        // isCheck picks the checked or unchecked icon, while the apply button and agreed label are
        // hidden so the icon is the only trailing control.
        selectIcon.setImageResource(isCheck ? R.mipmap.ph_check : R.mipmap.ph_uncheck);

    }

    //申请加入相册的好友
    public void bindApply(StorageUsersBean.User user,boolean isAgree) {
        nameText.setText(user.getNickname());
        // INVISIBLE rather than GONE keeps the icon's space in the layout, so the name sits where
        // it does in checkable rows.
        selectIcon.setVisibility(View.INVISIBLE);
        // Exactly one of the two shows: once isAgree is true the agreed label replaces the apply
        // button.
        applyButton.setVisibility(isAgree ? View.GONE : View.VISIBLE);
        agreeText.setVisibility(isAgree ? View.VISIBLE : View.GONE);

    }

    //相册好友
    public void bindPlain(StorageUsersBean.User user) {
        nameText.setText(user.getNickname());
        applyButton.setVisibility(View.GONE);
        agreeText.setVisibility(View.GONE);
        selectIcon.setVisibility(View.INVISIBLE);
    }
}
