/*
 * AIDLServer gives each general/Call query to onCall and Base64-encodes the returned bytes.
 */
package com.nordenix.library.sdk;

import java.util.ArrayList;

public interface IAIDLHandler {
    public byte[] onCall(YHQuery query);
    public void onUpdateAppUsers(ArrayList<YHUser> users);
}
