/*
 * Shows the share members of an album and the album's push setting. The panel is its own request
 * callback: a SDK_ShareAlbumSetting response rebuilds the user rows, the member count and the push
 * switch, then shows the data view whether or not the request succeeded. Each row opens that
 * user's info screen, the add row opens the add-people screen, and toggling the switch sends the
 * new push value. Share membership events only set the changed flag.
 */
package com.nordenix.photo.ui.main.album.share.panel;

import android.content.Context;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nordenix.PanelView;
import com.nordenix.R;
import com.nordenix.message.Msg;
import com.nordenix.message.MsgMgr;
import com.nordenix.photo.api.PhotoEventType;
import com.nordenix.photo.api.PhotoRequestType;
import com.nordenix.photo.bean.AlbumBean;
import com.nordenix.photo.bean.ShareAlbumSettingBean;
import com.nordenix.photo.bean.StorageUsersBean;
import com.nordenix.newversion.core.CoreRegistry;
import com.nordenix.newversion.photo.UIShowPhoto;
import com.nordenix.request.sdk.IRequestSdkCallBack;
import com.nordenix.request.sdk.ResponseSdk;
import com.nordenix.ui.CustomFrameLayout;
import com.kyleduo.switchbutton.SwitchButton;

import java.util.List;

public class PeoplePanel extends PanelView implements View.OnClickListener, CompoundButton.OnCheckedChangeListener,
        MsgMgr.IObserver,IRequestSdkCallBack {


    private CustomFrameLayout frameLayout;
    private TextView nameText;

    private LinearLayout userListLayout;

    private SwitchButton pushSwitch;

    private TextView countText;

    private AlbumBean album;

    private boolean changed;

    private List<StorageUsersBean.User> users;

    /**
     * Responses with other request ids are ignored; the rows are cleared before new ones are
     * added, so a repeated response does not duplicate users.
     */
    @Override
    public void callBack(ResponseSdk sdk) {
        if (sdk.getId() == PhotoRequestType.SDK_ShareAlbumSetting){
            if (sdk.isOk()){
                userListLayout.removeAllViews();
                ShareAlbumSettingBean shareAlbumSettingBean = (ShareAlbumSettingBean) sdk.getBaseBean();
                users = shareAlbumSettingBean.getUsers();
                countText.setText("共" + users.size() + "位共享用户");
                // The switch is only turned on here, never off, and setCheckedImmediately sets it
                // without the switch animation.
                if (shareAlbumSettingBean.isPush()){
                    pushSwitch.setCheckedImmediately(true);
                }
                // Each user gets a new UserItem whose view is added in list order; for example
                // three users give three rows and the text "共3位共享用户".
                for (int i = 0;i < users.size();i++){
                    StorageUsersBean.User user = users.get(i);
                    UserItem userItem = new UserItem(getContext(), user);
                    userListLayout.addView(userItem.getContentView());
                }

            }
            frameLayout.showForeground(R.id.ll_data);
        }
    }

    /**
     * Inner class, so a row reads the outer album id when clicked and writes the outer nameText
     * field when it is built.
     */
    public class UserItem extends PanelView implements View.OnClickListener{

        private StorageUsersBean.User user;
        public UserItem(Context context, StorageUsersBean.User user) {
            super(context);
            setContentView(R.layout.ph_share_people_panel_item);
            this.user = user;
            nameText = (TextView) findViewById(R.id.tv_name);
            nameText.setText(user.getNickname());
            getContentView().setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {

            // Opens the info screen for this row's user within the current album.
            UIShowPhoto.showShareUserInfo(getContext(),album.getId(),user);
        }
    }

    @Override
    public void onMessage(String messageName, Msg msg) {
        // Any of the four membership events marks the list as changed; other message names are
        // ignored.
        if (messageName.equals(PhotoEventType.photo_addUserToShare.toString())){
            changed = true;
        }else if (messageName.equals(PhotoEventType.photo_addAllUserToShare.toString())){
            changed = true;
        }else if (messageName.equals(PhotoEventType.photo_delUserFromShare.toString())){
            changed = true;
        }else if (messageName.equals(PhotoEventType.photo_delAllUserFromShare.toString())){
            changed = true;
        }
    }

    @Override
    public void onClick(View v) {
        // Only the add row is handled here; clicks on other views do nothing.
        if (v.getId() == R.id.ll_add){
            UIShowPhoto.showAddSharePeople(getContext(), album.getId());
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Sends the switch's current checked state as the album's push value, with the album id
        // cast to long.
        final boolean push = pushSwitch.isChecked();
        CoreRegistry.getCurrent().getPhotoRepository().setSharePush((long) album.getId(),push,new IRequestSdkCallBack() {
            @Override
            public void callBack(ResponseSdk sdk) {
                if (sdk.isOk()){

                } else {
                    pushSwitch.setOnCheckedChangeListener(null);
                    pushSwitch.setCheckedImmediately(!push);
                    pushSwitch.setOnCheckedChangeListener(PeoplePanel.this);
                }
            }
        });
    }

    protected PeoplePanel() {
        super(null);
    }
}
