/*
 * Holds a storage id and serial number pair read from a JSON object, and can render the serial in
 * hyphen-grouped form.
 */
package com.nordenix.intergration.bean.manager;

import com.nordenix.JsonDataBean;

import org.json.JSONObject;

public class SerialBean extends JsonDataBean {
    private String storage_id;
    private String serial_num;

    @Override
    public void parseJson(String jsonString) {
        JSONObject jsonObject = getJsonObject(jsonString);
        storage_id = jsonObject.optString("storage_id");
        serial_num = jsonObject.optString("serial_num");
    }

    public String getStorage_id() {
        return storage_id;
    }

    public String getSerial_num() {
        return serial_num;
    }

    public String getFormatNum(){
        // Only a 20-character serial is grouped. Any other length, including the empty string
        // optString gives for a missing key, returns "".
        if (serial_num.length()!=20){
            return "";
        }
        StringBuilder builder=new StringBuilder();
        // Five groups of four characters, with a hyphen between groups but none after the last.
        // "ABCDEFGHIJKLMNOPQRST" becomes "ABCD-EFGH-IJKL-MNOP-QRST".
        for (int i=0;i<5;i++){
            builder.append(serial_num.substring(i*4,i*4+4));
            if (i!=4){
                builder.append('-');
            }
        }
        return builder.toString();
    }
}
