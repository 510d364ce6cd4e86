/*
 * List adapter for the users of a share, working in two modes. Outside select mode a selected row
 * opens that user's info. An unselected row gets a button that marks it selected, asks the album
 * module to add the user to share shareId, and broadcasts photo_addUserToShare on success. In
 * select mode rows are bound plainly, and setSelectMode switches modes and redraws.
 */
package com.nordenix.photo.ui.main.album.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.nordenix.R;
import com.nordenix.message.Msg;
import com.nordenix.message.MsgMgr;
import com.nordenix.photo.api.PhotoEventType;
import com.nordenix.photo.bean.StorageUsersBean;
import com.nordenix.newversion.core.CoreRegistry;
import com.nordenix.newversion.photo.UIShowPhoto;
import com.nordenix.photo.ui.common.adapter.SelectAdapter;
import com.nordenix.photo.ui.main.album.share.panel.AddPeopleItemPanel;
import com.nordenix.request.sdk.IRequestSdkCallBack;
import com.nordenix.request.sdk.ResponseSdk;
import com.nordenix.ui.LoadingDialog;

import java.util.List;

public class AddUserToShareAdapter extends SelectAdapter<StorageUsersBean.User>{

    /**
     * Static, so all instances share it, and the context of the last adapter constructed is the
     * one LoadingDialog receives.
     */
    static Context lastContext;
    /**
     * With -1 no request is sent, and the add button only marks the row locally and redraws.
     */
    int shareId;

    private boolean inSelectMode = false;

    public AddUserToShareAdapter(Context context, List<StorageUsersBean.User> data,int shareId) {

        super(context, data);
        this.lastContext = context;
        this.shareId = shareId;
    }

    public void setSelectMode(boolean enable) {
        inSelectMode = enable;
        notifyDataSetChanged();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        AddPeopleItemPanel panel;
        if(convertView == null){
            panel = new AddPeopleItemPanel(getContext2());
            convertView = panel.getContentView();
            convertView.setTag(panel);
        }else{
            panel = (AddPeopleItemPanel) convertView.getTag();
        }

        panel.getContentView().setOnClickListener(null);
        panel.getContentView().setClickable(false);
        if (!inSelectMode) {
            // Selection here stands for a user already added. A selected row therefore opens user
            // info, while an unselected one offers the add button.
            panel.bindApply(getItem(position), isSelected(position));
            if (isSelected(position)) {
                panel.getContentView().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        StorageUsersBean.User user = getItem(position);
                        UIShowPhoto.showShareUserInfo(getContext2(), shareId, user);
                    }
                });
            } else {
                // Only the view with id bt reacts to the add tap, not the whole row.
                panel.findViewById(R.id.bt).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (shareId != -1) {
                            LoadingDialog.showLoading(lastContext);
                        }
                        // The row is marked selected and redrawn at once, without waiting for the
                        // request's answer.
                        updateSelected(position,true);
                        // The module takes an array, here holding just this one user's appuid.
                        String appuids[] = {getItem(position).getAppuid()};
                        if (shareId != -1) {
                            CoreRegistry.getCurrent().getPhotoRepository().addUsersToShare(shareId,appuids, new IRequestSdkCallBack() {
                                @Override
                                public void callBack(ResponseSdk responseSdk) {
                                    // On success the dialog closes and other listeners are told
                                    // through MsgMgr. On failure the dialog is shown again with
                                    // the response's error message.
                                    if (responseSdk.isOk) {
                                        LoadingDialog.dismiss();
                                        //通知已添加共享用户
                                        MsgMgr.getInstance().sendMessage(PhotoEventType.photo_addUserToShare.toString(), (Msg) null);
                                    } else {
                                        LoadingDialog.showWithMessage(lastContext,responseSdk.getException().getMsg());
                                        updateSelected(position,false);
                                    }
                                }
                            });
                        }

                        notifyDataSetChanged();
                    }
                });
            }
        } else {
            // Plain binding sets no listener in this branch.
            panel.bindPlain(getItem(position));
        }
        return convertView;
    }

}
