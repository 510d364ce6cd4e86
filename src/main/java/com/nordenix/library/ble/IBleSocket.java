/*
 * Declares a socket contract with offset-and-count read and write, flush, close, stream accessors,
 * and shared block-size and read-timeout constants.
 */
package com.nordenix.library.ble;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public interface IBleSocket {
    /**
     * Interface fields are implicitly public static final constants shared by every
     * implementation.
     */
    int CEN_BLOCK_SIZE = 20;
    int PER_BLOCK_SIZE = 20;
    int READ_TIMEOUT = 20;

    void write(byte[] buffer, int offset, int count) throws IOException;

    int read(byte[] buffer, int offset, int count) throws IOException;

    void close();

    void flush() throws IOException;

    InputStream getInputStream();

    OutputStream getOutputStream();
}
