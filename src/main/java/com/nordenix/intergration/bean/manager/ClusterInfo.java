/*
 * Models one cluster entry read from a JSON object: parseJson fills binding, identity, role,
 * storage ids, super space, sku and cbc fields and also keeps the raw input text. The integer role
 * and the model string are interpreted only through helper methods, and every model check goes
 * through getModel's exact string match. equals compares a subset of the parsed fields.
 */
package com.nordenix.intergration.bean.manager;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import com.nordenix.JsonDataBean;

public class ClusterInfo extends JsonDataBean implements Serializable {

    /**
     * Role codes: isSuperAdmin is true only for 1, while isAdmin accepts 1 or 2.
     */
    private static final int SUPER_ADMIN = 1;
    private static final int ADMIN = 2;

    private int bind;
    private int bind_tm;
    private String cluster_id;
    private String cluster_name;
    private String note;
    /**
     * Kept as whatever json.opt returns, any JSON value or null when absent, with no conversion.
     */
    private Object privilege;
    private int role;
    private List<String> storage_ids;
    private StorageCheckBean.SuperSpace super_space;
    private int sku_type;
    /**
     * Raw text last passed to parseJson, replaceable through setJsonStr so getJsonStr can hand
     * back a different reply later.
     */
    private String jsonStr;
    private int cbc;
    private int cbc_hide;
    private String model;

    @Override
    public void parseJson(String jsonStr) {
        JSONObject json = getJsonObject(jsonStr);
        bind = json.optInt("bind");
        bind_tm = json.optInt("bind_tm");
        cluster_id = json.optString("cluster_id");
        cluster_name = json.optString("cluster_name");
        model = json.optString("model");
        note = json.optString("note");
        privilege = json.opt("privilege");
        role = json.optInt("role");
        // optJSONArray gives null when storage_ids is missing or not an array; the loop guard then
        // leaves the list empty, so getStorage_ids returns a list rather than null after parsing.
        JSONArray idsJson = json.optJSONArray("storage_ids");
        storage_ids = new ArrayList<>();
        for (int i = 0; idsJson != null && i < idsJson.length(); i++) {
            // optString turns non-string elements into text, so an array [3, "a"] becomes ["3",
            // "a"].
            storage_ids.add(idsJson.optString(i));
        }
        // A new SuperSpace is created on every parse and given the nested member as text, which is
        // an empty string when the key is missing.
        super_space = new StorageCheckBean.SuperSpace();
        super_space.parseJson(json.optString("super_space"));
        sku_type = json.optInt("sku_type");
        cbc = json.optInt("cbc");
        cbc_hide = json.optInt("cbc_hide");
        this.jsonStr = jsonStr;
    }

    /**
     * Only a bind value of exactly 1 counts as bound; 0, 2 or a missing key give false.
     */
    public boolean isBind() {
        return bind == 1;
    }

    public int getBind_tm() {
        return bind_tm;
    }

    public String getCluster_id() {
        return cluster_id;
    }

    public String getCluster_name() {
        return cluster_name;
    }

    public void setCluster_name(String cluster_name) {
        this.cluster_name = cluster_name;
    }

    public String getNote() {
        return note;
    }

    public Object getPrivilege() {
        return privilege;
    }

    public boolean isSuperAdmin() {
        return role == SUPER_ADMIN;
    }

    /**
     * Super admins count as admins too: role 1 or 2 gives true, any other value false.
     */
    public boolean isAdmin() {
        return role == ADMIN || isSuperAdmin();
    }

    public List<String> getStorage_ids() {
        return storage_ids;
    }

    public StorageCheckBean.SuperSpace getSuper_space() {
        return super_space;
    }

    public String getJsonStr() {
        return jsonStr;
    }

    public void setJsonStr(String jsonStr) {
        this.jsonStr = jsonStr;
    }

    public int getSku_type() {
        return sku_type;
    }

    public int getCbc() {
        return cbc;
    }

    /**
     * Only cbc_hide equal to 1 hides; a missing key reads as 0 and so gives false.
     */
    public boolean isHideCBC() {
        return cbc_hide == 1;
    }

    /**
     * Each constant carries the exact model text expected in the reply; UNKOWN is the fallback
     * when nothing matches.
     */
    public enum ClusterModel {
        MODEL_L1PRO("L1PRO"),
        MODEL_M1("M1"),
        MODEL_L1("L1"),
        MODEL_SS1("Lenovo SS1"),
        MODEL_LENOVO("Lenovo"),
        MODEL_L1PRO_INTERNATIONAL("L1PRO_INTERNATIONAL"),
        UNKOWN("UNKOWN");

        public final String name;

        ClusterModel(String name) {
            this.name = name;
        }
    }

    /**
     * Matching is exact and case-sensitive, so "l1" or "L1 " fall through to UNKOWN, as does the
     * empty string that optString stores for a missing model key.
     */
    public ClusterModel getModel() {
        if (model.equals(ClusterModel.MODEL_L1.name)) {
            return ClusterModel.MODEL_L1;
        } else if (model.equals(ClusterModel.MODEL_M1.name)) {
            return ClusterModel.MODEL_M1;
        } else if (model.equals(ClusterModel.MODEL_L1PRO.name)) {
            return ClusterModel.MODEL_L1PRO;
        } else if (model.equals(ClusterModel.MODEL_L1PRO_INTERNATIONAL.name)) {
            return ClusterModel.MODEL_L1PRO_INTERNATIONAL;
        } else if (model.equals(ClusterModel.MODEL_SS1.name)) {
            return ClusterModel.MODEL_SS1;
        } else if (model.equals(ClusterModel.MODEL_LENOVO.name)) {
            return ClusterModel.MODEL_LENOVO;
        }
        return ClusterModel.UNKOWN;
    }

    /**
     * Each of these checks re-runs the string match in getModel and compares the result with one
     * constant.
     */
    public boolean isL1() {
        return getModel().equals(ClusterModel.MODEL_L1);
    }

    public boolean isM1() {
        return getModel().equals(ClusterModel.MODEL_M1);
    }

    public boolean isL1PRO() {
        return getModel().equals(ClusterModel.MODEL_L1PRO);
    }

    public boolean isL1PRO_INTERNATIONAL() {
        return getModel().equals(ClusterModel.MODEL_L1PRO_INTERNATIONAL);
    }

    public boolean isLenovoSS1() {
        return getModel().equals(ClusterModel.MODEL_SS1);
    }

    public boolean isLenovoStorage() {
        return getModel().equals(ClusterModel.MODEL_LENOVO);
    }

    /**
     * Equality looks only at id, name, note, role and bind, so two entries that differ in storage
     * ids, model or sku still compare equal.
     */
    @Override
    public boolean equals(Object anObject) {
        ClusterInfo clusterInfo = (ClusterInfo) anObject;
        return this.cluster_id.equals(clusterInfo.cluster_id)
                && this.cluster_name.equals(clusterInfo.cluster_name)
                && this.note.equals(clusterInfo.note)
                && this.role == clusterInfo.role
                && this.bind == clusterInfo.bind;
    }
}
