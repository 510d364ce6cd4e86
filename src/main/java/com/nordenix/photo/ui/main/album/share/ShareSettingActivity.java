/*
 * Shows the share settings screen for one album: it reads a ShareAlbumBean from the launching
 * intent, wires the add row and the on/off switch, shows the loading child of the frame layout,
 * then requests the album's share settings. Four share membership events (add or remove one user,
 * add or remove all users) go to one observer that raises the dataChanged flag. The order in
 * onCreate matters: views must be found before showChild is called, and albumBean must be set
 * before loadShareSettings reads its id.
 */
package com.nordenix.photo.ui.main.album.share;

import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nordenix.BaseActivity;
import com.nordenix.R;
import com.nordenix.message.Msg;
import com.nordenix.message.MsgMgr;
import com.nordenix.photo.api.PhotoEventType;
import com.nordenix.photo.bean.AlbumBean;
import com.nordenix.photo.bean.ShareAlbumBean;
import com.nordenix.newversion.core.CoreRegistry;
import com.nordenix.request.sdk.IRequestSdkCallBack;
import com.nordenix.request.sdk.ResponseSdk;
import com.nordenix.ui.CustomFrameLayout;
import com.kyleduo.switchbutton.SwitchButton;

public class ShareSettingActivity extends BaseActivity {

    /**
     * Set once in onCreate from the "shareAlbumBean" extra, cast to ShareAlbumBean, so an extra of
     * another type throws ClassCastException and a missing one leaves it null for
     * loadShareSettings.
     */
    private AlbumBean albumBean;

    private CustomFrameLayout customFrameLayout;
    private LinearLayout addLayout;
    private LinearLayout allUserLayout;
    private SwitchButton switchButton;

    private TextView numText;
    /**
     * Raised by shareObserver when any of the four registered share events arrives; this class
     * never sets it back to false.
     */
    boolean dataChanged = false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ph_people_panel);
        this.albumBean = (ShareAlbumBean) getIntent().getSerializableExtra("shareAlbumBean");
        //注册观察者
        addMessageListener(PhotoEventType.photo_addUserToShare.toString(),shareObserver);
        addMessageListener(PhotoEventType.photo_addAllUserToShare.toString(), shareObserver);
        addMessageListener(PhotoEventType.photo_delUserFromShare.toString(), shareObserver);
        addMessageListener(PhotoEventType.photo_delAllUserFromShare.toString(), shareObserver);
        // initViews must run before the next showChild call, because customFrameLayout is only
        // assigned inside it.
        initViews();
        customFrameLayout.showForeground(R.id.common_loading);
        //加载网络请求，用户与设置
        loadShareSettings();
    }
    private void initViews(){
        numText = (TextView) findViewById(R.id.tv_num);
        customFrameLayout = ((CustomFrameLayout) findViewById(R.id.custom_framelayout));
        // The two ids registered here, the loading view and the data view, are the children later
        // chosen with showChild.
        customFrameLayout.setList(new int[]{R.id.common_loading,R.id.ll_data});
        addLayout = (LinearLayout) findViewById(R.id.ll_add);
        addLayout.setOnClickListener(addClickListener);
        switchButton = (SwitchButton) findViewById(R.id.sv_switch);
        switchButton.setOnCheckedChangeListener(checkedListener);
        allUserLayout = (LinearLayout) findViewById(R.id.ll_alluser);
    }
    public void loadShareSettings() {
        // The album id is cast to long for the settings request, and the response goes to the
        // callback below.
        CoreRegistry.getCurrent().getPhotoRepository().shareAlbumSetting((long) albumBean.getId(),new IRequestSdkCallBack() {
            @Override
            public void callBack(ResponseSdk sdk) {
            }
        });
    }

    private View.OnClickListener addClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

        }
    };

    private CompoundButton.OnCheckedChangeListener checkedListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {


        }
    };

    /**
     * Every branch sets the same flag, so adding or removing one user or all users marks the data
     * as changed; any other message name is ignored.
     */
    private MsgMgr.IObserver shareObserver = new MsgMgr.IObserver() {
        @Override
        public void onMessage(String messageName, Msg msg) {

            if (messageName.equals(PhotoEventType.photo_addUserToShare.toString())){
                dataChanged = true;
            }else if (messageName.equals(PhotoEventType.photo_addAllUserToShare.toString())){
                dataChanged = true;
            }else if (messageName.equals(PhotoEventType.photo_delUserFromShare.toString())){
                dataChanged = true;
            }else if (messageName.equals(PhotoEventType.photo_delAllUserFromShare.toString())){
                dataChanged = true;
            }
        }
    };
}
