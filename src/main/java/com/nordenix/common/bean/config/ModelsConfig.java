/*
 * Keeps per-model picture sets parsed from a models JSON array and looks up a picture by model
 * name and picture kind. getModelImgByType searches for the exact model first, then falls back to
 * the entry named default, and returns an empty string if neither exists. Each Model keeps its
 * pics object and reads a picture by the key that its PicType carries.
 */
package com.nordenix.common.bean.config;

import com.nordenix.JsonDataBean;

import java.util.ArrayList;

import org.json.JSONObject;

public class ModelsConfig extends JsonDataBean {
    private static final String DEFAULT_MODEL = "default";
    /**
     * Starts empty, so a lookup before parseJson finds no model and getModelImgByType returns an
     * empty string.
     */
    private ArrayList<Model> modelArrayList = new ArrayList<>();

    @Override
    public void parseJson(String jsonString) {
        JSONObject jsonObject = getJsonObject(jsonString);
        // The raw cast requires getBaseDataList to return an ArrayList instance; any other List
        // type throws ClassCastException here.
        modelArrayList = (ArrayList) getBaseDataList(jsonObject.optJSONArray("models"), Model.class);
    }

    /**
     * Linear scan that returns the first entry whose name equals the argument, or null if none
     * does; with duplicate names, the earlier array element wins.
     */
    public Model getModelData(String model) {
        Model result = null;
        for (Model m : modelArrayList) {
            if (m.getModel().equals(model)) {
                result = m;
                break;
            }
        }
        return result;
    }

    public String getModelImgByType(String model, Model.PicType type) {
        Model m = getModelData(model);
        if (m != null) {
            return m.getPicByType(type);
        } else {
            // Example: asking for model X9 with PIC_DEFAULT when no X9 entry exists reads the def
            // key of the default entry instead.
            m = getModelData(DEFAULT_MODEL);
            if (m == null)
                return "";
            return m.getPicByType(type);
        }
    }

    public static class Model extends JsonDataBean {
        private String model;
        private JSONObject picsJsonObject;

        public String getModel() {
            return model;
        }

        public void setModel(String model) {
            this.model = model;
        }

        public String getPicByType(PicType type) {
            // optString gives an empty string when this model's pics lack the requested key.
            return picsJsonObject.optString(type.toString());
        }

        @Override
        public void parseJson(String jsonString) {
            JSONObject jsonObject = getJsonObject(jsonString);
            model = jsonObject.optString("model");
            picsJsonObject = jsonObject.optJSONObject("pics");
        }

        public enum PicType {
            PIC_DEFAULT("def"), PIC_BLUETOOTH_TIPS("bluetooth_tips"), PIC_BLUETOOTH_SWITCH("bluetooth_switch"),PIC_ACTIVATE_PIC("activate_pic");
            private String type;

            private PicType(String type) {
                this.type = type;
            }

            @Override
            public String toString() {
                // Returns the JSON key, for example bluetooth_tips for PIC_BLUETOOTH_TIPS, which
                // getPicByType uses as the lookup name.
                return type;
            }
        }
    }

}
