/*
 * One step of album creation: it picks which storage users will share the album being built, then
 * creates it. Album data lives in the object returned by getAlbumInfo, inherited from
 * CreateAlbumBaseActivity. This screen fills its uids, then calls createNormalAlbum or
 * createKidAlbum depending on the album type. The user list is requested on start and delivered to
 * callBack, and a header panel holds a switch that selects or clears every user.
 */
package com.nordenix.photo.ui.main.album;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.CompoundButton;

import com.nordenix.PanelView;
import com.nordenix.R;
import com.nordenix.newversion.photo.ActivityCreateAlbum;
import com.nordenix.photo.api.PhotoRequestType;
import com.nordenix.photo.bean.StorageUsersBean;
import com.nordenix.newversion.core.CoreRegistry;
import com.nordenix.photo.ui.main.album.adapter.AddPeopleToShareAdapter;
import com.nordenix.request.sdk.IRequestSdkCallBack;
import com.nordenix.request.sdk.ResponseSdk;
import com.nordenix.ui.PtrRefreshView;
import com.kyleduo.switchbutton.SwitchButton;

import java.util.ArrayList;

public class AddSharePeopleActivity extends CreateAlbumBaseActivity implements IRequestSdkCallBack {

    AddPeopleToShareAdapter adapter;
    private PtrRefreshView refreshView;
    private AdHeadPanel headPanel;
    SwitchButton selectAllSwitch;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initList must run before the menu can be used. It creates the adapter and the header
        // panel, whose initViews assigns selectAllSwitch, and the Done action reads both.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ph_share_people_add_sharepeople);
        setWillBeFinished(ActivityCreateAlbum.class);
        initToolBar("添加共享用户");
        initList();

        addMenu("完成", new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // With the switch on, uids is the single marker "all" instead of individual ids;
                // otherwise it holds the ids the adapter reports as chosen.
                if(selectAllSwitch.isChecked()){
                    ArrayList<String> uid = new ArrayList<>();
                    uid.add("all");
                    getAlbumInfo().uids = uid;
                }else{
                    getAlbumInfo().uids = adapter.getAppuids();
                }
                // Types other than normal and kid fill uids but create nothing; the click is
                // reported as handled in every case.
                if(getAlbumInfo().albumType == AlbumType.normal){
                    createNormalAlbum();
                }else if (getAlbumInfo().albumType == AlbumType.kid){
                    createKidAlbum();
                }
                return true;
            }
        });

        // The loading view shows until callBack receives the storage-user response.
        refreshView.showLoading();
        CoreRegistry.getCurrent().getPhotoRepository().getStorageUsers(this);
    }


    private void initList() {
        refreshView = (PtrRefreshView) findViewById(R.id.ptr_refresh_view);
        adapter = new AddPeopleToShareAdapter(AddSharePeopleActivity.this, null);
        headPanel = new AdHeadPanel(this);
        refreshView.getListView().addHeaderView(headPanel.getContentView());
        refreshView.getListView().setAdapter(adapter);
        refreshView.setRefreshEnable(false);
    }

    @Override
    public void callBack(ResponseSdk responseSdk) {
        // Responses with any other request id are ignored.
        if (responseSdk.getId() == PhotoRequestType.SDK_StorageUsers) {
            if (responseSdk.isOk) {
                ArrayList<StorageUsersBean.User> list = ((StorageUsersBean) responseSdk.getBaseBean()).getUsers();
                // An empty user list shows a no-data message instead of the list.
                if (list.size() == 0) {
                    refreshView.showNoDataView("没有共享用户", "");
                } else {
                    refreshView.showList();
                    adapter.setData(list);
                }
            } else {
                refreshView.showNoDataView("没有请求到数据", "", "重试", -1, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Retry calls refreshStorageUsers with this activity as the callback, so
                        // the result comes back through this same method.
                        CoreRegistry.getCurrent().getPhotoRepository().getStorageUsers(AddSharePeopleActivity.this);
                    }
                });
            }
        }
    }

    /**
     * Header row of the list; its switch is stored in the outer selectAllSwitch field so the Done
     * action can read it.
     */
    class AdHeadPanel extends PanelView {
        public AdHeadPanel(Context context) {
            super(context);
            setContentView(R.layout.ph_share_people_add_sharepeople_header_panel);
            initViews();
        }

        public void initViews() {
            selectAllSwitch = (SwitchButton) findViewById(R.id.sv_addall);
            selectAllSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton button, boolean isChecked) {
                    // Toggling the switch applies to every row in the adapter at once.
                    if(isChecked){
                        adapter.selectAll();
                    }else{
                        adapter.deselectAll();
                    }
                }
            });
        }
    }
}
