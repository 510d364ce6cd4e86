/*
 * Holds one query: a type code defaulting to QUERY_GENERAL_CALL, the raw query bytes, and the
 * sending and receiving users.
 */
package com.nordenix.library.sdk;

public class YHQuery {

    public static final int QUERY_GENERAL_CALL = 1;
    public static final int QUERY_GENERAL_SYSCALL = 2;

    public int type = QUERY_GENERAL_CALL;

    public byte[] query;

    /** Set when a general call asks for a gzip-compressed reply. */
    public boolean gzip;

    public YHUser from;

    public YHUser to;

    @Override
    public String toString() {
        // Decodes the bytes with the platform default charset.
        return "query: " + new String(query);
    }
}
