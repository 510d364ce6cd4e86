/*
 * Extends the simple cluster fields with capacity totals, user counts, the caller's role, a bind
 * flag and a list of storage ids, all read from one JSON object. parseJson runs the parent parse
 * on the same string first and then keeps the raw text in jsonStr so it can be returned later. The
 * role checks build on each other: isAdmin is true for both ADMIN and SUPER_ADMIN. equals compares
 * only id, name, note, role and bind.
 */
package com.nordenix.manager.bean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ClusterInfo extends ClusterSimpleInfo {

    public static final int SUPER_ADMIN = 1;
    public static final int ADMIN = 2;
    public static final int USER = 3;

    private long total;
    private long balance;
    private int users;
    private int admin_users;
    /**
     * The role codes match SUPER_ADMIN, ADMIN and USER; a missing key parses to 0, which matches
     * none of them.
     */
    private int role;//1 超级管理员；2 管理员；3 用户

    /**
     * isBind treats only 1 as bound, so any other value, including a missing key read as 0, counts
     * as unbound.
     */
    private int bind; //是否已经绑定pbd  0 未绑定  1 绑定

    private List<String> storage_ids;

    /**
     * Raw JSON text from the last parse or set call; setJsonStr stores the text without re-parsing
     * the fields.
     */
    private String jsonStr;

    @Override
    public void parseJson(String jsonStr) {
        super.parseJson(jsonStr);
        this.jsonStr = jsonStr;
        JSONObject jsonObject = getJsonObject(jsonStr);
        total = jsonObject.optLong("total");
        balance = jsonObject.optLong("balance");
        users = jsonObject.optInt("users");
        admin_users = jsonObject.optInt("admin_users");
        role = jsonObject.optInt("role");
        bind = jsonObject.optInt("bind");
        // A missing storage_ids array gives an empty list; each parse replaces the list with a
        // new one.
        JSONArray storageIdsArray = jsonObject.optJSONArray("storage_ids");
        storage_ids = new ArrayList<>();
        for (int i = 0; storageIdsArray != null && i < storageIdsArray.length(); i++) {
            storage_ids.add(storageIdsArray.optString(i));
        }
    }

    //是等于1
    public boolean isSuperAdmin() {
        return role == SUPER_ADMIN;
    }

    //是admin或super admin
    public boolean isAdmin() {
        return role == ADMIN || isSuperAdmin();
    }

    public long getTotal() {
        return total;
    }

    public long getBalance() {
        return balance;
    }

    public int getUsers() {
        return users;
    }

    public int getAdmin_users() {
        return admin_users;
    }

    public int getRole() {
        return role;
    }

    public void setTotal(long total) {
        this.total = total;
    }

    public void setBalance(long balance) {
        this.balance = balance;
    }

    public void setUsers(int users) {
        this.users = users;
    }

    public void setAdmin_users(int admin_users) {
        this.admin_users = admin_users;
    }

    public void setRole(int role) {
        this.role = role;
    }

    public boolean isBind() {
        return bind == 1;
    }

    public List<String> getStorage_ids() {
        return this.storage_ids;
    }

    public String getJsonStr() {
        return this.jsonStr;
    }

    public void setJsonStr(String jsonStr) {
        this.jsonStr = jsonStr;
    }

    @Override
    public boolean equals(Object obj) {
        // The cast assumes obj is a ClusterInfo. The String fields call equals on this object's
        // side, which works after parseJson because optString does not leave them null.
        ClusterInfo clusterInfo = (ClusterInfo) obj;
        if (this.cluster_id.equals(clusterInfo.cluster_id)
                && this.cluster_name.equals(clusterInfo.cluster_name)
                && this.note.equals(clusterInfo.note)
                && this.role == clusterInfo.role
                && this.bind == clusterInfo.bind) {
            return true;
        }
        return false;
    }
}
