/*
 * Mutable holder for the data of a one-key SMS exchange: query message, numbers to send to and
 * receive from, SMS body, password, invalid time and error message. Callers fill it through
 * setters and check isValid. TelephonyUtils then sends sendBody to the first entry of
 * numberSendList.
 */
package com.lenovo.lsf.lenovoid.util;

import java.util.ArrayList;

public final class OneKeyInfo {
    /**
     * Starts null, unlike the other string fields, so toString shows "null" until it is set.
     */
    private String errorMessage;
    private String invalidTime = "0";
    /**
     * Raw lists; TelephonyUtils reads entries of numberSendList as String.
     */
    private ArrayList numberFromList = new ArrayList();
    private ArrayList numberSendList = new ArrayList();
    private String password = "";
    private String queryMessage = "";
    private String sendBody = "";

    @Override
    public final String toString() {
        // Fields are joined with "|" and "||" separators inside braces, and the password value is
        // included.
        return "{one key info}{query Message|" + this.queryMessage + "||invalidTime|" + this.invalidTime + "||numberFromList|" + this.numberFromList + "||numberSendList|" + this.numberSendList + "||sendBody|" + this.sendBody + "||Password|" + this.password + "||errorMessage|" + this.errorMessage + "}";
    }

    public final String getQueryMessage() {
        return this.queryMessage;
    }

    public final String getPassword() {
        return this.password;
    }

    public final void setPassword(String password) {
        this.password = password;
    }

    public final void setQueryMessage(String queryMessage) {
        this.queryMessage = queryMessage;
    }

    public final void setInvalidTime(String invalidTime) {
        this.invalidTime = invalidTime;
    }

    public final void setNumberFromList(ArrayList numberFromList) {
        this.numberFromList = numberFromList;
    }

    public final ArrayList getNumberSendList() {
        return this.numberSendList;
    }

    public final void setNumberSendList(ArrayList numberSendList) {
        this.numberSendList = numberSendList;
    }

    public final String getSendBody() {
        return this.sendBody;
    }

    public final void setSendBody(String sendBody) {
        this.sendBody = sendBody;
    }

    public final String getErrorMessage() {
        return this.errorMessage;
    }

    public final void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public final boolean isValid() {
        // Valid only when the body is non-empty and at least one send number exists. List entries
        // are not checked, so an empty first number still passes here and sendSms rejects it
        // later.
        if (this.sendBody == null || this.numberSendList == null || this.sendBody.equals("") || this.numberSendList.size() <= 0) {
            return false;
        }
        return true;
    }
}
