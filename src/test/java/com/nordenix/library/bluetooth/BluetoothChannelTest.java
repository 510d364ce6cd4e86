package com.nordenix.library.bluetooth;

import android.bluetooth.BluetoothAdapter;

import com.nordenix.standin.BoxDevice;
import com.nordenix.standin.Standins;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import static org.junit.Assert.assertEquals;

/**
 * The Bluetooth stream that activation and the offline Wi-Fi change rest on: framed calls to the
 * box (BtConnection, BtClientStream, SocketHeader) each get the box's answer to that call, also
 * when calls overlap.
 */
@RunWith(RobolectricTestRunner.class)
public class BluetoothChannelTest {

    @Test
    public void overlappingCallsGetTheirOwnAnswers() throws Exception {
        Standins.fresh();
        BoxDevice.powerOn("M1", "st-001", "Home", "secret12");
        BtConnection connection = new BtConnection();
        connection.connectBle(BluetoothAdapter.getDefaultAdapter().getRemoteDevice("0C:00:00:00:00:01"), BtUtil.BLE_UUID, null);
        final BtClientStream stream = new BtClientStream(connection);
        ExecutorService pool = Executors.newFixedThreadPool(2);
        Future<JSONObject> id = pool.submit(call(stream, "{\"uri\":\"storage/GetID\",\"body\":{}}"));
        Future<JSONObject> wifi = pool.submit(call(stream, "{\"uri\":\"storage/ConnectState\",\"body\":{\"ssid\":\"Home\"}}"));
        assertEquals("st-001", id.get().getJSONObject("res").getString("id"));
        assertEquals(0, wifi.get().getJSONObject("res").getInt("state"));
        stream.close();
        pool.shutdown();
    }

    private static Callable<JSONObject> call(final BtClientStream stream, final String json) {
        return new Callable<JSONObject>() {
            @Override
            public JSONObject call() throws Exception {
                BtResult result = stream.call(json.getBytes());
                assertEquals(BtResult.BtStatus.BT_OK, result.getBtStatus());
                return new JSONObject(new String(result.getMsg()));
            }
        };
    }
}
