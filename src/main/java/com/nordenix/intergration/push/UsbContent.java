/*
 * USB content push model whose send does nothing when invoked.
 */
package com.nordenix.intergration.push;

import com.nordenix.request.sdk.BaseModel;

public class UsbContent extends BaseModel {
    @Override
    public void send(long delaySeconds) {
    }

}
