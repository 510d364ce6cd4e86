/*
 * Shows a centred dialog listing share targets from ShareUtils, one row per ShareAppInfo with its
 * icon and label. The apps list is fixed at construction, and the views are built when the dialog
 * framework calls onCreateView and then onCreateViewOk. Tapping a row hands the entry to the
 * OnAppSelectedListener when one is set, otherwise it launches that app directly.
 */
package com.nordenix.share;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.CardView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.nordenix.BaseListAdapter;
import com.nordenix.PanelView;
import com.nordenix.framework.R;
import com.nordenix.ui.BaseDialogFragmentPanel;
import com.nordenix.library.utils.UIUtil;

import java.util.ArrayList;

public class SystemShareAppChooser extends BaseDialogFragmentPanel implements BaseDialogFragmentPanel.OnCreateView {


    private Context context;
    private ArrayList<ShareUtils.ShareAppInfo> apps;
    private CardView cardView;
    private ListView listView;
    private AppAdapter adapter;
    private OnAppSelectedListener listener;


    public SystemShareAppChooser(Context context, ArrayList<ShareUtils.ShareAppInfo> apps) {
        this.context = context;
        this.apps = apps;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Passing this registers the panel as the OnCreateView callback, which is how
        // onCreateViewOk gets to set up the card and list.
        setContentView(R.layout.common_system_share_list_dialog, this);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onCreateViewOk(View contentView) {
        settWindowAnimations(-1);
        setGravity(Gravity.CENTER);
        cardView = (CardView) findViewById(R.id.card_back);
        ViewGroup.LayoutParams params = cardView.getLayoutParams();
        // With more than eight entries the card is fixed at 500 dp, converted to pixels, so the
        // list scrolls inside it. With eight or fewer it wraps its content.
        if (apps.size() > 8) {
            params.height = UIUtil.dp2px(500.0F);
        } else {
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        }
        cardView.setLayoutParams(params);
        listView = (ListView) findViewById(R.id.list);
        listView.setDividerHeight(0);
        adapter = new AppAdapter(context, apps);
        listView.setAdapter(adapter);
    }


    public void setListener(OnAppSelectedListener listener) {
        this.listener = listener;
    }

    public void show3() {
        // Throws ClassCastException unless the context given to the constructor is a
        // FragmentActivity.
        super.showDialog((FragmentActivity) context);
    }

    public interface OnAppSelectedListener {
        public void onAppSelected(ShareUtils.ShareAppInfo appInfo);
    }

    class AppAdapter extends BaseListAdapter<ShareUtils.ShareAppInfo> {
        public AppAdapter(Context context, ArrayList<ShareUtils.ShareAppInfo> list) {
            super(context, list);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            AppItemHolder holder;
            if (convertView == null) {
                holder = new AppItemHolder(SystemShareAppChooser.this.context);
                convertView = holder.getContentView();
                convertView.setTag(holder);
            } else {
                holder = (AppItemHolder) convertView.getTag();
            }
            holder.bind(getItem(position));
            return convertView;
        }
    }

    class AppItemHolder extends PanelView implements View.OnClickListener {

        private Context context;
        private ImageView iconView;
        private TextView nameView;
        private ShareUtils.ShareAppInfo appInfo;


        public AppItemHolder(Context context) {
            super(context);
            this.context = context;
            setContentView(R.layout.common_system_share_item);
            iconView = (ImageView) findViewById(R.id.icon_img);
            nameView = (TextView) findViewById(R.id.app_name_txt);
            getContentView().setOnClickListener(this);
        }

        public void bind(ShareUtils.ShareAppInfo appInfo) {
            this.appInfo = appInfo;
            iconView.setImageDrawable(appInfo.getIcon());
            nameView.setText(appInfo.getLabel());
        }


        @Override
        public void onClick(View v) {
            if (SystemShareAppChooser.this.listener != null) {
                SystemShareAppChooser.this.listener.onAppSelected(appInfo);
            } else {
                appInfo.launch(context);
            }
        }
    }
}
