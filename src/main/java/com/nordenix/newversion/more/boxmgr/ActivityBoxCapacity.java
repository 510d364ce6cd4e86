/*
 * Shows the current cluster's purchased capacity entries in a list that always ends with a footer
 * row. onCreate builds the toolbar and a three-state frame (empty, loading, list), attaches the
 * adapter, then requests capacity. A successful reply stores the entries in buyListList, refreshes
 * the adapter and shows the list; a failed reply logs the result and shows the empty view. The
 * adapter reads buyListList and AppConfig.currentStorage to choose the rows, divider lines and
 * footer text.
 */
package com.nordenix.newversion.more.boxmgr;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nordenix.AppConfig;
import com.nordenix.BaseActivity;
import com.nordenix.R;
import com.nordenix.common.manager.ModuleMgr;
import com.lenovo.lsf.lenovoid.util.Logger2;
import com.nordenix.intergration.bean.manager.CapacityBean;
import com.nordenix.newversion.more.UIShowMore;
import com.nordenix.request.http.IRequestHttpCallBack;
import com.nordenix.request.http.ResponseHttp;
import com.nordenix.ui.CustomFrameLayout;

import java.util.List;

public class ActivityBoxCapacity extends BaseActivity {

    /**
     * Null until the capacity request succeeds. The adapter treats null and empty alike and then
     * shows only the footer row.
     */
    private List<CapacityBean.BuyList> buyListList;

    private CustomFrameLayout customFrameLayout;

    private CapacityAdapter viewAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.v3_activity_box_capacity);

        initBoxCapacity();
    }

    /**
     * The order matters: showLoading needs customFrameLayout from initBasicView, and the callback
     * needs viewAdapter from initCapacityList.
     */
    private void initBoxCapacity() {
        initBasicView();
        initCapacityList();
        loadCapacityValue();
    }

    private void initBasicView() {
        initToolBar(getResources().getString(R.string.all_deviceName) + getResources().getString(R.string.more_deviceManage_totalCapacity_capacity));

        customFrameLayout = (CustomFrameLayout) findViewById(R.id.v3_box_capacity_custom);
        // Registers the three child ids so that showForeground can switch between the empty,
        // loading and list views.
        customFrameLayout.setList(new int[]{R.id.v3_box_capacity_empty, R.id.v3_box_capacity_loading, R.id.v3_box_capacity_list});

        TextView emptyTip = (TextView) findViewById(R.id.v3_box_capacity_empty_info);
        emptyTip.setText(getResources().getString(R.string.all_notGetData));
    }


    private void initCapacityList() {
        RecyclerView capacityList = (RecyclerView) findViewById(R.id.v3_box_capacity_list);
        viewAdapter = new CapacityAdapter(this);
        capacityList.setLayoutManager(new LinearLayoutManager(this));
        // With no item animator, rows are not animated when the data set is replaced.
        capacityList.setItemAnimator(null);
        capacityList.setAdapter(viewAdapter);
    }

    private void loadCapacityValue() {
        showLoading();
        ModuleMgr.getClusterMgr().getCapacity(AppConfig.clusterId, new IRequestHttpCallBack() {
            @Override
            public void callBack(ResponseHttp responseHttp) {
                if (responseHttp.isOk() && responseHttp.getBaseBean() != null) {
                    // Replaces the whole list reference. If getList returns null, only the footer
                    // row is shown, though the list view is still brought forward.
                    buyListList = ((CapacityBean) responseHttp.getBaseBean()).getList();

                    viewAdapter.notifyDataSetChanged();

                    showList();
                } else {
                    // On failure, buyListList keeps its previous value and only the empty view is
                    // shown.
                    Logger2.log(responseHttp.getResult());
                    showEmpty();
                }
            }
        });
    }

    private void showLoading() {
        customFrameLayout.showForeground(R.id.v3_box_capacity_loading);
    }

    private void showEmpty() {
        customFrameLayout.showForeground(R.id.v3_box_capacity_empty);
    }

    private void showList() {
        customFrameLayout.showForeground(R.id.v3_box_capacity_list);
    }

    private class CapacityAdapter extends RecyclerView.Adapter {

        private Context context;

        CapacityAdapter(Context context){
            this.context = context;
        }

        // 0 = capacity item, 1 = footer (always the last row, or the only row when the list is empty)
        @Override
        public int getItemViewType(int position) {
            // With 3 entries, positions 0 to 2 are type 0 and position 3 is type 1. With a null or
            // empty list, position 0 is type 1.
            return (buyListList == null || buyListList.size() == 0 || (position == buyListList.size())) ? 1 : 0;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            RecyclerView.ViewHolder holder;
            // Type 0 inflates a capacity row, and any other type inflates the footer.
            if(viewType == 0){
                holder = new ItemViewHolder(LayoutInflater.from(context).inflate(R.layout.v3_capacity_item_view, parent, false));
            }else {
                holder = new FooterViewHolder(LayoutInflater.from(context).inflate(R.layout.v3_capacity_footer_item_view, parent, false));
            }
            return holder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // Footer holders are skipped here because their text is set once in their constructor.
            // A later change to currentStorage only shows up in a newly created footer.
            if(holder instanceof ItemViewHolder){
                ItemViewHolder itemViewHolder = (ItemViewHolder) holder;
                // The top line appears only on the first row. The bottom line appears only on the
                // last entry, and only when the storage sku type is 2. For example, with 3 entries
                // and sku type 2, position 2 gets the bottom line and loses the item divider.
                itemViewHolder.setLineStatus(position == 0, (AppConfig.currentStorage != null && AppConfig.currentStorage.getSku_type()==2 && position == buyListList.size() - 1));
                itemViewHolder.bindData(buyListList.get(position));
            }
        }

        @Override
        public int getItemCount() {
            // One extra row is always added for the footer: 3 entries give 4 rows, and null or
            // empty gives 1.
            return (buyListList == null || buyListList.size() == 0) ? 1 : buyListList.size() + 1;
        }

        private class FooterViewHolder extends RecyclerView.ViewHolder{

            private TextView superDiskText;
            private TextView footerDesc;

            FooterViewHolder(View itemView) {
                super(itemView);
                superDiskText = (TextView) itemView.findViewById(R.id.v3_capacity_super_disk);
                footerDesc = (TextView) itemView.findViewById(R.id.v3_capacity_footer_desc);

                // Sku type 1: while the super disk state is 0, the footer shows the
                // get-more-capacity link and a detail text formatted with the device name.
                // Otherwise it hides the link and shows the opened text.
                if(AppConfig.currentStorage != null && AppConfig.currentStorage.getSku_type() == 1){
                    if(AppConfig.currentStorage.getSuperDisk().getState() == 0){
                        superDiskText.setVisibility(View.VISIBLE);
                        superDiskText.setText(getResources().getString(R.string.more_deviceManage_totalCapacity_getMoreCapacity));
                        footerDesc.setText(String.format(getResources().getString(R.string.more_deviceManage_totalCapacity_capacityDetail), getResources().getString(R.string.all_deviceName)));
                    }else{
                        superDiskText.setVisibility(View.GONE);
                        footerDesc.setText(getResources().getString(R.string.more_deviceManage_totalCapacity_openSuperDisk_opened));
                    }
                }else {
                    // With no storage info, the link text is set but the link stays hidden, and
                    // footerDesc keeps whatever its layout gives it.
                    if(AppConfig.currentStorage == null){
                        superDiskText.setVisibility(View.GONE);
                        superDiskText.setText(getResources().getString(R.string.ActivityBoxCapacity_get_fail));
                    }else if(AppConfig.currentStorage.getSuperDisk().getState() == 0){
                        superDiskText.setVisibility(View.VISIBLE);
                        superDiskText.setText(getResources().getString(R.string.more_deviceManage_totalCapacity_openSuperDisk_open));
                        footerDesc.setText(String.format(getResources().getString(R.string.more_deviceManage_totalCapacity_appleTest_tip), ModuleMgr.getConfigMgr().storageConfig.getSize2()));
                    }else{
                        superDiskText.setVisibility(View.GONE);
                        footerDesc.setText(getResources().getString(R.string.more_deviceManage_totalCapacity_openSuperDisk_opened));
                    }

                }

                // The listener is attached in every branch, but it can only be clicked when the
                // link is visible.
                superDiskText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        UIShowMore.showActivateSuperDiskActivity(itemView.getContext(), false);
                    }
                });

            }
        }

        private class ItemViewHolder extends RecyclerView.ViewHolder{

            private TextView titleText;
            private TextView infoText;
            private View bottomLine;
            private View itemLine;
            private View topLine;

            ItemViewHolder(View itemView) {
                super(itemView);
                titleText = (TextView) itemView.findViewById(R.id.v3_capacity_item_title);
                infoText = (TextView) itemView.findViewById(R.id.v3_capacity_item_info);
                bottomLine = itemView.findViewById(R.id.v3_capacity_item_bottom_line);
                itemLine = itemView.findViewById(R.id.v3_capacity_item_item_line);
                topLine = itemView.findViewById(R.id.v3_capacity_item_top_line);
            }

            /**
             * Fills the title with the entry's name and the info line with its valid-day value.
             */
            void bindData(CapacityBean.BuyList buyBean){
                titleText.setText(buyBean.getName());
                infoText.setText(buyBean.getValid_day());
            }

            /**
             * bottomLine and itemLine are mutually exclusive, so a row shows either the full
             * bottom line or the item divider, never both.
             */
            void setLineStatus(boolean setTop, boolean setBottom){
                Logger2.log("setLineStatus "+setTop+"   "+setBottom);
                bottomLine.setVisibility(setBottom ? View.VISIBLE : View.GONE);
                itemLine.setVisibility(setBottom ? View.GONE : View.VISIBLE);
                topLine.setVisibility(setTop ? View.VISIBLE : View.GONE);
            }

        }

    }
}
