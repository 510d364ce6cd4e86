/*
 * Base reply type whose parseParameters subclasses override to read their fields from JSON.
 */
package com.nordenix.library.sdk.thirdhelper;

import org.json.JSONObject;

public class ThdResponse {
    public void parseParameters(JSONObject json) {
    }

    @Override
    public String toString() {
        return super.toString();
    }

}
