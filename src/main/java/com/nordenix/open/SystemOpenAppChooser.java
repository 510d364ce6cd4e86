/*
 * Shows a centered dialog listing the apps from OpenAppHelper and either reports or launches the
 * one tapped. The constructor stores the context and list; onCreateView installs the layout with
 * this object registered as the OnCreateView callback, and onCreateViewOk then sizes the card,
 * fills the ListView through AppAdapter and wires the click handler. With a listener set through
 * setSelectListener the tap is handed over; without one the app starts directly.
 */
package com.nordenix.open;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.CardView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.nordenix.BaseListAdapter;
import com.nordenix.PanelView;
import com.nordenix.framework.R;
import com.nordenix.ui.BaseDialogFragmentPanel;
import com.nordenix.library.utils.UIUtil;

import java.util.ArrayList;

public class SystemOpenAppChooser extends BaseDialogFragmentPanel implements BaseDialogFragmentPanel.OnCreateView {

    private ListView listView;
    private AppAdapter adapter;
    private ArrayList<OpenAppHelper.OpenAppInfo> apps;
    private Context context;
    private CardView cardView;
    private OnAppSelectedListener listener;

    public SystemOpenAppChooser(Context context, ArrayList<OpenAppHelper.OpenAppInfo> apps) {
        this.context = context;
        this.apps = apps;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setContentView(R.layout.common_system_open_list_dialog,this);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    /**
     * The card wraps its content for up to 8 apps; from 9 upward its height is fixed at 500dp so
     * the list scrolls inside it.
     */
    @Override
    public void onCreateViewOk(View rootView) {
        settWindowAnimations(-1);
        setGravity(Gravity.CENTER);
        cardView = (CardView)findViewById(R.id.card_back);
        ViewGroup.LayoutParams layoutParams = cardView.getLayoutParams();
        // Cap the dialog height when the list is long
        if (apps.size() > 8){
            layoutParams.height = UIUtil.dp2px(500.0F);
        }else {
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        }
        cardView.setLayoutParams(layoutParams);
        listView = (ListView) findViewById(R.id.list);
        listView.setDividerHeight(0);
        adapter = new AppAdapter(context, apps);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The adapter was built from this same list, so the clicked position indexes the
                // matching entry.
                OpenAppHelper.OpenAppInfo app = apps.get(position);
                if (listener != null){
                    listener.onAppSelected(app);
                }else {
                    app.start(context);
                }
            }
        });
    }

    /**
     * The constructor's context must be a FragmentActivity; any other Context throws
     * ClassCastException at this cast.
     */
    public void show2() {
        super.showDialog((FragmentActivity)context);
    }

    /**
     * A new AppItemView is created only when convertView is null and is stored as the view's tag,
     * so a recycled row recovers it from the tag and is simply rebound to the entry at the new
     * position.
     */
    class AppAdapter extends BaseListAdapter<OpenAppHelper.OpenAppInfo> {
        public AppAdapter(Context context, ArrayList<OpenAppHelper.OpenAppInfo> apps) {
            super(context, apps);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            AppItemView itemView;
            if (convertView == null) {
                itemView = new AppItemView(SystemOpenAppChooser.this.context);
                convertView = itemView.getContentView();
                convertView.setTag(itemView);
            } else {
                itemView = (AppItemView) convertView.getTag();
            }
            itemView.bind(getItem(position));
            return convertView;
        }
    }

    /**
     * One list row: the item layout is inflated once and its icon and name views are cached, and
     * bind overwrites them for each entry the row shows.
     */
    class AppItemView extends PanelView implements View.OnClickListener {
        private Context context;
        private ImageView iconView;
        private TextView nameView;
        private OpenAppHelper.OpenAppInfo info;
        public AppItemView(Context context) {
            super(context);
            this.context = context;
            setContentView(R.layout.common_system_open_item);
            iconView = (ImageView) findViewById(R.id.icon_img);
            nameView = (TextView) findViewById(R.id.app_name_txt);
        }
        public void bind(OpenAppHelper.OpenAppInfo info) {
            this.info = info;
            iconView.setImageDrawable(info.getIcon());
            nameView.setText(info.getLabel());
        }

        @Override
        public void onClick(View v) {

        }
    }

    public void setSelectListener(OnAppSelectedListener listener) {
        this.listener = listener;
    }
    public interface OnAppSelectedListener{
        void onAppSelected(OpenAppHelper.OpenAppInfo info);
    }
}
