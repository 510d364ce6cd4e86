/*
 * Shows the list of recycle bins in a RecyclerView and leaves fetching them to a presenter.
 * onCreate inflates the layout, builds the presenter and adapter, attaches the adapter, and then
 * starts the presenter. The presenter reports back through the IFileRecycleView methods this
 * activity implements. Those callbacks switch a CustomFrameLayout between its list, loading and
 * empty panels and push data into the adapter. Tapping a row opens that bin's contents through
 * UIShowMore.
 */
package com.nordenix.newversion.more.other;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nordenix.BaseActivity;
import com.nordenix.R;
import com.nordenix.intergration.bean.file.RecyclebinBean;
import com.nordenix.newversion.more.UIShowMore;
import com.nordenix.newversion.more.other.presenter.FileRecyclePresenter;
import com.nordenix.ui.CustomFrameLayout;
import com.nordenix.library.format.Formater;

import java.util.List;

public class ActivityFileRecycle extends BaseActivity implements FileRecyclePresenter.IFileRecycleView {

    private FileRecyclePresenter fileRecyclePresenter;

    private CustomFrameLayout customFrameLayout;
    private TextView emptyInfo;

    private FileRecycleAdapter viewAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.v3_activity_file_recycle);
        initFileRecycle();
    }

    /**
     * The presenter's init runs last, after the adapter is attached and the frame layout has its
     * panel ids, because its callbacks into showLoading, setRecycleListData and the rest use those
     * fields.
     */
    private void initFileRecycle() {
        initToolBar(getResources().getString(R.string.all_recycleBin));
        initBasicValue();
        initFileListView();
        fileRecyclePresenter.init();
    }

    private void initBasicValue() {
        // The activity is passed twice: once as the context and once as the view the presenter
        // reports to.
        fileRecyclePresenter = new FileRecyclePresenter(this, this);
        bindPresenter(fileRecyclePresenter);
        viewAdapter = new FileRecycleAdapter(this);
        customFrameLayout = (CustomFrameLayout)findViewById(R.id.v3_file_recycle_custom);
        emptyInfo = (TextView)findViewById(R.id.v3_common_empty_info);

        // Registers the three panels the frame layout switches among; each show method below
        // passes one of these ids to showForeground.
        customFrameLayout.setList(new int[]{R.id.v3_file_recycle_list, R.id.v3_file_recycle_loading, R.id.v3_file_recycle_empty});
    }

    private void initFileListView() {
        RecyclerView recyclerView = (RecyclerView)findViewById(R.id.v3_file_recycle_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(viewAdapter);
    }

    @Override
    public void showLoading() {
        customFrameLayout.showForeground(R.id.v3_file_recycle_loading);
    }

    @Override
    public void showEmpty() {
        // showEmpty and showErrorEmpty use the same empty panel and differ only in its text: a
        // fixed no-data message here, the caller's string there.
        customFrameLayout.showForeground(R.id.v3_file_recycle_empty);
        emptyInfo.setText(getResources().getString(R.string.file_filesContentTableView_nodataView_recycleFolder));
    }

    @Override
    public void showList() {
        customFrameLayout.showForeground(R.id.v3_file_recycle_list);
    }

    @Override
    public void setRecycleListData(List<RecyclebinBean> recycleListData) {
        viewAdapter.setItems(recycleListData);
    }

    @Override
    public void showErrorEmpty(String content) {
        customFrameLayout.showForeground(R.id.v3_file_recycle_empty);
        emptyInfo.setText(content);
    }

    /**
     * Static, so it holds no reference to the activity beyond the context passed in; items stays
     * null until the first setItems.
     */
    private static class FileRecycleAdapter extends RecyclerView.Adapter {
        private Context context;
        private List<RecyclebinBean> items;

        FileRecycleAdapter(Context context) {
            this.context = context;
        }

        void setItems(List<RecyclebinBean> items) {
            // Keeps the caller's list reference and redraws every row, so later changes to that
            // list appear only after another notify.
            this.items = items;
            notifyDataSetChanged();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater layoutInflater = LayoutInflater.from(context);
            return new FileRecycleViewHolder(layoutInflater.inflate(R.layout.v3_file_recycle_view_item, parent, false));
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            final RecyclebinBean bean = items.get(position);
            ((FileRecycleViewHolder)holder).bind(bean);
            // A new listener is set on every bind because row views are reused; it captures the
            // bean for the current position, so a recycled row opens the bin it now shows.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    UIShowMore.showRecycleDirActivity(context, bean);
                }
            });
        }

        @Override
        public int getItemCount() {
            // Zero rows while items is null, either before the first setItems or after
            // setItems(null).
            return items == null ? 0 : items.size();
        }

        private class FileRecycleViewHolder extends RecyclerView.ViewHolder {
            private ImageView icon;
            private TextView title;
            private TextView info;

            FileRecycleViewHolder(View itemView) {
                super(itemView);
                icon = (ImageView)itemView.findViewById(R.id.v3_file_recycle_item_image);
                title = (TextView)itemView.findViewById(R.id.v3_file_recycle_item_title);
                info = (TextView)itemView.findViewById(R.id.v3_file_recycle_item_info);
            }

            void bind(RecyclebinBean bean) {
                // Disk recycle bins get the hard-disk icon and others the folder icon; the info
                // line is the size passed through Formater.formatBytes.
                icon.setImageResource(bean.isDiskRecyclebin() ? R.mipmap.v3_ic_hd_2 : R.mipmap.v3_ic_dir);
                title.setText(bean.getName());
                info.setText(Formater.formatBytes(bean.getSize()));
            }
        }
    }
}
