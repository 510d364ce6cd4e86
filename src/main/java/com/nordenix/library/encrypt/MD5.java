/*
 * Computes MD5 digests of files, byte arrays and strings, and renders them as lowercase hex, as
 * comma-separated signed bytes, or as an int or long taken from the digest's leading bytes.
 * Byte-array hashing goes through one MessageDigest created once in the static initializer, so
 * encode(byte[]) is synchronized and the string and number helpers route through it. File hashing
 * creates its own instance instead.
 */
package com.nordenix.library.encrypt;

import com.nordenix.library.log.MMLog;
import com.nordenix.library.log.YHLog;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5 {

    private MD5() {
    }

    /**
     * Shared by all callers and only used inside the synchronized encode(byte[]).
     */
    private static MessageDigest sDigest;

    static {
        try {
            sDigest = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            MMLog.d(MD5.class.getSimpleName(), "Get encode Digest failed.");
        }
    }

    /**
     * 计算文件md5算法
     * @param file
     * @return 字符串形式的md5值
     */
    public static String encode(File file) throws IOException, NoSuchAlgorithmException{
        FileInputStream fis = new FileInputStream(file);
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] buffer = new byte[1024];
            int numRead = 0;
            // Reads in 1024-byte chunks and feeds only the bytes actually read, so a final partial
            // chunk is hashed correctly.
            while ((numRead = fis.read(buffer, 0, buffer.length)) != -1) {
                md.update(buffer, 0, numRead);
            }
            return MD5BytesToString(md.digest());
        } finally {
            try {
                fis.close();
            } catch(IOException e) {
                YHLog.e(MD5.class.getSimpleName(), Log.getStackTraceString(e));
            }
        }
    }


    public static synchronized byte[] encode(byte[] data) {
        return sDigest.digest(data);
    }

    public static String encdoeByteString(byte[] data) {
        StringBuilder builder = new StringBuilder(100);
        byte[] bytes = encode(data);
        for (byte thisByte : bytes) {
            // Bytes print as signed decimals with a comma after every one, e.g. bytes 0xD4 and
            // 0x1D give "-44,29,".
            builder.append(thisByte).append(",");
        }
        return builder.toString();
    }

    public static String MD5BytesToString(byte[] encode) {
        StringBuffer result = new StringBuffer("");
        int value;
        int len = encode.length;
        for (int offset = 0; offset < len; offset++) {
            value = encode[offset];
            // Adding 256 maps a negative signed byte into 0..255, e.g. -1 becomes 255 and prints
            // "ff"; values under 16 get a leading zero so 10 prints "0a", giving two characters
            // per byte and 32 for an MD5 digest.
            if (value < 0) {
                value += 256;
            }
            if (value < 16) {
                result.append("0");
            }
            result.append(Integer.toHexString(value));
        }
        return result.toString();
    }

    /**
     * 计算数据的md5值，以16进制字符串返回
     *
     * @param data 需要计算的数据
     * @return 字符串
     */
    public static String encodeString(byte[] data) {
        byte[] bytes = encode(data);
        StringBuffer result = new StringBuffer("");
        int value;
        int len = bytes.length;
        for (int offset = 0; offset < len; offset++) {
            value = bytes[offset];
            if (value < 0) {
                value += 256;
            }
            if (value < 16) {
                result.append("0");
            }
            result.append(Integer.toHexString(value));
        }
        return result.toString();
    }

    public static int encodeInt(String encode){
        byte[] bytes = encode(encode.getBytes());

        ByteBuffer buffer = ByteBuffer.allocate(4);
        // Takes the first 4 digest bytes in big-endian order, ByteBuffer's default, so bytes 12 34
        // 56 78 yield 0x12345678; the string is turned into bytes with the platform default
        // charset.
        buffer.put(bytes, 0, 4);
        buffer.flip();
        return buffer.getInt();
    }

    public static long encodeLong(String encode){
        byte[] bytes = encode(encode.getBytes());
        YHLog.d(MD5.class.getSimpleName(),"length="+bytes.length);
        ByteBuffer buffer = ByteBuffer.allocate(8);
        // Same as encodeInt but with the first 8 of the 16 digest bytes.
        buffer.put(bytes,0,8);
        buffer.flip();
        return buffer.getLong();
    }

    /**
     * 计算字符串的md5散列值后返回
     */
    public static String encodeString(String data){
        return encodeString(data.getBytes());
    }
}
