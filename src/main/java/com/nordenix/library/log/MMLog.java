/*
 * Static logging front end that sends each call either to an MMLogMgr, once init has created one,
 * or straight to Android's Log, adding a YHLog_ prefix to the tag. The v, d, i, w and e helpers
 * all go through print with the matching priority. A second set of helpers turns any object into
 * text by reflection, walking collections, arrays and maps element by element and plain objects
 * field by field up their class chain. autoDebug combines the two: it builds a tag from the
 * caller's stack frame and thread ids and logs the text at debug level.
 */
package com.nordenix.library.log;

import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.nordenix.library.YHLibrary;

import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.util.Collection;
import java.util.Map;

public final class MMLog {

    /**
     * Null until init runs; while it is null, print and printThrowable fall back to Log.println
     * and printStackTrace.
     */
    private static MMLogMgr logMgrImpl = null;

    private MMLog() {
    }

    public static void v(String tag, String text) {
        print(Log.VERBOSE, tag, text);
    }

    public static void d(String tag, String text) {
        print(Log.DEBUG, tag, text);
    }

    public static void i(String tag, String text) {
        print(Log.INFO, tag, text);
    }

    public static void w(String tag, String text) {
        print(Log.WARN, tag, text);
    }

    public static void e(String tag, String text) {
        print(Log.ERROR, tag, text);
    }

    public static synchronized void printThrowable(Throwable t) {
        if (logMgrImpl != null) {
            logMgrImpl.printThrowable(t);
        } else {
            if (null != t) {
                t.printStackTrace();
            }
        }
    }

    /**
     * Dispatches on runtime type: collections and arrays go to the numbered list forms, maps to
     * the entry form, and anything else to the reflective field dump. Elements come back through
     * here, so nested containers are handled recursively.
     */
    public static String printObjectFields(Object object) {
        String result = "";
        if (object == null) {
            return "null";
        }

        if (object instanceof Collection) {
            result += printObjectFields_Array((Collection) object);
        } else if (object.getClass().isArray()) {
            result += printObjectFields_Array(object);
        } else if (object instanceof Map) {
            result += printObjectFields_Map((Map) object);
        } else {
            // Strings and boxed numbers are not special-cased, so they too are dumped by their
            // declared fields rather than as their plain text.
            result += printObjectFields(object, object.getClass());
        }
        return result;
    }

    private static String printObjectFields_Array(Collection object) {
        if (object == null) {
            return null;
        }

        String result = "";
        result += object.getClass().getSimpleName();
        result += "{";
        int i = 0;
        // Each element is prefixed with 序号 and a running index starting at 0, rendered
        // recursively, and followed by a blank line.
        for (Object item : object) {
            result += "序号";
            result += i;
            result += ": ";
            result += printObjectFields(item);
            result += "\n\n";
            i++;
        }

        result += "}";
        return result;
    }

    private static String printObjectFields_Array(Object object) {
        if (object == null || !object.getClass().isArray()) {
            return null;
        }

        String result = "";
        result += object.getClass().getSimpleName();
        result += "{";
        // Array.getLength and Array.get also work on primitive arrays, boxing each element before
        // it is rendered.
        int length = Array.getLength(object);
        for (int i = 0; i < length; i++) {
            result += "序号";
            result += i;
            result += ": ";
            result += printObjectFields(Array.get(object, i));
            result += "\n\n";
        }

        result += "}";
        return result;
    }

    private static String printObjectFields_Map(
            Map<Object, Object> object) {

        String result = "";

        if (object == null) {
            return result;
        }

        result += object.getClass().getSimpleName();
        result += "{";
        // Entries with a null key are skipped; for the rest, the key text and the value text are
        // appended back to back, and a blank line follows each entry.
        for (Map.Entry<Object, Object> item : object.entrySet()) {
            final Object key = item.getKey();
            if (key != null) {
                result += printObjectFields(key);
                result += printObjectFields(item.getValue());
                result += "\n\n";
            }
        }

        result += "}";
        return result;
    }

    private static String printObjectFields(Object object, Class<?> clazz) {
        String result = "";

        if (object == null || clazz == null) {
            return result;
        }

        // Superclass fields are rendered first and end up nested inside this class's braces, so
        // for Child extends Parent the text reads Child {Parent {parent fields} child fields}. The
        // recursion ends when getSuperclass returns null, and a level that yields no text gets no
        // wrapper.
        result += printObjectFields(object, clazz.getSuperclass());
        result += printObjectFields(object, clazz.getDeclaredFields());

        if (!TextUtils.isEmpty(result)) {
            result = clazz.getSimpleName() + " {" + result + "}";
        }

        return result;
    }

    private static String printObjectFields(Object object, Field[] fields) {
        String result = "";

        if (fields == null || object == null) {
            return result;
        }

        try {
            for (Field field : fields) {
                // setAccessible lets private fields be read. Values are joined by string
                // concatenation, so a field shows its toString instead of being dumped
                // recursively. getDeclaredFields includes static fields, so those appear too.
                field.setAccessible(true);

                result += "\n";
                result += field.getName();
                result += ": ";
                result += field.get(object);
                result += "; ";
            }
        } catch (IllegalAccessException e) {
            printThrowable(e);
        }

        return result;
    }

    public static void autoDebug(Object obj) {
        autoDebug(printObjectFields(obj), 4);
    }

    public static void autoDebug(String msg) {
        autoDebug(msg, 4);
    }

    private static void autoDebug(String msg, int depth) {

        String tag = "";
        try {
            StringBuffer sb = new StringBuffer();
            // Frame depth-1 supplies the first method name, and frame depth supplies the class,
            // method and line, giving tags like method_Class_method_line_M<main thread
            // id>_S<current thread id>. Both public overloads pass 4, so adding or removing a call
            // layer between them and here changes which frames are read. A stack too short for the
            // index throws, and the tag becomes autoDebug_Exception.
            sb.append(Thread.currentThread().getStackTrace()[depth - 1]
                    .getMethodName());
            sb.append("_");
            sb.append(getSimpleName(Thread.currentThread().getStackTrace()[depth]
                    .getClassName()));
            sb.append("_");
            sb.append(Thread.currentThread().getStackTrace()[depth]
                    .getMethodName());
            sb.append("_");
            sb.append(Thread.currentThread().getStackTrace()[depth]
                    .getLineNumber());
            sb.append("_M");
            sb.append(Looper.getMainLooper().getThread().getId());
            sb.append("_S");
            sb.append(Thread.currentThread().getId());
            tag = sb.toString();
        } catch (Exception e) {
            tag += "autoDebug_Exception";
        }

        if (msg == null) {
            d(tag, "null");
        } else {
            d(tag, msg);
        }
    }

    /**
     * Keeps the text after the last dot, so com.example.Foo gives Foo. A name with no dot comes
     * back unchanged, and null or empty gives an empty string.
     */
    public static String getSimpleName(String clsName) {
        String result = "";
        if (TextUtils.isEmpty(clsName)) {
            return result;
        }

        int pos = clsName.lastIndexOf('.');
        if (pos != -1) {
            result = clsName.substring(pos + 1);
        } else {
            result = clsName;
        }

        return result;
    }

    private static void print(int priority, String tag, String msg) {
        if (logMgrImpl != null) {
            // With a manager present the tag also carries the calling thread id, so tag net on
            // thread 12 becomes [12]YHLog_net.
            tag = "[" + Thread.currentThread().getId() + "]YHLog_" + tag;
            logMgrImpl.print(priority, tag, msg);
        } else {
            tag = "YHLog_" + tag;
            // A null message is replaced by the text null before it reaches Log.println.
            if (null != msg) {
                Log.println(priority, tag, msg);
            } else {
                Log.println(priority, tag, "null");
            }
        }
    }

    /**
     * Creates the manager and opens its log file. File mode is switched on only when isDebuggable
     * finds the debug signing certificate; otherwise the manager forwards to Log.
     */
    public static void init(String fileTag) {
        logMgrImpl = new MMLogMgr();
        logMgrImpl.init(fileTag);
        if (MMLogMgr.isDebuggable(YHLibrary.getmContext())) {
            logMgrImpl.setDebug(true);
        }
    }

}
