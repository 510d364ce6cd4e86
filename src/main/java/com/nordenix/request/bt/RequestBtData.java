package com.nordenix.request.bt;

import org.apache.a.j.k;

/**
 * Request data for the Bluetooth channel; it adds nothing to its parent class.
 */
public class RequestBtData extends k {
}
