/*
 * Stores and looks up a device serial number per storage_id in SerialNumDatabase's SER_NUM table,
 * copying the two SerialBean fields into columns and reading a row back into a SerialBean.
 */
package com.nordenix.newversion.core.storage;

import android.content.ContentValues;

import com.nordenix.db.InsertQuery;
import com.nordenix.db.SelectQuery;
import com.nordenix.intergration.bean.manager.SerialBean;

public class SerialDao {
    public static void saveSerial(final SerialBean serial) {
        SerialNumDatabase.getInstance().insert("SER_NUM").insertEntity(new InsertQuery.Insertable() {
            @Override
            public ContentValues toContentValues() {
                ContentValues value = new ContentValues();
                value.put("storage_id", serial.getStorage_id());
                value.put("serial_num", serial.getSerial_num());
                return value;
            }
        });
    }


    public static SerialBean getSerial(String storageId) {
        SelectQuery query = SerialNumDatabase.getInstance().query("SER_NUM");
        // Matches on the exact storage_id that saveSerial stored from getStorage_id().
        query.whereEquals("storage_id", storageId);
        return (SerialBean) query.queryOne(SerialBean.class);
    }
}
