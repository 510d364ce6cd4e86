/*
 * Builds and shows the app's common dialogs and starts related screens: a web page activity, keyed
 * alerts shown once per Activity, a mobile-data prompt before large transfers, a one-field text
 * input, and a video playback flow. Playback goes resolve, check, choose. playVideoByFid turns a
 * file id into a download URL on a worker thread when it is not given a URL.
 * playVideoWithNetworkCheck asks before playing over mobile data, and showPlayerChooser lists the
 * built-in entries plus installed video players. Network state comes from NetworkReceiver's static
 * checks, and the static dialogs map is shared by every showAlertOnce call under that method's
 * class lock.
 */
package com.nordenix.common.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.nordenix.ChainedApp;
import com.nordenix.R;
import com.nordenix.ToastUtil;
import com.nordenix.library.sdk.YHSdkException;
import com.nordenix.network.NetworkReceiver;
import com.nordenix.newversion.more.boxmgr.ActivityNewOpenUrl;
import com.nordenix.request.ThreadPool;
import com.nordenix.request.sdk.NotInitYHApiException;
import com.nordenix.request.sdk.Sdk;
import com.nordenix.share.ShareUtils;
import com.nordenix.ui.BaseDialogFragmentPanel;
import com.nordenix.ui.CommonAlertDialog;
import com.nordenix.ui.LoadingDialog;
import com.nordenix.ui.MenuChooserDialog;
import com.nordenix.util.AppVersionUtil;
import com.nordenix.util.DelayUtil;
import com.nordenix.library.utils.FileUtil;
import com.nordenix.library.format.Formater;
import com.nordenix.file.ui.common.VideoPlayerActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.HttpUrl;

import org.json.JSONException;
import org.json.JSONObject;

public class DialogHelper {
    /**
     * Maps each showAlertOnce key to the dialog last shown for it. Entries are only overwritten
     * here, never removed, so a key keeps blocking new alerts while the same Activity stays
     * current.
     */
    private static HashMap<Integer,CommonAlertDialog> dialogs = new HashMap<>();
    /**
     * 启动通用webView
     */
    public static void startCommonWeb(Context context,String title,String url){
        // No FLAG_ACTIVITY_NEW_TASK is set, so context should be an Activity; on Android, starting
        // an activity from a non-Activity context without that flag fails.
        Intent intent = new Intent(context, ActivityNewOpenUrl.class);
        intent.putExtra("title",title);
        intent.putExtra("url",url);
        context.startActivity(intent);
    }

    /**
     * Same extras as startCommonWeb, but adds FLAG_ACTIVITY_NEW_TASK, so it can be called with an
     * application or service context.
     */
    public static void startSobotWeb(Context context,String title,String url){
        Intent intent = new Intent(context, ActivityNewOpenUrl.class);
        intent.putExtra("title",title);
        intent.putExtra("url",url);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }


    /**
     * Shows an alert with up to two buttons on the current Activity, at most once per dialogKey
     * per Activity. A button whose label is empty is not added. Each button dismisses the dialog
     * first and then runs its listener, which may be null. Example: two calls with key 7 in the
     * same Activity show one dialog. After another Activity becomes current, a call with key 7
     * shows a new dialog and replaces the map entry.
     */
    public static synchronized void showAlertOnce(final int dialogKey, String title, String content, boolean cancelable,String button1,final View.OnClickListener button1Click,String button2,final View.OnClickListener button2Click) {
        final Activity mContext = ChainedApp.getCurrentActivity();
        // With no current Activity the alert is dropped, not queued.
        if(mContext == null){
            return;
        }
        // Skips when the stored dialog for this key belongs to the same Activity, even if that
        // dialog was already dismissed; a dialog from an earlier Activity does not block.
        if(dialogs.containsKey(dialogKey) && dialogs.get(dialogKey).getContext() == mContext){
            return;
        }

        final CommonAlertDialog dialog = new CommonAlertDialog(mContext);
        dialog.setTitle(title);
        dialog.setCancelable(cancelable);
        dialog.setContent(content);
        if (!TextUtils.isEmpty(button1)) {
            dialog.addButton(button1, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                    if(button1Click != null){
                        button1Click.onClick(view);
                    }
                }
            });
        }
        if (!TextUtils.isEmpty(button2)) {
            dialog.addButton(button2, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                    if(button2Click != null){
                        button2Click.onClick(view);
                    }
                }
            });
        }
        dialog.show4();
        dialogs.put(dialogKey,dialog);
    }

    /**
     * When no prompt is needed, checkMobileData calls onContinue directly; otherwise the button
     * the user taps picks which method runs.
     */
    public interface MobileDataCallback {
        void onCancel();

        void onContinue();
    }


    /**
     * Continues at once on Wi-Fi, with no connection at all, or when checkSize is true and Size is
     * at most 10 MiB (10 * 1024 * 1024 = 10,485,760 bytes). Otherwise it shows a prompt whose
     * title carries the formatted size when checkSize is true. Example: on mobile data with
     * checkSize true, a Size of 20,000,000 prompts, while 5,000,000 calls onContinue without a
     * prompt.
     */
    public static void checkMobileData(final Context context, boolean checkSize, long Size, final MobileDataCallback callback) {
        if (NetworkReceiver.isWifiConnected() || !NetworkReceiver.isNetworkConnected() || (checkSize && Size <= 10 * 1024 * 1024)) {
            callback.onContinue();
            return;
        }
        String title = String.format(context.getResources().getString(R.string.file_openFile_wwlan_alert_title), checkSize ? Formater.formatBytes(Size) : "");
        new CommonAlertDialog(context)
                .setTitle(title)
                .addButton(context.getResources().getString(R.string.all_cancel), new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (callback != null) {
                            callback.onCancel();
                        }
                    }
                })
                .addButton(context.getResources().getString(R.string.all_continue), new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (callback != null) {
                            callback.onContinue();
                        }
                    }
                })
                .show4();
    }

    /**
     * Shortcut that always applies the 10 MiB size threshold.
     */
    public static void checkMobileDataSize(final Context context, long size, final MobileDataCallback callback) {
        checkMobileData(context, true, size, callback);
    }

    /**
     * If url already is a URL, the chooser opens at once and fid is not used. Otherwise a loading
     * dialog is shown and fid is resolved to a download URL on the thread pool. The result goes
     * back to the main thread for the network check.
     */
    public static void playVideoByFid(final Activity activity, String fid, String url, final String fileName, final long fileSize, final boolean playByAria2c) {
        if (FileUtil.isURL(url)) {
            showPlayerChooser(activity, fileName, url, playByAria2c);
            return;
        }
        LoadingDialog.showLoading(activity);
        ThreadPool.create(new Runnable() {
            @Override
            public void run() {
                try {
                    // Runs on the worker thread; playback and the dismissal of the loading dialog
                    // are both posted back to the main thread.
                    final String downloadUrl = Sdk.getApi().getFidDownloadUrl(fid, false, 0L);
                    ChainedApp.postToMainThread(new Runnable() {
                        @Override
                        public void run() {
                            playVideoWithNetworkCheck(activity, fileName, downloadUrl, fileSize, playByAria2c);
                        }
                    });
                } catch (NotInitYHApiException e) {
                    // A failure ends in a toast instead of playback; the loading dialog is still
                    // dismissed below.
                    e.printStackTrace();
                    ToastUtil.show(activity.getResources().getString(R.string.video_play_fail_api_deinit));
                } catch (YHSdkException e) {
                    e.printStackTrace();
                    ToastUtil.show(activity.getResources().getString(R.string.video_play_fail) + "" + e.getMessage());
                }
                // Reached after success and after both caught exceptions, so the loading dialog
                // closes in each of those cases.
                ChainedApp.postToMainThread(new Runnable() {
                    @Override
                    public void run() {
                        LoadingDialog.dismiss();
                    }
                });
            }
        });
    }

    /**
     * 视频播放时弹出提示
     *
     * @param url      视频链接
     * @param fileSize 视频文件大小
     */
    public static void playVideoWithNetworkCheck(Context context, final String fileName, final String url, final long fileSize, final boolean playByAria2c) {
        if (NetworkReceiver.isWifiConnected()) {
            // Casts context to Activity here and in the play button below, so callers must pass an
            // Activity.
            showPlayerChooser((Activity) context, fileName, url, playByAria2c);
            return;
        }
        // Connected but not on Wi-Fi, so it asks before playing. Unlike checkMobileData there is
        // no size threshold, so any file size prompts.
        if (NetworkReceiver.isNetworkConnected()) {
            String tip;
            // A fileSize of 0 is treated as unknown and gets the generic mobile-data tip; any
            // other size is formatted into the same title used by checkMobileData.
            if (fileSize == 0) {
                tip = context.getResources().getString(R.string.more_movie_player_tip_wwlan);
            } else {
                tip = String.format(context.getResources().getString(R.string.file_openFile_wwlan_alert_title), Formater.formatBytes(fileSize));
            }
            new CommonAlertDialog(context, tip)
                    .addButtonNoListener(context.getResources().getString(R.string.all_cancel))
                    .addButton(context.getResources().getString(R.string.movie_play), new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            showPlayerChooser((Activity) context, fileName, url, playByAria2c);
                        }
                    }).show4();
        } else {
            // With no connection nothing is played; the user only sees a notice with a single
            // acknowledge button.
            new CommonAlertDialog(context, context.getResources().getString(R.string.please_keep_to_network))
                    .addButtonNoListener(context.getResources().getString(R.string.all_Ihaveknowthat))
                    .show4();
        }
    }

    /**
     * Builds a menu of ways to play url: a browser row first, then the built-in player, then each
     * other installed app that can view the video type. This app is left out. A tapped row is
     * matched back to its action by its display name.
     */
    public static void showPlayerChooser(final Activity activity, final String fileName, final String url, final boolean playByAria2c) {
        final Intent actionIntent = new Intent(Intent.ACTION_VIEW);
        String extension = FileUtil.getFileExtension(fileName);
        String type = "video/" + (TextUtils.isEmpty(extension) ? "*" : extension);
        actionIntent.setDataAndType(Uri.parse(url), type);

        String selfPackage = AppVersionUtil.getPackageName(activity);
        final PackageManager pm = activity.getPackageManager();
        // Flags 0 returns every activity with a matching intent filter, not only those in the
        // default category.
        final List<ResolveInfo> resolveInfos = pm.queryIntentActivities(actionIntent, 0);
        final ArrayList<ShareUtils.ShareAppInfo> shareInfos = new ArrayList<>();
        ShareUtils.ShareAppInfo qqbrowser = null;
        List<MenuChooserDialog.MenuInfo> menuInfos = new ArrayList<>();
        for (ResolveInfo info : resolveInfos) {
            String activityName = info.activityInfo.name;
            String packageName = info.activityInfo.packageName;
            String label = (String) info.loadLabel(pm);
            Drawable icon = info.loadIcon(pm);

            // Skips this app's own activities so it does not offer itself as an external player.
            if (packageName.equals(selfPackage)) {
                continue;
            }

            ShareUtils.ShareAppInfo shareAppInfo = new ShareUtils.ShareAppInfo();
            shareAppInfo.setLabel(label);
            shareAppInfo.setPackageName(packageName);
            shareAppInfo.setClassName(activityName);
            shareAppInfo.setIcon(icon);
            // Every entry holds the same actionIntent instance.
            shareAppInfo.setIntent(actionIntent);
            shareInfos.add(shareAppInfo);

            // A handler matching this package is kept in qqbrowser for its icon and launch, and
            // gets no row of its own, because the dedicated browser row stands for it.
            if (packageName.equals("")) {
                qqbrowser = shareAppInfo;
                continue;
            }
            MenuChooserDialog.MenuInfo menuInfo = new MenuChooserDialog.MenuInfo();
            menuInfo.name = label;
            menuInfo.iconDrawable = icon;
            menuInfos.add(menuInfo);
        }

        MenuChooserDialog dlg = new MenuChooserDialog(activity);
        dlg.setTitle(activity.getResources().getString(R.string.video_play_style));
        // qqInstalled decides both the browser row's extra info text and what tapping that row
        // does.
        final boolean qqInstalled = AppVersionUtil.isInstalled(ChainedApp.getAppContext(), "");
        MenuChooserDialog.MenuInfo giraffe_qqbrowser = new MenuChooserDialog.MenuInfo();
        giraffe_qqbrowser.name = activity.getResources().getString(R.string.open_play_for_qq_browsers);
        if (!qqInstalled) {
            giraffe_qqbrowser.info = activity.getResources().getString(R.string.open_play_install_qq_browsers);
        }
        // Uses the resolved handler's own icon when it was among the query results, otherwise a
        // bundled icon.
        if (qqbrowser != null) {
            giraffe_qqbrowser.iconDrawable = qqbrowser.getIcon();
        } else {
            giraffe_qqbrowser.iconRes = R.mipmap.icon_video_play_qq_browsers;
        }
        dlg.addInfo(giraffe_qqbrowser);

        MenuChooserDialog.MenuInfo giraffe = new MenuChooserDialog.MenuInfo();
        giraffe.name = activity.getResources().getString(R.string.video_play_yh_type);
        giraffe.iconRes = R.mipmap.icon_video_player;
        dlg.addInfo(giraffe);
        // Third-party rows follow the two fixed rows, in the order the package manager returned
        // them.
        for (MenuChooserDialog.MenuInfo menuInfo : menuInfos) {
            dlg.addInfo(menuInfo);
        }
        final ShareUtils.ShareAppInfo finalQqbrowser = qqbrowser;
        dlg.setOnSelectItemListener(new MenuChooserDialog.OnSelectItemListener() {
            @Override
            public void onItemSelected(MenuChooserDialog.MenuInfo info) {
                // Compares the tapped name against the same string resources used to build the two
                // fixed rows; any other name is looked up among shareInfos.
                if (activity.getResources().getString(R.string.video_play_yh_type).equals(info.name)) {
                    playInGiraffe(activity, fileName, url, playByAria2c);
                } else if (activity.getResources().getString(R.string.open_play_for_qq_browsers).equals(info.name)) {
                    if (qqInstalled) {
                        // If the app is installed but was not among the handlers, the tap does
                        // nothing.
                        if (finalQqbrowser != null) {
                            finalQqbrowser.launch(activity.getApplicationContext());
                        }
                    } else {
                        // Opens a store page only when isLatestVersion returns false, and shows a
                        // notice instead when no activity can handle that page.
                        if (!AppVersionUtil.isLatestVersion(activity.getApplicationContext(), "")) {
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://sj.qq.com/myapp/detail.htm?apkName=com.tencent.mtt"));
                            if (intent.resolveActivity(activity.getPackageManager()) != null) {
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                activity.startActivity(intent);
                            } else {
                                new CommonAlertDialog(activity,"启动应用商店失败，请手动下载QQ浏览器")
                                        .addButtonNoListener("")
                                        .show4();
                            }
                        }
                    }
                } else {
                    // Launches every handler whose label equals the tapped name, so two apps with
                    // the same label would both start.
                    for (ShareUtils.ShareAppInfo shareAppInfo : shareInfos) {
                        if (shareAppInfo.getLabel().equals(info.name)) {
                            shareAppInfo.launch(activity.getApplicationContext());
                        }
                    }
                }
            }
        });
        dlg.showMenu();
    }

    /**
     * Opens VideoPlayerActivity with url under the localPath extra. Before that, the url's param
     * query value is read and, when non-empty, parsed as JSON. A malformed value only prints a
     * stack trace and does not stop playback.
     */
    public static void playInGiraffe(Activity activity, String fileName, String url, boolean playByAria2c) {
        HttpUrl httpUrl = HttpUrl.parse(url);
        String param = null;
        String mediaTitle = null;
        // HttpUrl.parse returns null for anything that is not a well-formed http or https URL,
        // such as a local path; param then stays null.
        if (httpUrl != null) {
            param = httpUrl.queryParameter("param");
        }
        if (!TextUtils.isEmpty(param)) {
            try {
                mediaTitle = new JSONObject(param).optString("");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        activity.startActivity(new Intent(activity, VideoPlayerActivity.class).putExtra("localPath", url));
    }

    /**
     * Shows one text field with cancel and confirm buttons. Confirm passes the field's current
     * text to callback, and that text may be empty. The hint is applied when the dialog's view is
     * created.
     */
    public static void showInputDialog(final Context context, String title, final String hint, final InputCallback callback) {
        final CommonAlertDialog dialog = new CommonAlertDialog(context, title, R.layout.common_one_input_dialog);
        dialog.setOnCreateViewListener(new BaseDialogFragmentPanel.OnCreateView() {
            @Override
            public void onCreateViewOk(View v) {
                final EditText editText = (EditText) v.findViewById(R.id.text);
                editText.setHint(hint);
                // The 50 ms delay lets the dialog's view finish attaching before focus and the
                // soft keyboard are requested.
                DelayUtil.postDelayed(new DelayUtil.SuccessCallback() {
                    @Override
                    public void onSuccess() {
                        editText.setFocusableInTouchMode(true);
                        editText.requestFocus();
                        InputMethodManager inputManager = (InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                        inputManager.showSoftInput(editText, 0);
                    }
                }, 50);
            }
        });
        dialog.addButtonNoListener(context.getResources().getString(R.string.all_cancel));
        dialog.addButton(context.getResources().getString(R.string.all_makesure), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reads the field through the dialog's custom view at click time rather than
                // keeping the EditText from onCreateViewOk.
                EditText editText = ((EditText) dialog.getCustomView().findViewById(R.id.text));
                String text = editText.getText().toString();
                if (callback != null) {
                    callback.onInput(text);
                }
            }
        });
        dialog.show4();
    }

    public interface InputCallback {
        void onInput(String content);
    }

}
