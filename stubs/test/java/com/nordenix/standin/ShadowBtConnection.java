/*
 * Robolectric shadow in which connectBle wraps the Socket from BoxDevice.connect in an IBleSocket
 * that forwards each call to that socket's streams, then sets the wrapper and Data streams over it
 * into the real object's fields by reflection; the state listener is never called.
 */
package com.nordenix.standin;

import android.bluetooth.BluetoothDevice;

import com.nordenix.library.ble.BleCentral;
import com.nordenix.library.ble.IBleSocket;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.ReflectionHelpers;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.util.UUID;

/**
 * Stand-in for the radio under com.nordenix.library.bluetooth.BtConnection (no Bluetooth LE link can
 * be had here): connectBle opens the box's setup channel (BoxDevice) in place of the GATT socket
 * that BleCentralNew would build; the framing, the stream and everything above it stay the app's.
 */
@Implements(className = "com.nordenix.library.bluetooth.BtConnection", isInAndroidSdk = false)
public class ShadowBtConnection {
    @RealObject
    private Object real;

    @Implementation
    protected void connectBle(BluetoothDevice device, UUID uuid, BleCentral.BleStateChanged l) throws Exception {
        final Socket channel = BoxDevice.connect(device.getAddress(), uuid);
        IBleSocket socket = new IBleSocket() {
            public void write(byte[] buffer, int offset, int count) throws IOException {
                channel.getOutputStream().write(buffer, offset, count);
            }

            public int read(byte[] buffer, int offset, int count) throws IOException {
                return channel.getInputStream().read(buffer, offset, count);
            }

            public void close() {
                try {
                    channel.close();
                } catch (IOException ignored) {
                }
            }

            public void flush() throws IOException {
                channel.getOutputStream().flush();
            }

            public InputStream getInputStream() {
                try {
                    return channel.getInputStream();
                } catch (IOException e) {
                    throw new IllegalStateException(e);
                }
            }

            public OutputStream getOutputStream() {
                try {
                    return channel.getOutputStream();
                } catch (IOException e) {
                    throw new IllegalStateException(e);
                }
            }
        };
        ReflectionHelpers.setField(real, "bleSocket", socket);
        ReflectionHelpers.setField(real, "dataInputStream", new DataInputStream(socket.getInputStream()));
        ReflectionHelpers.setField(real, "dataOutputStream", new DataOutputStream(socket.getOutputStream()));
    }
}
