/*
 * Names the file event channels; publishers send under each constant's toString as the message
 * name.
 */
package com.nordenix.file.api;

public enum FileEventType {

    file_app_root_update,
    file_create,
    file_update_folder,
    file_update,
    file_delete,
    file_move,
    file_offline_update,
    file_offline_status_change,
    file_upload_status_change,
}
