/*
 * Wraps the "res" field of a JSON response by handing its text to a new Command's parseJson.
 * getCommand returns null before parseJson has run.
 */
package com.nordenix.intergration.bean.manager;

import com.nordenix.JsonDataBean;
import com.nordenix.common.bean.cmd.Command;

import org.json.JSONObject;

public class QRScanUrlResultBean extends JsonDataBean {
    private Command command;

    @Override
    public void parseJson(String jsonString) {
        JSONObject jsonObject = getJsonObject(jsonString);

        command=new Command();
        command.parseJson(jsonObject.optString("res"));
    }

    public Command getCommand() {
        return command;
    }
}
