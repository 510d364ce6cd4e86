/*
 * Reads a phone and an email from a JSON object and derives one account string from them.
 */
package com.nordenix.intergration.bean.manager;

import com.nordenix.JsonDataBean;

import android.text.TextUtils;

import org.json.JSONObject;

public class SendCodeFindDirPwdBean extends JsonDataBean
{
    private String phone;
    private String email;

    @Override
    public void parseJson(String jsonString)
    {
        JSONObject jsonObject = getJsonObject(jsonString);
        this.phone = jsonObject.optString("phone");
        this.email = jsonObject.optString("email");
    }

    public String getPhone()
    {
        return phone;
    }

    public String getEmail()
    {
        return email;
    }

    /**
     * Prefers phone, then email, then the empty string. With an empty phone and an email of "x",
     * the result is "x". TextUtils.isEmpty treats null the same as "", so neither value can be
     * returned while null.
     */
    public String getAccount(){
        return !TextUtils.isEmpty(getPhone()) ? getPhone() : (!TextUtils.isEmpty(getEmail()) ? getEmail() : "");
    }
}
