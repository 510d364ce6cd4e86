/*
 * Lists the device's contact phone numbers, each stripped to digits and '+'. Empty numbers and
 * numbers equal to a phone of the users in the "users" extra are left out. The contacts list and
 * the display rows are filled in the same order, so a tapped position indexes both. A tap sends
 * that number and name, with the cluster_id extra, to the cluster manager's addSingleUser while a
 * loading dialog shows.
 */
package com.nordenix.intergration.module.manager.cluster.choose;

import android.app.Activity;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.nordenix.BaseActivity;
import com.nordenix.R;
import com.nordenix.ToastUtil;
import com.nordenix.common.manager.ModuleMgr;
import com.nordenix.intergration.bean.manager.UserList;
import com.nordenix.request.http.IRequestHttpCallBack;
import com.nordenix.request.http.ResponseHttp;
import com.nordenix.ui.LoadingDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * 从手机通讯录中选择联系人并邀请其加入设备（cluster_id）；已是成员的号码不再列出。邀请成功后以 RESULT_OK 返回。
 */
public class ContactsActivity extends BaseActivity {
    private final List<SortModel> contacts = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mgr_cluster_contacts_activity);
        initToolBar(getResources().getString(R.string.more_deviceMember_inviteUsers_contacts));
        final String clusterId = getIntent().getStringExtra("cluster_id");
        List<String> members = new ArrayList<>();
        // When the "users" extra is absent, no number is filtered out.
        List<UserList.User> users = (List<UserList.User>) getIntent().getSerializableExtra("users");
        if (users != null) {
            for (UserList.User user : users) {
                members.add(user.getPhone());
            }
        }
        List<String> rows = new ArrayList<>();
        // The projection order fixes the column indices used below: 0 is the name and 1 is the
        // number.
        Cursor cursor = getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                new String[]{ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, ContactsContract.CommonDataKinds.Phone.NUMBER}, null, null, null);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                String name = cursor.getString(0);
                // For example, "(012) 345-678" becomes "012345678". A null number becomes empty
                // and is skipped.
                String number = cursor.getString(1) == null ? "" : cursor.getString(1).replaceAll("[^0-9+]", "");
                // The member check is an exact string match, so "+012345678" does not match
                // "012345678". A contact with several numbers yields several rows.
                if (!number.isEmpty() && !members.contains(number)) {
                    // The name also serves as the sort key. A null name gives "" through
                    // getSelling.
                    contacts.add(new SortModel(name, number, name));
                    rows.add(name + "  " + number);
                }
            }
            cursor.close();
        }
        ListView list = (ListView) findViewById(R.id.lv_contacts);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, rows));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                SortModel contact = contacts.get(position);
                LoadingDialog.showLoading(ContactsActivity.this);
                ModuleMgr.getClusterMgr().addSingleUser(contact.number, contact.name, clusterId, new IRequestHttpCallBack() {
                    @Override
                    public void callBack(ResponseHttp http) {
                        // The dialog is closed before either branch, so a failed invite leaves the
                        // list open for another tap.
                        LoadingDialog.dismiss();
                        if (http.isOk()) {
                            ToastUtil.show(getResources().getString(R.string.more_deviceMember_inviteUsers_success_phone));
                            setResult(Activity.RESULT_OK);
                            finish();
                        } else {
                            // On failure, the server's message is appended after a full-width
                            // colon.
                            ToastUtil.show(getResources().getString(R.string.all_operationFailed) + "：" + http.getException().getMsg());
                        }
                    }
                });
            }
        });
    }
}
