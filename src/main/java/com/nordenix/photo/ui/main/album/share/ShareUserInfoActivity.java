/*
 * Shows one share user of an album, taken from the "shareUserListBean" intent extra, with a
 * toolbar "移除" action that removes that user from the album's share list. On success it dismisses
 * the loading dialog, broadcasts photo_delUserFromShare carrying the removed appuid so observers
 * such as PeoplePanel can mark their data as changed, and closes the screen. On failure it shows
 * the request's error message and stays open.
 */
package com.nordenix.photo.ui.main.album.share;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.widget.TextView;

import com.nordenix.BaseActivity;
import com.nordenix.R;
import com.nordenix.message.Msg;
import com.nordenix.message.MsgMgr;
import com.nordenix.photo.api.PhotoEventType;
import com.nordenix.photo.bean.StorageUsersBean;
import com.nordenix.newversion.core.CoreRegistry;
import com.nordenix.request.sdk.IRequestSdkCallBack;
import com.nordenix.request.sdk.ResponseSdk;
import com.nordenix.ui.LoadingDialog;

public class ShareUserInfoActivity extends BaseActivity {

    private TextView nameText;
    private TextView numText;


    int albumId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ph_share_people_user_info);
        initToolBar();
        // -1 is the fallback when no "albumId" extra is present; the remove action checks for it
        // and then sends no request.
        albumId = getIntent().getIntExtra("albumId",-1);

        final StorageUsersBean.User user = (StorageUsersBean.User) getIntent().getSerializableExtra("shareUserListBean");
        addMenu("移除", new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                //移除用户
                final String[] appUids = new String[]{user.getAppuid()};
                if (albumId != -1){
                    CoreRegistry.getCurrent().getPhotoRepository().delUserFromShare(albumId,appUids,  new IRequestSdkCallBack() {
                        @Override
                        public void callBack(ResponseSdk sdk) {
                            if (sdk.isOk){
                                LoadingDialog.dismiss();
                                Msg msg = new Msg();
                                msg.putString("appuid",appUids[0]);
                                MsgMgr.getInstance().sendMessage(PhotoEventType.photo_delUserFromShare.toString(),msg);
                                finish();
                            }else {
                                LoadingDialog.showWithMessage(ShareUserInfoActivity.this,sdk.getException().getMsg());
                            }
                        }
                    });
                }
                // Returns true whether or not a request was sent, so the menu click always counts
                // as handled.
                return true;
            }
        });
        StorageUsersBean.User shareUserListBean = (StorageUsersBean.User) getIntent().getSerializableExtra("shareUserListBean");

        nameText = (TextView) findViewById(R.id.tv_name);
        numText = (TextView) findViewById(R.id.tv_num);

        // Shows the nickname followed by user_nickname in parentheses, for example nickname "A"
        // and user_nickname "B" give "A(B)".
        nameText.setText(shareUserListBean.getNickname() + "(" + shareUserListBean.getUser_nickname() + ")");
        // The email is shown only when the phone is an empty string; otherwise the phone number is
        // shown.
        if (shareUserListBean.getPhone().isEmpty()){
            numText.setText(shareUserListBean.getEmail());
        }else {
            numText.setText(shareUserListBean.getPhone());
        }
    }



}
