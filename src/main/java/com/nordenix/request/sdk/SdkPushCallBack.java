/*
 * Supplies the hooks of BaseSdkPushCallBack for pushes: intercept leaves the pushed JSON as it is,
 * getModel turns it into a model object, and getModelPath names the push package.
 */
package com.nordenix.request.sdk;

import com.nordenix.PushType;
import com.nordenix.library.gson.YHGson;
import com.nordenix.library.gson.YHJsonSyntaxException;

import org.json.JSONObject;

/**
 * 处理盒子经 SDK 推送上来的请求：按 uri 在 PushType 中找到模型类，用 body 构造模型。
 * 未知的 uri 或没有模型的推送得到 BaseModel，它拒绝处理。
 */
public class SdkPushCallBack extends BaseSdkPushCallBack {

    @Override
    protected void intercept(JSONObject jsonObject) {
    }

    @Override
    protected BaseModel getModel(JSONObject jsonObject) {
        PushType type = PushType.findPushEnum(jsonObject.optString("uri"));
        if (type == null || type.getModelCls() == null) {
            return new BaseModel();
        }
        try {
            // A push without a body key is parsed as "{}", so the model class's field defaults
            // apply; a null parse result falls back to the class's no-argument constructor.
            BaseModel model = new YHGson().fromJson(jsonObject.optString("body", "{}"), type.getModelCls());
            return model != null ? model : type.getModelCls().newInstance();
        } catch (YHJsonSyntaxException | InstantiationException | IllegalAccessException e) {
            return new BaseModel();
        }
    }

    @Override
    protected String getModelPath() {
        return "com.nordenix.intergration.push";
    }
}
