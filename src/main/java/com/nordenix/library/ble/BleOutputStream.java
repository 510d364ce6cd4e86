/*
 * Adapts an IBleSocket to java.io.OutputStream, passing every write and flush straight through to
 * the socket with no buffering of its own.
 */
package com.nordenix.library.ble;

import android.support.annotation.NonNull;
import android.util.Log;

import java.io.IOException;
import java.io.OutputStream;

public class BleOutputStream extends OutputStream {
    private IBleSocket mSocket;
    public BleOutputStream(IBleSocket socket){
        mSocket = socket;
    }
    @Override
    public void write(int oneByte) throws IOException {
        mSocket.write(new byte[]{ (byte)oneByte},0,1);
    }

    @Override
    public void write(@NonNull byte[] buffer) throws IOException {
        write(buffer,0,buffer.length);
    }

    @Override
    public void write(@NonNull byte[] buffer, int offset, int count) throws IOException {
        Log.d("ble","begin write " +count);
        // OR-ing offset and count gives a negative result if either is negative, so one test
        // rejects both; for example, offset 4 and count 8 on a 10-byte buffer fails because 8 > 10
        // - 4.
        if ((offset | count) < 0 || count > buffer.length - offset) {
            throw new IndexOutOfBoundsException("invalid offset or length");
        }
        Log.d("ble","mSocket.write " +count);
        mSocket.write(buffer,offset,count);
    }

    @Override
    public void flush() throws IOException {
        mSocket.flush();
    }
}
