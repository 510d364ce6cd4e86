/*
 * Fetches share dynamics from the share manager of the current core registry and pushes the result
 * to an IDynamicView. The request passes 0L, an empty string and 50. The callback copies the
 * returned page into a new ShareDynamicListBean, hands it to the view, then picks the empty or
 * list state.
 */
package com.nordenix.newversion.share.presenter;

import com.lenovo.lsf.lenovoid.util.Logger2;
import com.nordenix.intergration.bean.share.ShareDynamicListBean;
import com.nordenix.intergration.bean.share.ShareDynamicReqBean;
import com.nordenix.newversion.core.CoreRegistry;
import com.nordenix.newversion.widget.CommonContentView;
import com.nordenix.request.sdk.IRequestSdkCallBack;
import com.nordenix.request.sdk.ResponseSdk;

public class DynamicOperation {

    private IDynamicView dynamicView;

    public DynamicOperation(IDynamicView view) {
        this.dynamicView = view;
    }

    public void requestDynamic() {
        CoreRegistry.getCurrent().getShareManager().loadShareDynamic(0L, "", 50, new IRequestSdkCallBack() {
            @Override
            public void callBack(ResponseSdk responseSdk) {
                // Both an ok status and a non-null base bean are needed. Otherwise the result is
                // only logged and the empty state is shown, without calling setDynamicData.
                if (responseSdk.isOk() && responseSdk.getBaseBean() != null) {
                    ShareDynamicListBean listBean = new ShareDynamicListBean();
                    ShareDynamicReqBean beanInApi = (ShareDynamicReqBean) responseSdk.baseBean;
                    listBean.appendList(beanInApi.getPageInfo().getDatas());
                    dynamicView.setDynamicData(listBean);
                    if (listBean.getDataList().isEmpty()) {
                        dynamicView.showEmpty();
                    } else {
                        dynamicView.showList();
                    }
                } else {
                    Logger2.debug(responseSdk.getResult());
                    dynamicView.showEmpty();
                }
                // Reached from both branches, so the view's refresh ends whether the request
                // succeeded or not.
                dynamicView.refreshComplete();
            }
        });
    }

    public interface IDynamicView extends CommonContentView {

        void setDynamicData(ShareDynamicListBean listBean);

        void refreshComplete();

    }

}
