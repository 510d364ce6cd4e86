/*
 * Handles requests pushed up by the SDK. Each JSON string is parsed, passed to the subclass's
 * intercept hook, and mapped to a BaseModel by getModel before being run. onCall returns the
 * model's result wrapped in an OnCallResponse JSON string. onSend hands the handle to the model's
 * send and returns nothing.
 */
package com.nordenix.request.sdk;

import com.lenovo.lsf.lenovoid.util.Logger2;
import com.nordenix.library.gson.YHGson;
import com.nordenix.library.log.MMLog;

import org.json.JSONObject;

/**
 * 处理 SDK 传上来的 Request 的基础类
 *
 */

public abstract class BaseSdkPushCallBack implements ISdkPushCallBack {
    @Override
    public String onCall(String json) {
        Logger2.tag(getClass().getSimpleName()).info(getClass().getSimpleName() + "receive request: " + json);
        OnCallResponse onCallResponse;
        String result;
        try {
            JSONObject jsonObject = new JSONObject(json);
            // intercept runs before getModel on the same JSONObject, so a subclass can inspect or
            // adjust it before a model is chosen.
            intercept(jsonObject);
            BaseModel model = getModel(jsonObject);
            onCallResponse = new OnCallResponse(true, 0, "", "", model.call());
            Logger2.tag(getClass().getSimpleName()).debug("onCall complete: " + model.getClass().getSimpleName());
            result = onCallResponse.toJson();
        } catch (Exception e) {
            MMLog.printThrowable(e);
            onCallResponse = new OnCallResponse(false, 0, "", "", "");
            result = new YHGson().toJson(onCallResponse);
        }
        return result;
    }

    @Override
    public void onSend(long handle, String json) {
        Logger2.tag(getClass().getSimpleName()).debug(getClass().getSimpleName() + "  receive request: " + json);
        try {
            JSONObject jsonObject = new JSONObject(json);
            intercept(jsonObject);
            BaseModel model = getModel(jsonObject);
            model.send(handle);
            Logger2.tag(getClass().getSimpleName()).debug("onSend complete: " + model.getClass().getSimpleName());
        } catch (Exception e) {
            Logger2.error("", e);
        }
    }

    protected abstract void intercept(JSONObject jsonObject);

    protected abstract BaseModel getModel(JSONObject jsonObject);

    protected abstract String getModelPath();
}
