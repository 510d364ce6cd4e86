/*
 * Maps between plain objects and SQLite rows by reflection over the public, non-static fields
 * declared directly on the object's class. getContentValues copies those fields into ContentValues
 * keyed by field name, and setData fills them from the cursor's current row by column name. Both
 * pick the conversion from the ending of the field type's Class.toString text, supporting byte[],
 * String, int, long, double, float and their wrappers, and throw for any other type they reach.
 */
package com.nordenix.library.db;

import android.content.ContentValues;
import android.database.Cursor;

import com.nordenix.library.exception.InvalidFormat;
import com.nordenix.library.log.YHLog;
import android.util.Log;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

public class Tools {

    static public ContentValues getContentValues(Object o) throws InvalidFormat {
        Class<?> cls = o.getClass();
        // getDeclaredFields leaves out inherited fields; its order does not matter because values
        // are keyed by name.
        Field[] fields = cls.getDeclaredFields();
        ContentValues contentValues = new ContentValues();
        for (int i = 0; i < fields.length; i++) {
            Field f = fields[i];
            // Matches words in the modifier text: static fields are skipped, and so is any field
            // whose modifiers lack public.
            String modifier = Modifier.toString(f.getModifiers());
            if (modifier.contains("static"))
                continue;
            if (!modifier.contains("public"))
                continue;
            f.setAccessible(true);
            Object value = null;
            try {
                value = f.get(o);
                // A null field leaves its column out instead of writing NULL, and because this
                // check comes first, a null field of an unsupported type is skipped without error.
                if (value == null) {
                    continue;
                }

                String type = f.getType().toString();
                String key = f.getName();
                // Class.toString gives "class [B" for byte[], "class java.lang.String", and plain
                // "int" for the primitive, so each suffix test covers a primitive and its wrapper;
                // primitives arrive boxed, hence the Number casts.
                if (type.endsWith("[B")) {
                    contentValues.put(key, (byte[]) value);
                } else if (type.endsWith("String")) {
                    contentValues.put(key, value.toString());
                } else if (type.endsWith("int") || type.endsWith("Integer")) {
                    contentValues.put(key, ((Number) value).intValue());
                } else if (type.endsWith("long") || type.endsWith("Long")) {
                    contentValues.put(key, ((Number) value).longValue());
                } else if (type.endsWith("double") || type.endsWith("Double")) {
                    contentValues.put(key, ((Number) value).doubleValue());
                } else if (type.endsWith("float") || type.endsWith("Float")) {
                    contentValues.put(key, ((Number) value).floatValue());
                } else {
                    // For a boolean field active on class Item the message reads "Item.active's
                    // type boolean is not supported".
                    throw  new InvalidFormat(new UnsupportType(cls.getSimpleName(), f.getName(), type).getMessage());
                }


            } catch (IllegalAccessException e) {
                YHLog.e("dao", Log.getStackTraceString(e));
                continue;
            }

        }


        return contentValues;


    }
    public static class UnsupportType extends Exception {
        public UnsupportType(String classname, String fieldName,  String  ty) {
            super(classname + "." + fieldName + "'s type " + ty + " is not supported");
        }
    }
    static public void setData(Cursor c, Object o) throws com.nordenix.library.exception.InternalError {
        Class<?> cls = o.getClass();
        Field[] fields = cls.getDeclaredFields();
        for (int i = 0; i < fields.length; i++) {
            Field f = fields[i];
            if (f.getName().equals("$change"))
                continue;
            String modifier = Modifier.toString(f.getModifiers());
            if (modifier.contains("static"))
                continue;
            if (!modifier.contains("public"))
                continue;
            f.setAccessible(true);
            Object value = null;
            try {
                value = f.get(o);

                String type = f.getType().toString();
                String key = f.getName();
                int index = c.getColumnIndex(key);
                // A field with no matching column keeps its current value, so an unsupported field
                // type fails only when its column is present.
                if (index < 0) {
                    continue;
                }
                if (type.endsWith("[B")) {
                    // The cursor must already be on a row; f.set unboxes the value read into
                    // primitive fields.
                    f.set(o, c.getBlob(c.getColumnIndex(key)));
                } else if (type.endsWith("String")) {
                    f.set(o, c.getString(c.getColumnIndex(key)));
                } else if (type.endsWith("int") || type.endsWith("Integer")) {
                    f.set(o, c.getInt(c.getColumnIndex(key)));
                } else if (type.endsWith("long") || type.endsWith("Long")) {
                    f.set(o, c.getLong(c.getColumnIndex(key)));
                } else if (type.endsWith("double") || type.endsWith("Double")) {
                    f.set(o, c.getDouble(c.getColumnIndex(key)));
                } else if (type.endsWith("float") || type.endsWith("Float")) {
                    f.set(o, c.getFloat(c.getColumnIndex(key)));
                } else {
                    throw  new com.nordenix.library.exception.InternalError("unsupported type " + cls.getSimpleName() + "." + f.getName() + "::" +type);
                }


            } catch (IllegalAccessException e) {
                YHLog.e("dao", Log.getStackTraceString(e));
                continue;
            }

        }

    }
}
