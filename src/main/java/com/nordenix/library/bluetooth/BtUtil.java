/*
 * Static helpers for the Bluetooth adapter and remote devices. They switch discoverability, bond
 * and unbond devices, and enter or cancel a PIN or passkey by calling hidden methods through
 * reflection. They also check BLE support and turn the adapter on or off, waiting by polling. The
 * reflective device helpers take the class to search and the device to invoke on as separate
 * arguments, so the caller picks whose methods are looked up. enable and disable are both static
 * synchronized, so they share the class lock and never run at once, and each blocks its caller
 * while it polls.
 */
package com.nordenix.library.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;

import com.nordenix.library.exception.InternalError;
import com.nordenix.library.exception.Timeout;
import com.nordenix.library.log.YHLog;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.UUID;

public class BtUtil {

    public static final String BT_SERVICE_NAME = "yhtx_btsvr";
    public static final UUID BT_UUID = UUID.fromString("12014354-62f1-476c-9d1a-35dc328fa5bb");
    /**
     * This uses the Bluetooth base UUID form, with the 16-bit value ff00 in the leading field.
     */
    public static final UUID BLE_UUID = UUID.fromString("0000ff00-0000-1000-8000-00805f9b34fb");
    static final Boolean isDicoverable = false;

    /**
     * Leaves the adapter connectable but not discoverable, with the discoverable timeout cut to 1.
     * getMethod resolves only public members, so a platform without these methods makes this throw
     * NoSuchMethodException to the caller. Exceptions raised inside the hidden methods arrive
     * wrapped in InvocationTargetException.
     */
    public static void disableDiscoverability() throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        // Look up the hidden adapter methods via reflection:
        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        Method setDiscoverableTimeout = BluetoothAdapter.class.getMethod("setDiscoverableTimeout", int.class);
        setDiscoverableTimeout.setAccessible(true);
        Method setScanMode = BluetoothAdapter.class.getMethod("setScanMode", int.class, int.class);
        setScanMode.setAccessible(true);

        setDiscoverableTimeout.invoke(bluetoothAdapter, 1);
        setScanMode.invoke(bluetoothAdapter, BluetoothAdapter.SCAN_MODE_CONNECTABLE, 1);
    }

    /**
     * Same lookups as disableDiscoverability. This one makes the adapter connectable and
     * discoverable, passing 120 both to the timeout setter and as setScanMode's second argument.
     */
    public static void enableDiscoverability() throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        // Look up the hidden adapter methods via reflection:
        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        Method setDiscoverableTimeout = BluetoothAdapter.class.getMethod("setDiscoverableTimeout", int.class);
        setDiscoverableTimeout.setAccessible(true);
        Method setScanMode = BluetoothAdapter.class.getMethod("setScanMode", int.class, int.class);
        setScanMode.setAccessible(true);

        setDiscoverableTimeout.invoke(bluetoothAdapter, 120);
        setScanMode.invoke(bluetoothAdapter, BluetoothAdapter.SCAN_MODE_CONNECTABLE_DISCOVERABLE, 120);
    }

    /**
     * Invokes the public no-argument createBond found on btClass against btDevice. The returned
     * Boolean is unboxed, so a null result throws NullPointerException. Lookup and access failures
     * propagate as the declared checked exceptions.
     */
    public static boolean createBond(Class btClass, BluetoothDevice btDevice) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        Method createBondMethod = btClass.getMethod("createBond");
        Boolean returnValue = (Boolean) createBondMethod.invoke(btDevice);
        return returnValue.booleanValue();
    }

    /**
     * Same pattern as createBond, reflecting removeBond instead.
     */
    public static boolean removeBond(Class btClass, BluetoothDevice btDevice) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        Method removeBondMethod = btClass.getMethod("removeBond");
        Boolean returnValue = (Boolean) removeBondMethod.invoke(btDevice);
        return returnValue.booleanValue();
    }

    /**
     * getDeclaredMethod, unlike getMethod, searches only methods declared directly on btClass, not
     * inherited ones, and does not filter by visibility. Every failure, from lookup through
     * invocation, is caught and printed, and the reflected result is only written to the log.
     */
    public static boolean setPasskey(Class btClass, BluetoothDevice btDevice, int pin) {
        try {
            Method m = btClass.getDeclaredMethod("setPasskey",int.class);
            Boolean returnValue = (Boolean) m.invoke(btDevice, pin);
            Log.e("returnValue", "" + returnValue);
        } catch (SecurityException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    /**
     * str is turned into bytes with the platform default charset. It is wrapped in an Object[] so
     * invoke receives the array as the single byte[] argument. A null str throws inside the try
     * and is caught and printed like a lookup failure.
     */
    public static boolean setPin(Class btClass, BluetoothDevice btDevice , String str) {
        try {
            Method m = btClass.getDeclaredMethod("setPin" , byte[].class);
            Boolean returnValue = (Boolean) m.invoke(btDevice , new Object[]{str.getBytes()});
            Log.e("returnValue" , "" + returnValue);
        } catch (SecurityException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }


    /**
     * Reflects the public no-argument cancelPairingUserInput on btClass and returns its unboxed
     * Boolean. Reflection errors go to the caller.
     */
    public static boolean cancelPairingUserInput(Class btClass, BluetoothDevice device) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException
    {
        Method createBondMethod = btClass.getMethod("cancelPairingUserInput");
        Boolean returnValue = (Boolean) createBondMethod.invoke(device);
        return returnValue.booleanValue();
    }

    /**
     * Same reflective pattern as cancelPairingUserInput, for cancelBondProcess.
     */
    public static boolean cancelBondProcess(Class btClass, BluetoothDevice device) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException
    {
        Method createBondMethod = btClass.getMethod("cancelBondProcess");
        Boolean returnValue = (Boolean) createBondMethod.invoke(device);
        return returnValue.booleanValue();
    }

    /**
     * getMethods and getFields return public members including inherited ones, so the log lists
     * the class's whole public surface. Methods are logged with their array index.
     */
    public static void printAllInform(Class btClass)  {
        try {
            Method[] methods = btClass.getMethods();
            for(int i = 0 ;i< methods.length;i++){
                Log.e("method name", methods[i].getName()+";and the i is:"+i);
            }
            // get all fields
            Field[] fields = btClass.getFields();
            for (int j= 0; j < fields.length; j++) {
                Log.e("Field name", fields[j].getName());
            }
        } catch(SecurityException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Adds the API 21 requirement, where BluetoothLeScanner was introduced, on top of the hardware
     * and adapter checks in hasBleFuture.
     */
    public static boolean canUseBleScanner(Context context) {
        return Build.VERSION.SDK_INT >= 21 && BtUtil.hasBleFuture(context);
    }

    /**
     * Returns false at the first failed check: API below 18, no FEATURE_BLUETOOTH_LE, no
     * BluetoothManager service, or no adapter. The SDK check comes first so the BLE-era calls
     * after it are not reached on older releases.
     */
    public static boolean hasBleFuture(Context context) {
        if (Build.VERSION.SDK_INT < 18) {
            return false;
        }
        if (!context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
            return false;
        }
        BluetoothManager bleManager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
        if (bleManager == null) {
            return false;
        }
        BluetoothAdapter bluetoothAdapter = bleManager.getAdapter();
        return bluetoothAdapter != null;
    }

    /**
     * Returns at once if the adapter is already on. Otherwise it asks to enable it and polls
     * isEnabled once a second. A false from enable() means the request was refused and is reported
     * as InternalError. An interrupted sleep is logged and polling continues.
     */
    public static synchronized void enable() throws InternalError, Timeout {
        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (bluetoothAdapter == null) {
            throw new InternalError("cannot get defaultBluetoothAdapter:");
        }
        if (bluetoothAdapter.isEnabled()) {
            return;
        }
        if (!bluetoothAdapter.enable()) {
            throw new InternalError("开启蓝牙失败");
        }

        int timeout = 20;
        // isEnabled is tested first, so timeout counts down only while the adapter is still off.
        // The post-decrement compares the old value, which allows at most 20 sleeps and leaves
        // timeout at -1 once all are used.
        while (!bluetoothAdapter.isEnabled() && timeout-- > 0) {
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                YHLog.e(BtUtil.class.getSimpleName(), Log.getStackTraceString(e));
            }
        }
        if (timeout <= 0) {
            throw new Timeout("蓝牙开启超时(" + timeout + "s)");
        }
    }

    /**
     * Mirror of enable: returns at once if the adapter is already off, otherwise requests
     * disabling and polls once a second, allowing at most 10 sleeps.
     */
    public static synchronized void disable() throws InternalError, Timeout {
        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (bluetoothAdapter == null) {
            throw new InternalError("cannot get defaultBluetoothAdapter:");
        }
        if (!bluetoothAdapter.isEnabled()) {
            return;
        }
        if (!bluetoothAdapter.disable()) {
            throw new InternalError("关闭蓝牙失败");
        }

        int timeout = 10;
        while (bluetoothAdapter.isEnabled() && timeout-- > 0) {
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                YHLog.e(BtUtil.class.getSimpleName(), Log.getStackTraceString(e));
            }
        }
        if (timeout <= 0) {
            throw new Timeout("蓝牙关闭超时(" + timeout + "s)");
        }
    }
}
