/*
 * Adapts IBleSocket reads to the InputStream contract.
 */
package com.nordenix.library.ble;

import android.support.annotation.NonNull;

import java.io.IOException;
import java.io.InputStream;

public class BleInputStream extends InputStream {

    private IBleSocket socket;

    public BleInputStream(IBleSocket bleSocket) {
        this.socket = bleSocket;
    }

    @Override public int read() throws IOException {
        byte[] result = new byte[1];

        int readResult = socket.read(result, 0, 1);
        if (readResult == 1) {
            // Masking to 0 to 255 keeps a 0xFF byte from returning -1, which would read as end of
            // stream.
            return result[0] & 0xff;
        } else {
            return -1;
        }
    }

    @Override public int read(@NonNull byte[] buffer, int offset, int count) throws IOException {
        // offset | count is negative whenever either value is negative.
        if ((offset | count) < 0 || count > buffer.length - offset) {
            throw new ArrayIndexOutOfBoundsException("invalid offset or length");
        }

        return socket.read(buffer, offset, count);
    }
}
