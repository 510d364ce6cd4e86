/*
 * Holds a server reply's code, messages, payload and status text, built directly or parsed from
 * JSON by YHGson.
 */
package com.nordenix.library.http;

import com.nordenix.library.gson.YHGson;
import com.nordenix.library.gson.YHJsonSyntaxException;

public class Response {
    public int code;
    public String detail, msg;
    public Object res;
    public String status;
    public static String STATUS_FAIL="fail", STATUS_OK="ok";

    /**
     * status is set to STATUS_OK or STATUS_FAIL from isOk, which is what isSuccess compares.
     */
    public Response(boolean isOk, int code, String detail, String msg, Object ret){
        this.code=code;
        this.detail=detail;
        this.msg=msg;
        this.res=ret;

        if(isOk){
            status=STATUS_OK;
        }else{
            status=STATUS_FAIL;
        }

    }
    public boolean isSuccess(){
        // Instances from fromJSON take status from the JSON text instead of the constructor.
        return status.equals(STATUS_OK);
    }

    public String toString(){
        return "status="+status+", code="+code+", msg="+msg+", detail="+detail+", res="+res;
    }

    public static Response fromJSON(String json) throws YHJsonSyntaxException{
        YHGson gson=new YHGson();
        Response response=gson.fromJson(json, Response.class);
        return response;
    }
}
