/*
 * Runs a request/response channel over one BtConnection, using a writer thread and a reader thread
 * that the constructor starts. call and send register a BtResult in resultMap under a fresh id,
 * queue a SocketMessage and block on that result's lock for up to TIME_OUT. The writer drains
 * sendQueue and skips ids that have left resultMap. It wakes Send callers once their bytes are
 * written, and sends an empty heartbeat after HEART_BEAT_INTERVAL of silence. The reader wakes the
 * matching Call waiter when its reply arrives. A failure clears both loop flags; a read failure
 * also wakes all waiters and reports onDisconnect.
 */
package com.nordenix.library.bluetooth;

import android.util.Log;

import com.nordenix.library.bean.SocketHeader;
import com.nordenix.library.bean.SocketMessage;
import com.nordenix.library.config.SocketConstant;
import com.nordenix.library.log.MMLog;
import com.nordenix.library.log.YHLog;

import java.io.IOException;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeoutException;

/**
 * 通过蓝牙建立的流
 * 响应server推送的数据
 * 同步调用
 */
public class BtClientStream {

    /**
     * Wait limit for call and send: 40 * 1000 = 40000 ms.
     */
    private static int TIME_OUT = 40 * 1000;

    String TAG = "_BtClientStream";

    private BtConnection btConnection;

    /**
     * Idle time in ms (8000) after the last successful write before the writer sends a heartbeat;
     * it also bounds each idle wait.
     */
    private final long HEART_BEAT_INTERVAL = 8 * 1000;

    /**
     * Loop flags for the two threads. Either thread clears both when the link fails, which ends
     * the other loop at its next check.
     */
    private boolean isWrite = false;
    private boolean isRead = false;
    private WriteRunnable writeRunnable = new WriteRunnable();
    private ReadRunnable readRunnable = new ReadRunnable();
    /**
     * Outgoing messages in FIFO order: write appends them and the writer thread takes them from
     * index 0.
     */
    private Vector<SocketMessage> sendQueue = new Vector<>();
    /**
     * Pending requests by message id. The writer sends a queued message only while its id is here,
     * and the reader delivers a reply only while its id is here.
     */
    private Map<Long, BtResult> resultMap = new ConcurrentHashMap<>();
    /**
     * Completion callbacks by message id; only onError reads and removes them.
     */
    private Map<Long, IOnBtReqComplete> callBackMap = new ConcurrentHashMap<>();

    public BtClientStream(BtConnection connection) {
        YHLog.d(TAG, "BtClientStream construct" + (connection == null) + "");
        this.btConnection = connection;

        // Both flags are set before the threads start, so neither loop exits on its first check.
        isWrite = true;
        isRead = true;
        new Thread(writeRunnable).start();
        new Thread(readRunnable).start();
    }


    /**
     * 同步远程调用
     */
    public BtResult call(byte[] content) throws InterruptedException {
        // The id comes from the connection's counter, so ids are unique across everything sharing
        // that BtConnection.
        long msgId = getMsgId();
        BtResult btResult = new BtResult();
        Log.d(TAG, "------------- client msgId:" + msgId + "  call: " + new String(content));
        // Starts as BT_ERROR, so a timeout or a cancelAllRequest wake-up leaves it failed; only
        // onReceive sets BT_OK for a Call.
        btResult.setBtStatus(BtResult.BtStatus.BT_ERROR);
        // Registered before queuing, because the writer skips ids that are missing from resultMap.
        resultMap.put(msgId, btResult);
        // The lock is held from queuing until wait releases it, so the reader's notify cannot come
        // before the wait and be lost.
        synchronized (btResult.lock) {
            writeRunnable.write(new SocketMessage(msgId, content.length, SocketConstant.MessageType.Call.value, content));
            // This returns on a reply, a timeout or a cancel. Callers tell these apart by status:
            // BT_OK with the body in msg, or still BT_ERROR.
            btResult.lock.wait(TIME_OUT);
        }

        // Once the id is removed, a late reply is dropped and a message still in the queue is
        // never sent.
        resultMap.remove(msgId);
        return btResult;
    }


    /**
     * 同步调用
     * 此方法会在发送成功后返回
     *
     * @throws java.util.concurrent.TimeoutException 超时或连接断开而未发送成功，抛出此异常
     */
    public void send(byte[] content) throws TimeoutException {
        long msgId = getMsgId();
        BtResult btResult = new BtResult();
        btResult.setBtStatus(BtResult.BtStatus.BT_ERROR);
        resultMap.put(msgId, btResult);
        synchronized (btResult.lock) {
            // 发送数据中，发送成功就会唤醒
            writeRunnable.write(new SocketMessage(msgId, content.length, SocketConstant.MessageType.Send.value, content));
            // 主线程等待
            try {
                // Woken by the writer after this Send message is written, by cancelAllRequest, or
                // by the timeout.
                btResult.lock.wait(TIME_OUT);
            } catch (InterruptedException e) {
                MMLog.printThrowable(e);
                // Restores the interrupt flag and falls through to the status check, which throws
                // unless the write had already succeeded.
                Thread.currentThread().interrupt();
            }
        }

        // 主线程会等待指定时间或发送成功就会唤醒
        if (btResult.getBtStatus() != BtResult.BtStatus.BT_OK) {
            // 写线程没有标记发送成功（超时，或连接断开时请求被取消），抛出超时异常
            BtResult btr = resultMap.remove(msgId);
            // btr is null when the entry was already removed, for example by cancelAllRequest
            // after a disconnect. Removing it also stops a still-queued message from being sent.
            if (btr != null) {
                // 释放阻塞
                synchronized (btr.lock) {
                    btr.lock.notify();
                }
            }
            throw new TimeoutException();
        } else {
            // 写线程已标记发送成功，正常返回
            return;
        }
    }

    /**
     * 监听断开连接事件
     */
    private OnBtStatusChangeListener onBtStatusChangeListener;

    /**
     * The listener is invoked on the reader thread when a read fails.
     */
    public void setOnBtStatusChangeListener(OnBtStatusChangeListener listener) {
        this.onBtStatusChangeListener = listener;
    }


    /**
     * 接收到信息后，回调接口
     */
    public interface IOnBtReqComplete {
        /**
         * 结束
         */
        public void onReqComplete(BtResult result);
    }

    /**
     * 蓝牙状态改变监听
     */
    public interface OnBtStatusChangeListener {
        public void onDisconnect();
    }


    /**
     * 写线程
     */
    private class WriteRunnable implements Runnable {

        /**
         * Time of the last successful write, message or heartbeat. Starting at 0 makes the first
         * idle pass skip the wait and send a heartbeat at once.
         */
        private long lastSendMillis = 0;

        @Override
        public void run() {
            sendLoop();
        }

        /**
         * Holds this runnable's monitor while it runs, and wait releases it so write and stop can
         * add messages and notify. Because the monitor is held during socket writes, write blocks
         * while a message is going out.
         */
        private synchronized void sendLoop() {
            while (isWrite) {
                MessageLoop:
                {
                    if (sendQueue.size() <= 0) {
                        try {
                            // Sleeps only for the rest of the interval. Example: last write at
                            // t=1000 and now t=4000 gives wait(8000 - 4000 + 1000) = 5000, so it
                            // wakes at t=9000 unless notified earlier.
                            if (System.currentTimeMillis() - lastSendMillis < HEART_BEAT_INTERVAL) {
                                wait(HEART_BEAT_INTERVAL - System.currentTimeMillis() + lastSendMillis);
                            }
                        } catch (InterruptedException ignore) {
                            // An interrupt leaves the labelled block, skipping both the drain and
                            // the heartbeat check, and then isWrite is checked again.
                            break MessageLoop;
                        }
                    }
                    while (sendQueue.size() > 0) {
                        SocketMessage sendMessage = sendQueue.remove(0);
                        // Stopping in the middle of a drain drops the message just taken and
                        // leaves the rest unsent.
                        if (!isWrite) {
                            return;
                        }
                        try {
                            //发送消息前，确认本条消息有效
                            long msgId = sendMessage.getSocketHeader().getMsgId();
                            if (resultMap.containsKey(msgId)) {
                                Log.d(TAG, "------------- client writeRunnable beforeWrite:\nheader:" + sendMessage.getSocketHeader().toString() + "\ncontent:" + new String(sendMessage.getContent()));
                                btConnection.writeMsg(sendMessage);
                                Log.d(TAG, "------------- client writeRunnable afterWrite:");
                                lastSendMillis = System.currentTimeMillis();
                                //如果不需要回执，写完消息就可以回调
                                if (sendMessage.getSocketHeader().getType() == SocketConstant.MessageType.Send.value) {
                                    BtResult btResult = resultMap.remove(msgId);
                                    if (btResult != null) {
                                        synchronized (btResult.lock) {
                                            btResult.setBtStatus(BtResult.BtStatus.BT_OK);
                                            btResult.lock.notify();
                                        }
                                    }
                                }
                            }
                            // continue moves to the next queued message; the code after the try
                            // runs only when a write threw.
                            continue;
                        } catch (Exception e) {
                            MMLog.printThrowable(e);
                            onError(sendMessage);
                        }
                        // A failed write clears both flags and ends the writer at once; the reader
                        // sees this at its next loop check.
                        if (isWrite) {
                            isRead = false;
                            isWrite = false;
                        }
                        return;
                    }
                    // Runs with an empty queue, after the idle wait or a drain. A heartbeat is
                    // sent only once 8000 ms have passed since the last write.
                    if (System.currentTimeMillis() - lastSendMillis >= HEART_BEAT_INTERVAL) {
                        try {
                            YHLog.d(TAG, "BtClientStream instance" + (BtClientStream.this == null) + "");
                            Log.d(TAG, "------------- client send heart beat start");
                            // Heartbeats take a fresh id and an empty body and are never
                            // registered in resultMap.
                            btConnection.writeMsg(new SocketMessage(getMsgId(), 0, SocketConstant.MessageType.HeartBeat.value, new byte[0]));
                            lastSendMillis = System.currentTimeMillis();
                            Log.d(TAG, "------------- client send heart beat end");
                            continue;
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        // A failed heartbeat stops both loops in the same way as a failed message
                        // write.
                        if (isWrite) {
                            isRead = false;
                            isWrite = false;
                        }
                        return;
                    }
                }
                if (!isWrite) {
                    return;
                }
            }
        }

        /**
         * Runs only for ids with a registered callback. The callback is removed so it fires at
         * most once, and its exceptions are logged rather than ending the loop.
         */
        private void onError(SocketMessage sendMessage) {
            if (!callBackMap.containsKey(sendMessage.getSocketHeader().getMsgId())) {
                return;
            }
            BtResult btResult = new BtResult();
            btResult.setBtStatus(BtResult.BtStatus.BT_OK);
            try {
                IOnBtReqComplete doneCallBack = callBackMap.remove(sendMessage.getSocketHeader().getMsgId());
                doneCallBack.onReqComplete(btResult);
            } catch (Exception e) {
                MMLog.printThrowable(e);
            }
        }

        /**
         * Called from caller threads; notify cuts short the writer's idle wait so the message goes
         * out promptly.
         */
        public synchronized void write(SocketMessage socketMessage) {
            sendQueue.add(socketMessage);
            notify();
        }

        /**
         * Clears isWrite and wakes an idle writer so its loop ends now rather than after the rest
         * of the wait.
         */
        public synchronized void stop() {
            isWrite = false;
            notify();
        }
    }

    /**
     * 读线程
     */
    private class ReadRunnable implements Runnable {

        @Override
        public void run() {
            readLoop();
        }

        /**
         * Each pass reads one frame: a 13-byte header, then a body whose size is the header's
         * length. safeRead blocks until all the bytes arrive or the stream fails.
         */
        private synchronized void readLoop() {
            while (isRead) {
                SocketHeader header = new SocketHeader();
                try {
                    byte[] headerBuf = btConnection.safeRead(13);
                    header.setBuffer(headerBuf);

                    byte[] bodyBuf = btConnection.safeRead(header.getLength());
                    onReceive(header, bodyBuf);
                } catch (Exception e) {
                    MMLog.printThrowable(e);
                    // On failure this branch stops both loops, wakes every pending waiter and
                    // tells the listener; the writer is stopped below in any case.
                    if (isRead || !isWrite) {
                        isRead = false;
                        isWrite = false;
                        cancelAllRequest();
                        if (onBtStatusChangeListener != null) {
                            onBtStatusChangeListener.onDisconnect();
                        }
                    }
                    if (writeRunnable != null) {
                        writeRunnable.stop();
                    }
                }
            }
        }

        /**
         * Heartbeats are dropped, and so are replies whose id has already left resultMap because
         * it timed out or was cancelled.
         */
        private void onReceive(SocketHeader header, byte[] bodyBuf) {
            if (header.getType() == SocketConstant.MessageType.HeartBeat.value) {
                return;
            }
            long msgId = header.getMsgId();
            if (!resultMap.containsKey(msgId)) {
                return;
            }
            BtResult btResult = resultMap.get(msgId);
            btResult.setBtStatus(BtResult.BtStatus.BT_OK);
            btResult.setMsg(bodyBuf);
            // Status and body are set before the lock is taken; the waiter reads them after its
            // wait returns, which requires this lock.
            synchronized (btResult.lock) {
                btResult.lock.notify();
            }
        }

        public void stop() {

        }
    }

    /**
     * Wakes each waiter with its result left unchanged, so call returns BT_ERROR and send throws
     * TimeoutException.
     */
    private void cancelAllRequest() {
        BtResult btResult;
        Iterator<BtResult> resultList = resultMap.values().iterator();
        while (resultList.hasNext()) {
            btResult = resultList.next();
            synchronized (btResult.lock) {
                btResult.lock.notify();
            }
        }
        // Clearing the map also makes the writer skip any messages still in the queue.
        resultMap.clear();
    }

    private synchronized long getMsgId() {
        YHLog.d(TAG, "btConnection instance" + (btConnection == null) + "");
        return this.btConnection.getMsgId();
    }

    /**
     * Closes the underlying link first, then stops the writer and releases every waiting caller.
     */
    public void close() throws IOException {
        btConnection.close();
        writeRunnable.stop();
        cancelAllRequest();
    }
}
