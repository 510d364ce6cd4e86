/*
 * Lists the disk partitions reported by the log manager and lets the user eject every partition of
 * one disk at once. initHardDiskList fetches the list on an IO thread and, back on the main
 * thread, shows either a ListView backed by DiskListAdapter or an empty-state text. Tapping a row
 * counts the entries that share that row's disk index and asks for confirmation. umountDisk then
 * unmounts by index off the main thread, removes every entry with that index from diskListResult
 * and refreshes the adapter. For a non-empty list the activity field and the adapter hold the same
 * DiskListResult object, so the removals are what the adapter shows after notifyDataSetChanged.
 */
package com.nordenix.intergration.module.drawer;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import rx.Observer;
import rx.Subscriber;

import com.nordenix.BaseActivity;
import com.nordenix.R;
import com.nordenix.ToastUtil;
import com.nordenix.library.sdk.YHSdkException;
import com.nordenix.library.sdk.result.DiskListResult;
import com.nordenix.newversion.core.CoreRegistry;
import com.nordenix.request.sdk.NotInitYHApiException;
import com.nordenix.ui.CommonAlertDialog;
import com.nordenix.ui.LoadingDialog;
import com.nordenix.library.format.Formater;
import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class ActivityDrawerHardDisk extends BaseActivity {
    private ListView v2_drawer_hard_disk_list;
    /**
     * Set only when the fetched list is non-empty. umountDisk reads it, and that is reachable only
     * from adapter rows, which exist only after this assignment.
     */
    DiskListResult diskListResult;
    private DiskListAdapter diskListAdapter;
    private TextView tv_empty_hard_disk;
    /**
     * Scratch counter for the row click handler. It is zeroed after each dialog is built so the
     * next tap starts counting from 0; for entries with indices [0, 0, 1], tapping the first row
     * gives 2.
     */
    private int diskZoneNum;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_drawer_hard_disk);
        initDrawerHardDisk();
    }

    private void initDrawerHardDisk() {
        initToolBar("安全弹出硬盘");
        initHardDiskList();
    }

    private void initHardDiskList() {
        diskZoneNum = 0;
        v2_drawer_hard_disk_list = (ListView) findViewById(R.id.v2_drawer_hard_disk_list);
        tv_empty_hard_disk = (TextView) findViewById(R.id.tv_empty_hard_disk);
        // Emits the disk list once, or forwards either SDK exception to onError, where a toast
        // shows its message.
        Observable.create(new Observable.OnSubscribe<DiskListResult>() {
            @Override
            public void call(Subscriber<? super DiskListResult> emitter) {
                try {
                    emitter.onNext(CoreRegistry.getCurrent().getLogManager().getDisks());
                } catch (NotInitYHApiException e) {
                    e.printStackTrace();
                    emitter.onError(e);
                } catch (YHSdkException e) {
                    e.printStackTrace();
                    emitter.onError(e);
                }
                emitter.onCompleted();
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<DiskListResult>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                ToastUtil.show("硬盘列表获取失败，" + e.getMessage());
            }

            @Override
            public void onNext(DiskListResult diskListResult) {
                // An empty result never creates an adapter; it only swaps the list for the
                // empty-state text.
                if (diskListResult.list.size() > 0) {
                    v2_drawer_hard_disk_list.setVisibility(View.VISIBLE);
                    tv_empty_hard_disk.setVisibility(View.GONE);
                    ActivityDrawerHardDisk.this.diskListResult = diskListResult;
                    diskListAdapter = new DiskListAdapter(diskListResult);
                    v2_drawer_hard_disk_list.setAdapter(diskListAdapter);
                } else {
                    v2_drawer_hard_disk_list.setVisibility(View.GONE);
                    tv_empty_hard_disk.setVisibility(View.VISIBLE);
                }

            }
        });
    }

    /**
     * Renders each row by position straight from diskList.list, so the row count and contents
     * follow whatever that list holds when the view is rebound.
     */
    class DiskListAdapter extends BaseAdapter {
        DiskListResult diskList;

        public DiskListAdapter(DiskListResult diskList) {
            this.diskList = diskList;
        }

        /**
         * umountDisk passes back the same object it has just shrunk, then calls
         * notifyDataSetChanged so getCount and getView read the reduced list.
         */
        public void setDiskList(DiskListResult diskList) {
            this.diskList = diskList;
        }

        @Override
        public int getCount() {
            return diskList.list.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            HardDiskViewHolder holder;
            // Inflates and tags a holder only for a fresh row; recycled rows reuse the holder
            // stored in their tag.
            if (convertView == null) {
                convertView = View.inflate(ActivityDrawerHardDisk.this, R.layout.item_hard_disk_list, null);
                holder = new HardDiskViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (HardDiskViewHolder) convertView.getTag();
            }


            final DiskListResult.Disk disk = diskList.list.get(position);
            // The listener is set again on every bind, so a recycled row acts on the disk at its
            // current position, not the one it first showed.
            holder.regionLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // count the partitions that belong to the same disk
                    for (int i = 0; i < diskList.list.size(); i++) {
                        if (diskList.list.get(position).index == diskList.list.get(i).index) {
                            diskZoneNum++;
                        }
                    }
                    // The title uses the count just computed. Cancel does nothing. Confirm starts
                    // umountDisk and shows the loading dialog; the result callbacks come through
                    // the main thread after this handler returns, so their dismiss follows this
                    // show.
                    new CommonAlertDialog().setTitle("该磁盘所在的" + diskZoneNum + "个分区将全部弹出。").addButton("取消", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                        }
                    }).addButton("确认", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            umountDisk(disk);
                            LoadingDialog.showLoadingInAppContext();
                        }
                    }).show4();

                    // Runs right after the dialog is built, not after the user answers, so the
                    // count never carries over to the next tap.
                    diskZoneNum = 0;
                }
            });

            // Shows available space followed by total space, both taken from the partition's
            // dfData and formatted as byte sizes.
            holder.capacityText.setText(Formater.formatBytes(disk.dfData.AvailableSize) + "可用，共" +
                    Formater.formatBytes(disk.dfData.TotalSize));
            holder.titleText.setText(diskList.list.get(position).name);
            // The badge is visible only for entries flagged isSuperDisk; GONE otherwise, so
            // recycled rows don't keep a stale badge.
            holder.superDiskSign.setVisibility(disk.isSuperDisk ? View.VISIBLE : View.GONE);
            return convertView;
        }
    }

    class HardDiskViewHolder {
        RelativeLayout regionLayout;
        TextView capacityText;
        TextView titleText;
        TextView superDiskSign;
        ImageView popIcon;

        public HardDiskViewHolder(View view) {
            regionLayout = (RelativeLayout) view.findViewById(R.id.rl_region_hard_disk);
            capacityText = (TextView) view.findViewById(R.id.tv_capacity_hard_disk);
            titleText = (TextView) view.findViewById(R.id.tv_title_hard_disk);
            popIcon = (ImageView) view.findViewById(R.id.iv_pop_hard_disk);
            superDiskSign = (TextView) view.findViewById(R.id.v3_super_disk_sign);
        }
    }


    /**
     * Unmounts by disk.index, which covers all partitions sharing it. The empty string emitted on
     * success only signals onNext and is not read.
     */
    private void umountDisk(final DiskListResult.Disk disk) {
        Observable.create(new Observable.OnSubscribe<String>() {
            @Override
            public void call(Subscriber<? super String> emitter) {
                try {
                    CoreRegistry.getCurrent().getLogManager().unmountDisks(disk.index);
                    emitter.onNext("");
                } catch (NotInitYHApiException e) {
                    e.printStackTrace();
                    emitter.onError(e);
                } catch (YHSdkException e) {
                    e.printStackTrace();
                    emitter.onError(e);
                }
                emitter.onCompleted();
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<String>() {
            @Override
            public void onCompleted() {
                // The completion and error callbacks close the loading dialog.
                LoadingDialog.dismiss();
            }

            @Override
            public void onError(Throwable e) {
                LoadingDialog.dismiss();
                ToastUtil.show("弹出硬盘失败，" + e.getMessage());
            }

            @Override
            public void onNext(String s) {
                // drop every partition of the ejected disk
                for (int i = diskListResult.list.size() - 1; i >= 0; i--) {
                    // The list is walked from the end so a removal doesn't shift entries not yet
                    // visited. For indices [0, 0, 1] and disk.index 0: i=2 is kept, i=1 and i=0
                    // are removed, leaving [1].
                    if (disk.index == diskListResult.list.get(i).index) {
                        diskListResult.list.remove(i);
                    }
                }

                // With entries left the adapter is refreshed in place; with none the list is
                // hidden and the empty-state text shown, as in the initial load.
                if (diskListResult.list.size() > 0) {
                    diskListAdapter.setDiskList(diskListResult);
                    diskListAdapter.notifyDataSetChanged();
                } else {
                    v2_drawer_hard_disk_list.setVisibility(View.GONE);
                    tv_empty_hard_disk.setVisibility(View.VISIBLE);
                }

                Toast.makeText(ActivityDrawerHardDisk.this,"弹出成功",Toast.LENGTH_SHORT).show();
            }
        });
    }
}
