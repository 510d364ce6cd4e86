/*
 * Shows one WeChat-authorized user of the current cluster as a settings list, taking the user from
 * the "weChatUser" intent extra. The list is built only after a request for that user's albums
 * returns. It holds the nickname row, a notes row and one clickable row per album when albums
 * exist, and a revoke button for super admins. Revoking asks for confirmation, shows a loading
 * dialog, sends the delete request and closes the screen on success.
 */
package com.nordenix.newversion.more.boxmgr;

import android.os.Bundle;
import android.view.View;

import com.nordenix.AppConfig;
import com.nordenix.BaseActivity;
import com.nordenix.R;
import com.nordenix.ToastUtil;
import com.nordenix.common.manager.ModuleMgr;
import com.nordenix.intergration.bean.manager.GetAlbumByWUserBean;
import com.nordenix.intergration.bean.manager.UserList;
import com.nordenix.intergration.bean.photo.AlbumBean;
import com.nordenix.intergration.module.drawer.BoxSettingListView;
import com.nordenix.library.sdk.YHSdkException;
import com.nordenix.newversion.core.CoreRegistry;
import com.nordenix.newversion.photo.ActivityAlbumPhotoNormal;
import com.nordenix.newversion.photo.UIShowPhoto;
import com.nordenix.request.http.IRequestHttpCallBack;
import com.nordenix.request.http.ResponseHttp;
import com.nordenix.ui.CommonAlertDialog;
import com.nordenix.ui.LoadingDialog;
import com.nordenix.library.utils.UIUtil;

import java.util.ArrayList;
import java.util.List;

public class ActivityWeChatUserInfo extends BaseActivity {
    /**
     * Serializable extra passed in by the caller. initData needs its uid and nickname, so onCreate
     * reads it before calling initData.
     */
    private UserList.WeChatUser weChatUser;
    private BoxSettingListView box_setting_list;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.v3_mgr_cluster_wechat_userinfo);
        // The title reuses the string that the member list shows as its hint row above WeChat
        // users.
        this.initToolBar(getResources().getString(R.string.wechat_authorized_users));
        weChatUser = (UserList.WeChatUser) getIntent().getSerializableExtra("weChatUser");
        initView();
        initData();
    }

    private void initView() {
        box_setting_list = (BoxSettingListView) findViewById(R.id.box_setting_list);
    }

    private void initData() {
        // Albums are requested with AppConfig.clusterId rather than a cluster object. When the
        // response is not OK, nothing is added and the list stays empty.
        ModuleMgr.getClusterMgr().getAlbumByWUser(AppConfig.clusterId, weChatUser.getUid(), new IRequestHttpCallBack() {
            @Override
            public void callBack(ResponseHttp response) {
                if (response.isOk()) {
                    GetAlbumByWUserBean wUserBean = (GetAlbumByWUserBean) response.getBaseBean();

                    // Rows are appended in display order and handed to box_setting_list in one
                    // setList call at the end.
                    List<BoxSettingListView.ItemData> mList = new ArrayList<>();

                    mList.add(new BoxSettingListView.ItemDataBuilder().setTitle(getResources().getString(R.string.more_deviceMember_wechatMemberInfo_label_nickname)).setInfo(weChatUser.getNickname()).setTopPadding(UIUtil.dp2px(20)).setTopLine(true).setBottomLine(true).createItemData());

                    final List<GetAlbumByWUserBean.WeChatAlbumBean> albumList = wUserBean.getList();

                    // The notes row is added only when at least one album exists. A user with no
                    // albums shows the nickname row alone, plus the button for super admins.
                    if (!albumList.isEmpty()) {
                        mList.add(new BoxSettingListView.ItemDataBuilder().setItemType(BoxSettingListView.ItemData.ItemType.NOTES).setTitle(getResources().getString(R.string.more_deviceMember_wechatMemberInfo_middleText)).setTopPadding(UIUtil.dp2px(10)).setBottomPadding(UIUtil.dp2px(10)).createItemData());
                    }

                    for (int i = 0; i < albumList.size(); i++) {
                        final GetAlbumByWUserBean.WeChatAlbumBean wechatAlbum = albumList.get(i);
                        BoxSettingListView.ItemDataBuilder builder = new BoxSettingListView.ItemDataBuilder();
                        builder.setTitle(wechatAlbum.getTag_name());
                        builder.setHasArrow(true);
                        builder.setBottomLine(true);

                        // Divider rules: the first album row gets a top line and every row gets a
                        // bottom line. All rows but the last have that line inset by 20dp, so with
                        // three albums only the third has a full-width bottom line.
                        if (i == 0) builder.setTopLine(true);
                        if (i != albumList.size() - 1) builder.setBottomLinePadding(UIUtil.dp2px(20));

                        builder.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                try {
                                    // The album is looked up by tag id when the row is clicked,
                                    // not when the list is built. A YHSdkException is logged, a
                                    // failure toast is shown and nothing opens.
                                    AlbumBean albumBean = CoreRegistry.getCurrent().getPhotoRepository().getAlbumById(wechatAlbum.getTag_id());
                                    UIShowPhoto.showNormalAlbumPhotoActivity(ActivityWeChatUserInfo.this, albumBean, albumBean.isInNormalList() ? ActivityAlbumPhotoNormal.FromType.FROM_SHARE : ActivityAlbumPhotoNormal.FromType.FROM_SHARE, false);
                                } catch (YHSdkException e) {
                                    e.printStackTrace();
                                    ToastUtil.show(getResources().getString(R.string.all_operationFailed));
                                }
                            }
                        });
                        mList.add(builder.createItemData());
                    }
                    // The button shows only for a super admin of AppConfig.currentCluster; a null
                    // current cluster hides it.
                    if ((AppConfig.currentCluster != null) && AppConfig.currentCluster.isSuperAdmin()) {
                        //管理员显示
                        mList.add(new BoxSettingListView.ItemDataBuilder().setItemType(BoxSettingListView.ItemData.ItemType.BUTTON).setButtonInfo(ActivityWeChatUserInfo.this.getResources().getString(R.string.more_deviceMember_wechatMemberInfo_bottomButton)).setTopPadding(UIUtil.dp2px(40)).setBottomPadding(UIUtil.dp2px(100)).setOnButtonClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                new CommonAlertDialog(ActivityWeChatUserInfo.this, getResources().getString(R.string.all_confirm), getResources().getString(R.string.more_deviceMember_wechatMemberInfo_alert_revoke)).addButtonNoListener(ActivityWeChatUserInfo.this.getResources().getString(R.string.all_cancel)).addButton(getResources().getString(R.string.all_confirm), new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // The loading dialog is dismissed in the callback before
                                        // either outcome is handled.
                                        LoadingDialog.showLoadingInAppContext();
                                        ModuleMgr.getClusterMgr().delWUser(AppConfig.clusterId, weChatUser.getUid(), new IRequestHttpCallBack() {
                                            @Override
                                            public void callBack(ResponseHttp response) {
                                                LoadingDialog.dismiss();
                                                if (response.isOk()) {
                                                    // After a successful delete this screen closes. A
                                                    // failure keeps it open and appends the response's
                                                    // exception message to the toast.
                                                    finish();
                                                } else {
                                                    ToastUtil.show(getResources().getString(R.string.all_operationFailed) + "：" + response.getException().getMsg());
                                                }
                                            }
                                        });
                                    }
                                }).show4();
                            }
                        }).createItemData());
                    }

                    box_setting_list.setList(mList);

                }
            }
        });
    }
}
