/*
 * A disk picker: a RecyclerView lists the disks with one footer row after them. setLocalDiskList
 * hands the list and the selected id to the adapter, which rebinds every row. Tapping an item
 * reports that disk to the listener, or null when it is already the selected one. The selection
 * mark changes only when the caller passes a new selected id through setLocalDiskList.
 */
package com.nordenix.newversion.more.boxmgr.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nordenix.R;
import com.nordenix.intergration.bean.file.FileBean;
import com.nordenix.library.format.Formater;

import java.util.List;

public class FileListViewCheckDisk extends LinearLayout{
    private DiskListAdapter diskViewAdapter;

    public FileListViewCheckDisk(Context context) {
        super(context);
        initCheckDiskListView();
    }

    public FileListViewCheckDisk(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initCheckDiskListView();
    }

    public FileListViewCheckDisk(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initCheckDiskListView();
    }

    private void initCheckDiskListView(){
        LayoutInflater.from(getContext()).inflate(R.layout.v3_file_list_view_check_disk,this);
        RecyclerView diskListView = (RecyclerView) findViewById(R.id.v3_file_list_check_disk);
        diskViewAdapter = new DiskListAdapter(getContext());
        diskListView.setLayoutManager(new LinearLayoutManager(getContext()));
        diskListView.setAdapter(diskViewAdapter);
        // With no item animator, the full rebinds from notifyDataSetChanged appear without change
        // animations.
        diskListView.setItemAnimator(null);
    }

    /**
     * Stores the list reference as given and redraws all rows; a null list shows nothing, not even
     * the footer.
     */
    public void setLocalDiskList(List<FileBean> diskList,String selectedDiskId){
        diskViewAdapter.setDiskList(diskList,selectedDiskId);
    }

    public interface OnDiskItemClickListener{
        void onDiskItemClick(FileBean disk);
    }
    /**
     * Must be set before any item is clicked, because the click handler calls the listener without
     * a null check.
     */
    public void setOnDiskItemClickListener(OnDiskItemClickListener listener){
        if(diskViewAdapter == null){
            return;
        }
        diskViewAdapter.setItemClickListener(listener);
    }


    /**
     * View type 1 is the footer and 0 is a disk row. The footer always sits at position
     * disks.size().
     */
    private static class DiskListAdapter extends RecyclerView.Adapter{
        private List<FileBean> disks;
        private String selectedDiskId;

        private Context context;

        DiskListAdapter(Context context){
            this.context = context;
        }

        private OnDiskItemClickListener itemClickListener;
        void setItemClickListener(OnDiskItemClickListener listener){
            itemClickListener = listener;
        }

        void setDiskList(List<FileBean> diskList,String selectedDiskId){
            this.disks = diskList;
            this.selectedDiskId = selectedDiskId;
            notifyDataSetChanged();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            RecyclerView.ViewHolder viewHolder;
            switch (viewType){
                case 1:
                     viewHolder = new FootViewHolder(LayoutInflater.from(context).inflate(R.layout.v3_disk_foot_view,parent,false));
                     break;
                default:
                     viewHolder = new DiskItemViewHolder(LayoutInflater.from(context).inflate(R.layout.v3_file_view_item_check_disk,parent,false));
                     break;
            }
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            switch (getItemViewType(position)){
                case 1:
                    ((FootViewHolder)holder).bind();
                    break;
                default:
                    // Only positions below disks.size() reach here, so get is in range.
                    bindItemView((DiskItemViewHolder) holder,disks.get(position));
                    break;
            }
        }

        private void bindItemView(DiskItemViewHolder holder,FileBean disk){
            // A null selectedDiskId matches no disk, so no row is checked; getDiskId itself must
            // not be null.
            holder.setChecked(disk.getDiskId().equals(selectedDiskId));
            holder.bind(disk);
            holder.itemView.setLongClickable(false);
            holder.itemView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The compare runs at click time against the adapter's current selectedDiskId.
                    // With "A" selected, tapping A reports null and tapping B reports B.
                    itemClickListener.onDiskItemClick(disk.getDiskId().equals(selectedDiskId) ? null : disk);
                }
            });
        }

        @Override
        public int getItemCount() {
            // A null list gives 0 rows; n disks give n+1, so an empty list shows only the footer.
            return disks == null ? 0 : disks.size()+1;
        }

        @Override
        public int getItemViewType(int position) {
            // With 3 disks, positions 0–2 are type 0 and position 3 is type 1.
            return disks == null ? 0 : position == disks.size() ? 1 : 0;
        }

        private class DiskItemViewHolder extends RecyclerView.ViewHolder{
            private ImageView diskImage;
            private ImageView diskIcon;
            private TextView titleText;
            private TextView infoText;
            private View funView;
            private View superSignView;
            DiskItemViewHolder(View itemView) {
                super(itemView);
                diskImage = (ImageView) itemView.findViewById(R.id.v3_file_item_check_disk_image);
                diskIcon = (ImageView) itemView.findViewById(R.id.v3_file_item_check_disk_icon);
                titleText = (TextView) itemView.findViewById(R.id.v3_file_item_check_disk_title);
                infoText = (TextView) itemView.findViewById(R.id.v3_file_item_check_disk_info);
                funView = itemView.findViewById(R.id.v3_file_item_check_disk_fun);
                superSignView = itemView.findViewById(R.id.v3_file_item_check_disk_super_sign);

            }
            void bind(FileBean disk){
                // Every disk gets the same image, whatever its kind.
                diskImage.setImageResource(R.mipmap.v3_ic_hd_2);
                titleText.setText(disk.getName());
                infoText.setText(String.format(context.getResources().getString(R.string.progress_availableAndTotal),
                        Formater.formatBytes(disk.getDiskAvailableSize()),
                        Formater.formatBytes(disk.getDiskTotalSize())));
                // setChecked runs before bind, so the function view always ends up
                // hidden.
                funView.setVisibility(View.GONE);
                // INVISIBLE rather than GONE keeps the sign's space, so titles line up whether or
                // not the disk is super.
                superSignView.setVisibility(disk.isSuperDisk() ? VISIBLE: View.INVISIBLE);
            }
            void setChecked(boolean isChecked){
                // Resource id 0 clears the icon image when the row is unchecked.
                diskIcon.setImageResource(isChecked ? R.mipmap.v3_ic_check_menu : 0);
                diskIcon.setVisibility(isChecked ? VISIBLE : GONE);
                funView.setVisibility(isChecked ? GONE : VISIBLE);
            }
        }
        private class FootViewHolder extends RecyclerView.ViewHolder{
            private TextView footInfoText;
            FootViewHolder(View itemView) {
                super(itemView);
                footInfoText = (TextView) itemView.findViewById(R.id.v3_disk_foot_info);
            }
            void bind(){
                // The footer shows only this fixed string.
                footInfoText.setText(context.getResources().getString(R.string.file_changeStoragePositionTableView_footerView_title));
            }
        }
    }

}
