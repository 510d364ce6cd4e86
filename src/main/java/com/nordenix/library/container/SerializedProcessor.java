/*
 * Runs process for one request at a time on a background thread started by the constructor, while
 * callers block until their own request is done. serializedProcess files each request under a
 * random key in the params map and queues the key; the worker takes keys in order, stores the
 * result or exception in the tuple, marks it done and wakes every waiter on the queue's monitor.
 */
package com.nordenix.library.container;

import com.nordenix.library.log.MMLog;
import android.util.Log;

import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingDeque;

public abstract class SerializedProcessor<Param,Result> {
    Random random = new Random();
    final LinkedBlockingDeque<Long> queue = new LinkedBlockingDeque<Long>();
    ConcurrentHashMap<Long, FourTuple<Param,Result,Exception,Boolean>> params = new ConcurrentHashMap<Long, FourTuple<Param, Result, Exception, Boolean>>();
    public SerializedProcessor() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                while (true) {
                    Long key = null;
                    try {
                        key = queue.take();
                    } catch (InterruptedException e) {
                        MMLog.d(getClass().getSimpleName(), Log.getStackTraceString(e));
                        continue;
                    }
                    // num counts requests the worker has taken; only this thread changes it.
                    num++;
                    FourTuple<Param,Result,Exception,Boolean> tp = params.get(key);
                    try {
                        tp.second = process(tp.first);
                    } catch (Exception e) {
                        tp.third = e;
                    }
                    // Set only after second or third is filled, so a caller that sees true finds
                    // the outcome in place; notifyAll must run while holding the queue's monitor.
                    tp.fourth = true;
                    synchronized (queue) {
                        queue.notifyAll();
                    }
                }

            }
        }).start();
    }

    public abstract Result process(Param param) ;

    int num = 0;
    public Result serializedProcess(Param param) {
        try {
            Long key = random.nextLong();
            FourTuple<Param,Result,Exception,Boolean> tuple = new FourTuple<Param, Result, Exception, Boolean>(param, null, null, false);
            params.put(key, tuple);
            queue.put(key);
            synchronized (queue) {
                // Checking the flag under the lock covers a request that finished before this
                // caller arrived, and the loop sends back to waiting any caller woken for another
                // request.
                while (!tuple.fourth) {
                    queue.wait();
                }
            }
            params.remove(key);
            if (tuple.third != null) {
                throw tuple.third;
            } else {
                return tuple.second;
            }
        } catch (Throwable t) {
            // Exceptions from process, and an interruption while waiting, reach the caller through
            // here with their own types.
            throw rethrow(t);
        }
    }

    // rethrows any throwable unchecked, so checked exceptions pass through unwrapped
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
