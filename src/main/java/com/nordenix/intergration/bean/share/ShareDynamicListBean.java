/*
 * Builds a flat display list that interleaves day headers (ShareDynamicSectionBean) with share
 * entries. appendList opens a new header whenever an entry falls outside the day of the most
 * recent header, so entries should arrive grouped by day. removeShareDynamic deletes an entry and
 * drops its header once that header is left empty. The optional listener is called after every
 * append and after each successful removal.
 */
package com.nordenix.intergration.bean.share;

import java.util.ArrayList;
import java.util.List;

/**
 * 分享动态列表
 */
public class ShareDynamicListBean {
    private List<Object> dataList = new ArrayList<>();
    /**
     * Only this newest header is compared, so a later entry from an earlier day opens a second
     * header for that day instead of joining the first.
     */
    private ShareDynamicSectionBean lastShareDynamicSectionBean;

    private OnChangeListener onChangeListener;

    public void appendList(List<ShareDynamicBean> dataList) {
        for (ShareDynamicBean bean : dataList) {
            if (lastShareDynamicSectionBean == null || !lastShareDynamicSectionBean.dynamicBelongTo(bean)) {
                ShareDynamicSectionBean shareDynamicSectionBean = new ShareDynamicSectionBean(bean.getTm());
                this.dataList.add(shareDynamicSectionBean);
                lastShareDynamicSectionBean = shareDynamicSectionBean;
            }
            this.dataList.add(bean);
        }
        if (onChangeListener != null) {
            onChangeListener.onChange();
        }
    }

    /**
     * 从最后开始查找并移除该动态，所在分组已空时一并移除分组
     *
     * @param shareDynamicBean 要移除的动态
     */
    public void removeShareDynamic(ShareDynamicBean shareDynamicBean) {
        int handleIndex = -1;
        boolean removeSuccess = false;
        for (int i = dataList.size() - 1; i >= 0; i--) {
            Object object=dataList.get(i);
            if (object instanceof ShareDynamicBean) {
                ShareDynamicBean dynamicBean = (ShareDynamicBean) object;
                if (dynamicBean.getId() == shareDynamicBean.getId()) {
                    dataList.remove(i);
                    // Position of the item just before the removed entry, which may be its header.
                    handleIndex=i-1;
                    removeSuccess = true;
                    break;
                }
            }
        }
        // Drop that header if it is now last, or if another header now follows it directly. For
        // example, removing B from [H1, A, H2, B] leaves [H1, A, H2], and H2 is then removed.
        if(handleIndex>=0&&handleIndex+1==dataList.size()&&dataList.get(handleIndex)instanceof ShareDynamicSectionBean){
            dataList.remove(handleIndex);
        }else if(handleIndex>=0&&handleIndex+1<dataList.size()&&dataList.get(handleIndex)instanceof ShareDynamicSectionBean&&dataList.get(handleIndex+1)instanceof ShareDynamicSectionBean){
            dataList.remove(handleIndex);
        }
        if (onChangeListener != null && removeSuccess) {
            onChangeListener.onChange();
        }
    }

    public List<Object> getDataList() {
        return dataList;
    }

    public void setOnChangeListener(OnChangeListener onChangeListener) {
        this.onChangeListener = onChangeListener;
    }

    public interface OnChangeListener {
        public void onChange();
    }
}
