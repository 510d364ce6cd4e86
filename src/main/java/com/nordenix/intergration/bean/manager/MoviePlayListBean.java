/*
 * Reads the "films" array of a JSON response into MoviePlayBean entries with the inherited list
 * helper. The list stays null until parseJson has run. The class implements Serializable.
 */
package com.nordenix.intergration.bean.manager;

import com.nordenix.JsonDataBean;

import java.io.Serializable;
import java.util.List;

import org.json.JSONObject;

public class MoviePlayListBean extends JsonDataBean implements Serializable {
    private List<MoviePlayBean> moviePlayBeanList;

    @Override
    public void parseJson(String jsonString) {
        JSONObject jsonObject = getJsonObject(jsonString);
        moviePlayBeanList = getBaseDataList(getJsonArray(jsonObject.optString("films")), MoviePlayBean.class);
    }

    public List<MoviePlayBean> getMoviePlayBeanList() {
        return moviePlayBeanList;
    }
}
