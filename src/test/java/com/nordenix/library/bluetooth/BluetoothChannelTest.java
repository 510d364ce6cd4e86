/*
 * Checks the framed call stream to the box over Bluetooth. One test runs two calls at once and
 * checks that each reply matches its own request. The other test swaps in a connection whose write
 * stalls until close(), and checks that send() then fails.
 */
package com.nordenix.library.bluetooth;

import android.bluetooth.BluetoothAdapter;

import com.nordenix.library.bean.SocketMessage;
import com.nordenix.standin.BoxDevice;
import com.nordenix.standin.Standins;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeoutException;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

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
        // Two threads, so both calls are in flight on the one stream at the same time.
        ExecutorService pool = Executors.newFixedThreadPool(2);
        Future<JSONObject> id = pool.submit(call(stream, "{\"uri\":\"storage/GetID\",\"body\":{}}"));
        Future<JSONObject> wifi = pool.submit(call(stream, "{\"uri\":\"storage/ConnectState\",\"body\":{\"ssid\":\"Home\"}}"));
        // id.get() blocks until that call ends; an assertion failing inside the callable arrives
        // here as an ExecutionException.
        assertEquals("st-001", id.get().getJSONObject("res").getString("id"));
        assertEquals(0, wifi.get().getJSONObject("res").getInt("state"));
        stream.close();
        pool.shutdown();
    }

    /** The link is closed while a message is still being written: send() fails, it does not report the message as sent. */
    @Test
    public void sendCutOffByClosingTheLinkFails() throws Exception {
        // writing opens once a non-empty message is being written; closed opens on close(), which
        // releases both the stalled write and the stalled read.
        final CountDownLatch writing = new CountDownLatch(1), closed = new CountDownLatch(1);
        BtConnection connection = new BtConnection() {
            @Override
            public void writeMsg(SocketMessage message) throws IOException {
                if (message.getContent().length > 0) { // not the heartbeat: the radio is still busy with it
                    writing.countDown();
                    try {
                        closed.await();
                    } catch (InterruptedException ignored) {
                    }
                    throw new IOException("link closed");
                }
            }

            @Override
            public byte[] safeRead(int length) throws Exception {
                // The read side also blocks until close, so no reply can come in before the link
                // drops.
                closed.await();
                throw new IOException("link closed");
            }

            @Override
            public void close() {
                closed.countDown();
            }
        };
        final BtClientStream stream = new BtClientStream(connection);
        ExecutorService pool = Executors.newSingleThreadExecutor();
        Future<Object> sent = pool.submit(() -> {
            stream.send("{\"uri\":\"storage/ConnectWifi\"}".getBytes());
            return null;
        });
        // Waits until the write has started, so close() lands in the middle of it, not before
        // send().
        writing.await();
        stream.close();
        try {
            sent.get();
            fail("send returned as if the message had gone out");
        } catch (ExecutionException e) {
            // The write itself throws an IOException, but the test requires the stream to report
            // the cut-off with a TimeoutException as the cause.
            assertTrue(e.getCause() instanceof TimeoutException);
        }
        pool.shutdown();
    }

    /**
     * Wraps one call as a Callable that asserts a BT_OK status and parses the reply bytes as JSON,
     * so a failed call fails the test through Future.get.
     */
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
