/*
 * Shows a centered share panel with four targets, built from a JSON string whose "params" member
 * holds a page's image url, title, message and url. The constructor parses that data and creates
 * one click listener per target. onCreateViewOk hands those listeners to ShareTargetAdapter, whose
 * label and icon arrays use the same order. The first two targets call ShareWeChatUtil, the third
 * copies text to the clipboard and the fourth opens a system share of that text; each of them
 * closes the panel.
 */
package com.nordenix.intergration.module.drawer;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.nordenix.R;
import com.lenovo.lsf.lenovoid.util.Logger2;
import com.nordenix.ChainedApp;
import com.nordenix.intergration.common.share.SystemShareUtilExtend;
import com.nordenix.ToastUtil;
import com.nordenix.ui.BaseDialogFragmentPanel;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class ShareWeChatDialog extends BaseDialogFragmentPanel implements BaseDialogFragmentPanel.OnCreateView {

    /**
     * Cast to FragmentActivity by showShareDialog, and also used for the clipboard service and the
     * system share.
     */
    private Context context;
    private String webImageUrl;
    private String webTitle;
    private String webDesc;
    private String webUrl;

    /**
     * Index-aligned with ShareTargetAdapter's labels and icons, so list position 0 to 3 runs
     * listener 0 to 3.
     */
    private View.OnClickListener[] clickListeners;

    public ShareWeChatDialog(Context context, String params) {
        this.context = context;
        initShareData(params);
        initClickListeners();
    }

    /**
     * Used when Android re-creates the shown panel, e.g. after the screen turns. The share data
     * and context are not kept, so such a panel closes itself in onCreate.
     */
    public ShareWeChatDialog() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            dismiss();
        }
    }

    /**
     * The "params" member is itself a JSON string, so it is parsed a second time. Example:
     * {"params":"{\"title\":\"T\",\"url\":\"u\"}"} gives webTitle T and webUrl u, and empty
     * strings for the absent photo_url and msg, since optString returns "" for missing keys.
     */
    private void initShareData(String params) {
        JSONObject mainObj = getJsonObject(params);
        JSONObject paramsObj = getJsonObject(mainObj.optString("params"));
        webImageUrl = paramsObj.optString("photo_url");
        webTitle = paramsObj.optString("title");
        webDesc = paramsObj.optString("msg");
        webUrl = paramsObj.optString("url");
    }

    /**
     * Never returns null. Empty input gives an empty object, and unparsable input is logged and
     * also gives one, so the optString calls that follow yield empty strings.
     */
    private JSONObject getJsonObject(String json) {
        try {
            if (!TextUtils.isEmpty(json)) {
                return new JSONObject(json);
            }
        } catch (JSONException e) {
            Logger2.error(getClass().getSimpleName() + " getJsonObject error", e);
        }
        return new JSONObject();
    }

    private void initClickListeners() {
        // Text for the copy and system-share targets: title, url and message on separate lines,
        // e.g. "T\nu\n" when msg is empty.
        final String content = webTitle + "\n" +
                webUrl + "\n" +
                webDesc;
        clickListeners = new View.OnClickListener[]{
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {//微信好友
                        new ShareWeChatUtil(getContext()).shareWeb(webUrl, webTitle, webDesc, webImageUrl, ShareWeChatUtil.ShareType.TO_FRIEND);
                        dismiss();
                    }
                },
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {//朋友圈
                        new ShareWeChatUtil(getContext()).shareWeb(webUrl, webTitle, webDesc, webImageUrl, ShareWeChatUtil.ShareType.TO_FRIENDSHIP);
                        dismiss();
                    }
                }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {//复制链接到剪贴板
                ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData clip = ClipData.newPlainText("设备分享", content);
                clipboard.setPrimaryClip(clip);
                dismiss();
                ToastUtil.show("已拷贝到粘贴板");
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {//更多
                // The list holds the package com.tencent.mm and is passed to SystemShareUtilExtend
                // as its black list.
                ArrayList<String> blackList = new ArrayList<>();
                blackList.add("com.tencent.mm");
                SystemShareUtilExtend.showShareText(context, content, blackList);
                dismiss();
            }
        }
        };
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Gives the layout to the panel with this object as the OnCreateView callback before the
        // base class builds the view.
        setContentView(R.layout.common_system_open_list_dialog, this);
        return super.onCreateView(inflater, container, savedInstanceState);
    }


    @Override
    public void onCreateViewOk(View view) {
        settWindowAnimations(-1);
        setGravity(Gravity.CENTER);
        ListView listView = (ListView) findViewById(R.id.list);
        listView.setDividerHeight(0);
        ShareTargetAdapter adapter = new ShareTargetAdapter(context, clickListeners);
        listView.setAdapter(adapter);
    }

    /**
     * Tapping outside does not close the panel. The stored context is cast to FragmentActivity, so
     * a panel built with any other context fails here.
     */
    public void showShareDialog() {
        setCanceledOnTouchOutside(false);
        super.showDialog((FragmentActivity) context);
    }

    private static class ShareTargetAdapter extends BaseAdapter {

        /**
         * The labels are fixed when the class is first used, and the last one is read from the
         * app's resources at that moment. Its length sets getCount, so labels, icons and the
         * listener array must keep the same length and order.
         */
        private static final String[] labels = {"微信好友", "朋友圈", "复制链接地址", ChainedApp.getAppContext().getResources().getString(R.string.all_more)};
        private static final int[] icons = {R.mipmap.ic_wechat_andriod, R.mipmap.ic_frendcircle_andriod,
                R.mipmap.ic_copylink_andriod, R.mipmap.ic_most_andriod};

        private LayoutInflater inflater;
        private View.OnClickListener[] listeners;

        ShareTargetAdapter(Context context, View.OnClickListener[] clickListeners) {
            this.inflater = LayoutInflater.from(context);
            listeners = clickListeners;
        }

        @Override
        public int getCount() {
            return labels.length;
        }

        @Override
        public Object getItem(int position) {
            return labels[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ShareTargetViewHolder holder;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.common_system_open_item, parent, false);
                holder = new ShareTargetViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ShareTargetViewHolder) convertView.getTag();
            }
            holder.bind(icons[position], labels[position]);
            // Set on every bind because a recycled row may have shown another position before.
            convertView.setOnClickListener(listeners[position]);
            return convertView;
        }

        private static class ShareTargetViewHolder {

            private ImageView iconView;
            private TextView nameView;

            ShareTargetViewHolder(View view) {
                iconView = view.findViewById(R.id.icon_img);
                nameView = view.findViewById(R.id.app_name_txt);
            }

            void bind(int iconResID, String label) {
                // The icon is set as the view's background, not as its image source.
                iconView.setBackgroundResource(iconResID);
                nameView.setText(label);
            }
        }
    }
}
