/*
 * Request data type for the bt package, adding nothing to BaseRequestData.
 */
package com.nordenix.request.bt;

import com.nordenix.request.BaseRequestData;

public class RequestBtData extends BaseRequestData {
}
