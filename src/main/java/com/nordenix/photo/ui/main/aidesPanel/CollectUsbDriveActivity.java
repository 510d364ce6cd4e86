/*
 * Lets the user pick photo folders found on an attached drive and copy their photos into the
 * library, all through one task created on the album module. onCreate creates that task, and its
 * id is kept in taskId for every later call. Either the photo_usbContent message or a tap on
 * tv_btn starts a background loop that polls getUsbPathList once a second and switches the
 * CustomFrameLayout between its hint, in-progress and content children. Ticking folders updates
 * the collect button and the toolbar menu through refreshSelection. Tapping collect submits the
 * selection with addUsbPaths, then polls getAddProgress until add_num reaches total.
 */
package com.nordenix.photo.ui.main.aidesPanel;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nordenix.ChainedApp;
import com.nordenix.BaseActivity;
import com.nordenix.PanelView;
import com.nordenix.R;
import com.lenovo.lsf.lenovoid.util.Logger2;
import com.nordenix.message.Msg;
import com.nordenix.message.MsgMgr;
import com.nordenix.photo.api.PhotoEventType;
import com.nordenix.photo.bean.UsbPathBean;
import com.nordenix.photo.bean.UsbPathListBean;
import com.nordenix.newversion.core.CoreRegistry;
import com.nordenix.photo.ui.common.adapter.SelectAdapter;
import com.nordenix.request.ThreadPool;
import com.nordenix.request.sdk.IRequestSdkCallBack;
import com.nordenix.request.sdk.ResponseSdk;
import com.nordenix.ui.BaseDialogFragmentPanel;
import com.nordenix.ui.CommonAlertDialog;
import com.nordenix.ui.CommonProgressBarDialog;
import com.nordenix.ui.CustomFrameLayout;
import com.nordenix.ui.LoadingDialog;
import com.nordenix.ui.PtrRefreshView;
import com.nordenix.util.DelayUtil;

import org.json.JSONObject;

import java.util.List;

public class CollectUsbDriveActivity extends BaseActivity {
    PtrRefreshView refreshView;
    private Button collectButton;
    MyAdapter adapter;
    CustomFrameLayout contentLayout;
    CommonProgressBarDialog progressDialog;
    LinearLayout loadingLayout;
    private TextView actionText;
    /**
     * Stays -1 until the createUsbTask callback stores the returned id, so any poll or addUsbPaths
     * call made before that callback passes -1.
     */
    int taskId = -1;
    /**
     * Loop flags for the two worker threads. Each start method sets its flag to true and its loop
     * clears it, which ends the loop after one more sleep.
     */
    volatile boolean scanning = true;
    boolean copying = true;
    private volatile int scanRound;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ph_collect_usb_drive_activity);
        initToolBar("扫描硬盘");
        // The observer ignores the message content and simply starts a scan poll, so every
        // photo_usbContent event restarts scanning.
        addMessageListener(PhotoEventType.photo_usbContent.toString(), msgObserver);
        initViews();
        startCollectTask();
    }

    /**
     * Picks the action by comparing the item title, so these strings must match the titles that
     * refreshSelection passes to addMenu exactly. It then rebuilds the menu so the opposite title
     * appears.
     */
    private Toolbar.OnMenuItemClickListener menuListener = new Toolbar.OnMenuItemClickListener() {
        @Override
        public boolean onMenuItemClick(MenuItem menuItem) {
            if (menuItem.getTitle().equals("全选")) {
                adapter.selectAll();
            } else if (menuItem.getTitle().equals("取消全选")){
                adapter.deselectAll();
            }
            refreshSelection();
            return false;
        }
    };

    /**
     * Recomputes the button and the single toolbar item from the adapter. For example, two ticked
     * folders with 30 and 12 pictures give a sum of 42 in the button label. With none ticked, the
     * button is disabled and shows the plain label. On an empty list, 0 equals 0, so the
     * deselect-all title is shown.
     */
    public void refreshSelection() {
        int allCount = adapter.getData().size();
        int selectedCount = adapter.getSelectedItems().size();
        int sumPhoto = 0;
        collectButton.setEnabled(selectedCount > 0);
        if (selectedCount == 0) {
            collectButton.setText("收集");
        } else {
            for (UsbPathBean pathBean : adapter.getSelectedItems()) {
                sumPhoto += pathBean.getPicNum();
            }
            collectButton.setText("收集 " + sumPhoto + "张");
        }

        // toolbarMenuMgr can be null before the toolbar menu exists, so both clear and refresh are
        // guarded. The menu is cleared first so only one select item ever exists.
        if (toolbarMenuMgr != null) {
            toolbarMenuMgr.clearMenuItems();
        }
        if (allCount == selectedCount) {
            addMenu("取消全选", menuListener);
        } else {
            addMenu("全选", menuListener);
        }
        if (toolbarMenuMgr != null) {
            toolbarMenuMgr.showMenu();
        }
    }

    private MsgMgr.IObserver msgObserver = new MsgMgr.IObserver() {
        @Override
        public void onMessage(String s, Msg msg) {
            LoadingDialog.showLoading(CollectUsbDriveActivity.this);
            startScanPolling();
        }
    };

    public void initViews() {
        contentLayout = (CustomFrameLayout) findViewById(R.id.cfl_content);
        refreshView = (PtrRefreshView) findViewById(R.id.ptrRefreshView);
        refreshView.setRefreshEnable(false);
        collectButton = (Button) findViewById(R.id.but_collect);
        loadingLayout = (LinearLayout) findViewById(R.id.ll_ing);
        actionText = (TextView) findViewById(R.id.tv_btn);
        // Registers the three children that showChild switches between. The screen starts on the
        // hint view until a poll reports progress or results.
        contentLayout.setList(new int[]{R.id.ll_hint, R.id.ll_ing, R.id.ll_photo_content});
        contentLayout.showForeground(R.id.ll_hint);
        actionText.setOnClickListener(clickListener);
        collectButton.setOnClickListener(clickListener);
        // Starts with null data. Rows appear only when a poll returns state 3 and setData is
        // called.
        adapter = new MyAdapter(this, null);
        refreshView.getListView().setAdapter(adapter);
        // Kept disabled until refreshSelection sees at least one ticked folder.
        collectButton.setEnabled(false);
    }

    /**
     * Asynchronous. taskId changes only when the callback gets non-null JSON, and optInt yields 0
     * if the id key is absent.
     */
    public void startCollectTask() {
        CoreRegistry.getCurrent().getPhotoRepository().createUsbTask(new IRequestSdkCallBack() {
            @Override
            public void callBack(ResponseSdk responseSdk) {
                JSONObject result = responseSdk.getResultToJson();
                if (result != null) {
                    taskId = result.optInt("id");
                    Logger2.debug("=====================流水号:" + taskId);
                }
            }
        });
    }

    /**
     * Runs on a ThreadPool thread because getUsbPathList blocks. View changes for states 2, 3 and
     * 4 are posted with runOnMainThread. The flag is set before the thread starts so the loop runs
     * at least once.
     */
    public void startScanPolling() {
        final int round;
        synchronized (this) {
            scanning = true;
            round = ++scanRound;
        }
        ThreadPool.create(new Runnable() {
            @Override
            public void run() {
                // poll every second while the scan state stays 2
                while (scanning && round == scanRound) {
                    final UsbPathListBean baseBean = (UsbPathListBean) CoreRegistry.getCurrent().getPhotoRepository().getUsbPathList(taskId).getBaseBean();
                    Logger2.debug("=========递归============getUsbPathList:" + baseBean.getState() + "===" + baseBean.getPath().size());
                    if (baseBean.getState() == 2) {
                        // Posts the switch to the in-progress view only while that view is hidden,
                        // so repeated state-2 replies do not re-post it every second.
                        if (loadingLayout.getVisibility() != View.VISIBLE) {
                            ChainedApp.postToMainThread(new Runnable() {
                                @Override
                                public void run() {
                                    LoadingDialog.dismiss();
                                    contentLayout.showForeground(R.id.ll_ing);
                                    refreshView.showList();
                                }
                            });
                        }
                    } else if (baseBean.getState() == 3) {
                        ChainedApp.postToMainThread(new Runnable() {
                            @Override
                            public void run() {
                                LoadingDialog.dismiss();
                                // Loads the returned folders, shows the content view, then calls
                                // refreshSelection so the button label and menu match the new
                                // list.
                                adapter.setData(baseBean.getPath());
                                contentLayout.showForeground(R.id.ll_photo_content);
                                refreshView.showList();
                                refreshSelection();
                            }
                        });
                    } else if (baseBean.getState() == 4) {
                        // State 4 dismisses loading and shows a one-button alert, and the check
                        // below then ends the loop.
                        ChainedApp.postToMainThread(new Runnable() {
                            @Override
                            public void run() {
                                LoadingDialog.dismiss();
                                CommonAlertDialog dialog1 = new CommonAlertDialog();
                                dialog1.setTitle("扫描失败");
                                dialog1.addButtonNoListener("确定");
                                dialog1.show4();
                            }
                        });
                    } else if (baseBean.getState() == 0) {
                        // State 0 also shows a one-button alert and ends polling; the loop is
                        // started again only by a new message or a tap on tv_btn.
                        LoadingDialog.dismiss();
                        CommonAlertDialog dialog1 = new CommonAlertDialog();
                        dialog1.setTitle("如果你已经插上U盘或移动硬盘，请稍等! 将会自动开始扫描");
                        dialog1.addButtonNoListener("知道了");
                        dialog1.show4();
                    } else if (baseBean.getState() == 1) {
                        LoadingDialog.dismiss();
                    }
                    // Only state 2 keeps polling. Every other value, including ones not handled
                    // above, stops the loop after this sleep.
                    synchronized (CollectUsbDriveActivity.this) {
                        if (round == scanRound) {
                            if (baseBean.getState() == 2) {
                                scanning = true;
                            } else {
                                scanning = false;
                            }
                        }
                    }
                    try {
                        // Sets the one-second pace. An interrupt is only printed, and the loop
                        // carries on according to the flag.
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Expects progressDialog to have been created by the collect click before the copy request
     * succeeds. Each second it shows add_num/total. For example, total 50 and add_num 20 shows
     * 20/50 and polls again. At 50/50 it stops, dismisses the dialog and shows a completion alert
     * whose button finishes the activity. With total 0, 0 < 0 is false, so it completes after one
     * poll.
     */
    public void startCopyPolling() {
        copying = true;
        ThreadPool.create(new Runnable() {
            @Override
            public void run() {
                while (copying) {
                    JSONObject result = CoreRegistry.getCurrent().getPhotoRepository().getAddProgress(taskId).getResultToJson();
                    if (result == null) {
                        copying = false;
                        ChainedApp.postToMainThread(new Runnable() {
                            @Override
                            public void run() {
                                progressDialog.dismiss();
                            }
                        });
                        break;
                    }
                    final int total = result.optInt("total");
                    final int addNum = result.optInt("add_num");
                    // is_end only goes into the log line; the loop ends by comparing add_num with
                    // total.
                    int finish = result.optInt("is_end");
                    ChainedApp.postToMainThread(new Runnable() {
                        @Override
                        public void run() {
                            progressDialog.setTitle("拷贝中.. " + addNum + "/" + total);
                        }
                    });
                    Logger2.debug("=========递归============GetAddProgress:" + total + "===" + addNum + "===" + finish);
                    if (addNum < total) {
                        copying = true;
                    } else {
                        copying = false;
                        ChainedApp.postToMainThread(new Runnable() {
                            @Override
                            public void run() {
                                progressDialog.dismiss();
                                CommonAlertDialog commonAlertDialog = new CommonAlertDialog();
                                commonAlertDialog.setTitle("拷贝完成,照片会陆续添加到你的照片库");
                                commonAlertDialog.addButton("确定", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        finish();
                                    }
                                });
                                commonAlertDialog.show4();
                            }
                        });
                    }
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Shared by the collect button and tv_btn, and dispatches on the view id.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.but_collect) {
                if (adapter.getSelectedItems().size() > 0) {
                    // A new progress dialog is built for each collect tap. The copy request is
                    // sent from its content callback so that bindViews has run before
                    // startCopyPolling calls setTitle.
                    progressDialog = new CommonProgressBarDialog(CollectUsbDriveActivity.this);
                    progressDialog.setOnCreateViewListener(new BaseDialogFragmentPanel.OnCreateView() {
                        @Override
                        public void onCreateViewOk(View v) {
                            progressDialog.initProgressViews();
                            progressDialog.setCancelable(false);
                            progressDialog.setTitle("拷贝中..");
                            // After a 1000 ms delay, addUsbPaths receives the selection as it
                            // stands when the delay ends. Success starts copy polling. Failure
                            // dismisses the dialog and shows the exception message.
                            DelayUtil.postDelayed(new DelayUtil.SuccessCallback() {
                                @Override
                                public void onSuccess() {
                                    CoreRegistry.getCurrent().getPhotoRepository().addUsbPaths(taskId, adapter.getSelectedItems(), new IRequestSdkCallBack() {
                                        @Override
                                        public void callBack(ResponseSdk responseSdk) {
                                            if (responseSdk.isOk()) {
                                                startCopyPolling();
                                            } else {
                                                progressDialog.dismiss();
                                                CommonAlertDialog commonAlertDialog1 = new CommonAlertDialog();
                                                commonAlertDialog1.setTitle(responseSdk.getException().getMsg());
                                                commonAlertDialog1.addButtonNoListener("确定");
                                                commonAlertDialog1.show4();
                                            }
                                        }
                                    });
                                }
                            }, 1000);
                        }
                    });
                    progressDialog.show4();
                } else {
                    CommonAlertDialog commonAlertDialog = new CommonAlertDialog();
                    commonAlertDialog.setTitle("请选择要收集的文件夹");
                    commonAlertDialog.addButtonNoListener("知道了");
                    commonAlertDialog.show4();
                }
            } else if (v.getId() == R.id.tv_btn) {
                // The same path the photo_usbContent message takes: show loading, then poll the
                // scan state.
                LoadingDialog.showLoading(CollectUsbDriveActivity.this);
                startScanPolling();
            }
        }
    };

    /**
     * Selection is kept by SelectAdapter by position. getView builds a fresh Item for every call
     * and ignores convertView. A row tap toggles its position on the activity's adapter field,
     * which is this instance, and then refreshes the button and menu.
     */
    public class MyAdapter extends SelectAdapter<UsbPathBean> {

        public MyAdapter(Context context, List<UsbPathBean> datas) {
            super(context, datas);
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            UsbPathBean cjson = getItem(position);
            Item item = new Item(getContext2());
            item.bind(cjson, isSelected(position));
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    adapter.toggleSelected(position);
                    refreshSelection();
                }
            });
            return item.getContentView();
        }
    }

    /**
     * One folder row: the folder name, its picture count with a suffix, and a check image chosen
     * by the selected flag passed to bind.
     */
    public class Item extends PanelView {
        private TextView noteView;
        private TextView nameView;
        private ImageView imageView;


        public Item(Context context) {
            super(context);
            setContentView(R.layout.ph_collect_usb_drive_image_dir_item);
            nameView = (TextView) findViewById(R.id.tv_name);
            noteView = (TextView) findViewById(R.id.tv_note);
            imageView = (ImageView) findViewById(R.id.iv_selected);
        }

        public void bind(UsbPathBean usbPathBean, boolean selected) {
            nameView.setText(usbPathBean.getName());
            noteView.setText(usbPathBean.getPicNum() + "张照片");
            imageView.setImageResource(selected ? R.mipmap.common_check_true : R.mipmap.common_check_false);
        }
    }


}
