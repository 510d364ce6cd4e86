/*
 * Contract for a reportable event: a name plus a parameter payload of any type.
 */
package com.nordenix.intergration.bean.report;

public interface ReportEvent {
    String getName();

    Object getParam();
}
