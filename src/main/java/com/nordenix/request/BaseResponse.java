/*
 * Carries the outcome of one request: the raw result text, the request that produced it, its id,
 * and an ok flag with an exception. The defaults describe a success with an empty result and a
 * non-null exception holding an empty message, so callers can read exception without a null check.
 * RequestHttp writes the public fields directly.
 */
package com.nordenix.request;

import org.json.JSONException;
import org.json.JSONObject;

public class BaseResponse  {
    public boolean isOk = true;
    public ResponseException exception = new ResponseException("");

    public ResponseException getException() {
        return exception;
    }


    public void setException(ResponseException exception) {
        this.exception = exception;
    }

    /**
     * 接口返回的原生结果
     */
    public String result = "";
    /**
     * 请求传递数据
     */
    public BaseRequestData requestData;

    /**
     * id，从request这里获取到
     */
    public IRequestDataEnum id;

    public BaseResponse(){

    }

    /** The whole body as the server sent it, before a parser narrows result to its "res" part. */
    private String responseBody;

    public String getResponseBody() {
        return responseBody;
    }

    public void setResponseBody(String responseBody) {
        this.responseBody = responseBody;
    }

    public String getResult() {
        return result;
    }

    public JSONObject getResultToJson(){
        try {
            // Parses result fresh on each call and returns null when it is not a JSON object, for
            // example the default empty string.
            return new JSONObject(result);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public BaseRequestData getRequestData() {
        return requestData;
    }

    public void setRequestData(BaseRequestData requestData) {
        this.requestData = requestData;
    }

    public boolean isOk() {
        return isOk;
    }

    public void setIsOk(boolean isOk) {
        this.isOk = isOk;
    }

    public IRequestDataEnum getId() {
        return id;
    }

    public void setId(IRequestDataEnum id) {
        this.id = id;
    }

}
