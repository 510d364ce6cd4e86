/*
 * Drives one authenticated server-side connection with two threads started by the constructor. The
 * read thread parses each 13-byte header and its body and answers Call messages through the
 * IBtHandler with an RCall reply queued for the writer. It passes every other message type to
 * onSend. The write thread drains sendQueue and sends an empty HeartBeat message whenever nothing
 * has been written for HEART_BEAT_INTERVAL. lastReadMillis holds the time of the last header read
 * and is set to -1 when either loop ends, which the owning server's idle sweep reads.
 */
package com.nordenix.library.bluetooth;

import android.util.Log;

import com.nordenix.library.bean.SocketHeader;
import com.nordenix.library.bean.SocketMessage;
import com.nordenix.library.config.SocketConstant;
import com.nordenix.library.log.MMLog;
import com.nordenix.library.log.YHLog;

import java.io.IOException;
import java.util.Vector;

public class BtServerStream {
    private String TAG = "_btServerStream";

    private BtConnection btConnection;

    private WriteRunnable writeRunnable = new WriteRunnable();
    private Vector<SocketMessage> sendQueue = new Vector<>();
    private IBtHandler btHandler;
    /**
     * Starts at 0, so the writer's first pass sees a gap far above HEART_BEAT_INTERVAL and sends a
     * heartbeat immediately.
     */
    private long lastSendMillis;
    //最后一次读取时间，轮询，如果超过10分钟，强制关闭此任务
    private long lastReadMillis = System.currentTimeMillis();
    /**
     * 8000 ms of writer silence triggers a heartbeat; the same value bounds each wait so the
     * writer wakes in time to send it.
     */
    private final long HEART_BEAT_INTERVAL = 8000;

    /**
     * Both threads start here, before setBtHandler can run, so the handler may still be null for
     * the first messages read.
     */
    public BtServerStream(BtConnection btConnection) {

        this.btConnection = btConnection;
        Thread sendThread = new Thread(writeRunnable);
        sendThread.start();
        ReadRunnable readRunnable = new ReadRunnable();
        Thread readThread = new Thread(readRunnable);
        readThread.start();
    }

    public void setBtHandler(IBtHandler btHandler) {
        this.btHandler = btHandler;
    }

    public long getLastReadMillis() {
        return lastReadMillis;
    }

    public void setLastReadMillis(long lastReadMillis) {
        this.lastReadMillis = lastReadMillis;
    }

    public void close() throws IOException {
        btConnection.close();
    }

    private synchronized long getMsgId() {
        return btConnection.getMsgId();
    }

    private class ReadRunnable implements Runnable {

        @Override
        public void run() {
            readLoop();
        }

        private synchronized void readLoop() {
            try {
                while (true) {
                    SocketHeader header = new SocketHeader();
                    // message header is 13 bytes
                    byte[] headerBuf = btConnection.safeRead(13);
                    // Taken after every header, zero-length ones included, so any traffic from the
                    // peer keeps the stream clear of the idle sweep.
                    lastReadMillis = System.currentTimeMillis();
                    header.setBuffer(headerBuf);
                    // Zero-length messages such as heartbeats have no body to read, so the loop
                    // goes straight to the next header.
                    if (header.getLength() == 0) {
                        continue;
                    }
                    byte[] data = btConnection.safeRead(header.getLength());
                    onReceive(header, data);
                }
            } catch (Exception e) {
                // A read failure stops the writer as well, so the connection's two threads end
                // together.
                if (writeRunnable != null) {
                    writeRunnable.stop();
                }
                MMLog.printThrowable(e);
            } finally {
                // -1 tells the server sweep that this stream's read loop has ended.
                lastReadMillis = -1;
            }
        }

        private void onReceive(SocketHeader header, byte[] data) {
            long msgId = header.getMsgId();
            if (btHandler != null) {
                Log.d(TAG, "serverStream onReceive header:" + header.toString());
                try {
                    // A Call needs a reply: a non-null result goes back as RCall with the
                    // request's msgId so the caller can match it, and null sends nothing.
                    if (header.getType() == SocketConstant.MessageType.Call.value) {
                        byte[] callRet = btHandler.onCall(data);
                        if (callRet != null) {
                            writeRunnable.write(new SocketMessage(header.getMsgId(), callRet.length, SocketConstant.MessageType.RCall.value, callRet));
                            Log.d(TAG, "onCall reply: " + msgId + " " + new String(callRet));
                        }
                    } else {
                        btHandler.onSend(msgId, data);
                    }
                } catch (Exception e) {
                    MMLog.printThrowable(e);
                }
            }
        }
    }

    private class WriteRunnable implements Runnable {

        private volatile boolean running = true;

        @Override
        public void run() {
            sendLoop();
        }

        private synchronized void sendLoop() {
            try {
                while (running) {
                    // Waits only for the rest of the interval: with the last send 3000 ms ago,
                    // wait(8000 - 3000) waits 5000 ms, cut short when write() or stop() calls
                    // notify().
                    if (sendQueue.size() <= 0) {
                        try {
                            if (System.currentTimeMillis() - lastSendMillis < HEART_BEAT_INTERVAL) {
                                wait(HEART_BEAT_INTERVAL - System.currentTimeMillis() + lastSendMillis);
                            }
                        } catch (InterruptedException e) {
                            continue;
                        }
                    }
                    if (sendQueue.size() > 0) {
                        while (sendQueue.size() > 0) {
                            byte[] buf = sendQueue.remove(0).getBytes();
                            btConnection.safeWrite(buf);
                            lastSendMillis = System.currentTimeMillis();
                        }
                    }
                    Log.d(TAG, "sendLoop: " + System.currentTimeMillis());
                    // Reached after a wait times out or after queued writes; a heartbeat is sent
                    // only once a full 8000 ms has passed since the last write.
                    if (System.currentTimeMillis() - lastSendMillis >= HEART_BEAT_INTERVAL) {
                        try {
                            Log.d(TAG, "------------- server send heart beat start");
                            SocketMessage m = new SocketMessage(getMsgId(), 0, SocketConstant.MessageType.HeartBeat.value, new byte[0]);
                            btConnection.writeMsg(m);
                            lastSendMillis = System.currentTimeMillis();
                            Log.d(TAG, "------------- server send heart beat end");
                        } catch (IOException e) {
                            e.printStackTrace();
                            // A failed heartbeat write ends the loop, and the finally block then
                            // sets lastReadMillis to -1.
                            break;
                        }
                    }
                }
            } catch (Exception e) {
                YHLog.e(TAG, Log.getStackTraceString(e));
            } finally {
                lastReadMillis = -1;
            }
        }

        /**
         * Shares the monitor with sendLoop, which holds it except while inside wait(), so
         * enqueuing blocks until the writer is idle; notify() then wakes it to drain the queue.
         */
        public synchronized void write(SocketMessage message) {
            sendQueue.add(message);
            notify();
        }

        /**
         * The volatile flag plus notify lets the reader end the writer even while it is waiting.
         */
        public synchronized void stop() {
            running = false;
            notify();
        }
    }

    public interface IBtHandler {

        byte[] onCall(byte[] data);

        void onSend(long msgId, byte[] data);

        void onError(String error);
    }
}
