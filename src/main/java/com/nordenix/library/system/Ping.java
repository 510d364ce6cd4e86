/*
 * Estimates network latency with the ping command and grades it into levels 1 to 5. get keeps a
 * deadline and a sample list per address in history. The first call starts a background thread
 * that pings repeatedly until a minute passes with no further get, and each get returns the mean
 * of the newest samples. getLevel turns a latency plus a traffic rate into a level.
 */
package com.nordenix.library.system;

import android.text.TextUtils;

import com.nordenix.library.container.TwoTuple;
import com.nordenix.library.log.YHLog;
import android.util.Log;
import com.nordenix.library.utils.ShellUtil;

import java.util.Vector;
import java.util.concurrent.ConcurrentHashMap;

public class Ping {
    /**
     * Maps an address to a pair of a deadline in epoch milliseconds and up to 100 latency samples.
     * The pair objects are shared with the sampling threads and changed under this map's lock.
     */
    static final ConcurrentHashMap<String, TwoTuple<Long, Vector<Float>>> history = new ConcurrentHashMap<>();


    // level = [1, 5]
    public static int getLevel(float latency, float txrx, boolean wan) {
        // A negative latency, such as the -1 that get returns for an empty address, is graded the
        // worst level.
        if (latency < 0) {
            return 5;
        }else{
            // Traffic lowers the effective latency: txrx is divided by 1024 and then by 200 on WAN
            // or 400 on LAN. For example, 409600 on WAN gives a weight of 2, so a latency of 90
            // becomes 88, which is level 3.
            float weight = txrx / 1024 / (wan ? 200 : 400);
            float calculated = latency - weight;
            int result = 0;
            if (wan) {
                if (calculated < 40) {
                    result = 1;
                } else if (calculated < 80) {
                    result = 2;
                } else if (calculated < 160) {
                    result = 3;
                } else if (calculated < 320) {
                    result = 4;
                } else {
                    result = 5;
                }
            } else {
                // The LAN thresholds are a quarter of the WAN ones: 10, 20, 40 and 80 ms.
                if (calculated < 10) {
                    result = 1;
                } else if (calculated < 20) {
                    result = 2;
                } else if (calculated < 40) {
                    result = 3;
                } else if (calculated < 80) {
                    result = 4;
                } else {
                    result = 5;
                }
            }
           YHLog.d(Ping.class.getSimpleName(), (wan ? "WAN" : "LAN") + ": level=" + result + " latency=" +
                    latency + ", calculated=" + calculated + ", txrx=" + txrx / 1024f + "KB/s ,weight=" + weight);
            return result;
        }

    }

    /**
     * get network latency by ping
     *
     * @return latency measure by time(ms).
     */
    public static float get(final String address) {
        float latency = 0;
        if (TextUtils.isEmpty(address)) {
            return -1;
        } else {
            synchronized (history) {
                if (!history.containsKey(address)) {
                    history.put(address, new TwoTuple<Long, Vector<Float>>(0L, new Vector<Float>()));
                }
                final TwoTuple<Long, Vector<Float>> twoTuple = history.get(address);
                // A past deadline, including the initial 0, means no sampler is running for this
                // address, so a new thread is started. Otherwise the deadline is only pushed a
                // minute ahead, which keeps the running thread alive.
                if (twoTuple.first < System.currentTimeMillis()) {
                    twoTuple.first = System.currentTimeMillis() + 60 * 1000;

                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            //持续测试，直到一分钟内没有再查询，结束后会清空data
                           YHLog.d(Ping.class.getSimpleName(), "start thread");
                            try {
                                // Each test sends three pings one second apart, and the loop ends
                                // once the deadline passes without being renewed.
                                while (twoTuple.first > System.currentTimeMillis()) {
                                    float tmpLatency = test(address, 3, 1);
                                    synchronized (history) {
                                        twoTuple.second.add(tmpLatency);
                                        if (twoTuple.second.size() > 100) {
                                            twoTuple.second.remove(0);
                                        }
                                    }
                                }
                            } catch (Exception e) {
                               YHLog.e(Ping.class.getSimpleName(), Log.getStackTraceString(e));
                                // Setting the deadline to 0 lets the next get start a fresh
                                // thread.
                                synchronized (history) {
                                    twoTuple.first = 0L;
                                }
                            }
                            synchronized (history) {
                                // Samples are cleared when the thread exits, so a later thread
                                // does not average stale values.
                                twoTuple.second.clear();
                            }
                           YHLog.d(Ping.class.getSimpleName(), "end thread");
                        }
                    }).start();

                } else {
                    twoTuple.first = System.currentTimeMillis() + 60 * 1000;
                }


                //取测试结果中最后至多两个的平均值
                //没结果返回0
                if (twoTuple.second.size() != 0) {
                    int avgNum = 3;
                    float tmpNum = 0;
                    int n = 1;
                    for (; n < avgNum; n++) {
                        tmpNum += twoTuple.second.get(twoTuple.second.size() - n);
                        if (twoTuple.second.size() == n) {
                            break;
                        }
                    }
                    latency = tmpNum / Math.min(n, avgNum - 1);
                }
            }//end sync
        }
        return latency;
    }


    /**
     * measure network latency at specific address.
     *
     * @param address target address
     * @param num     number of ping count
     * @param offset  interval in seconds between ping tests.
     * @return average latency in ms, a lost ping counts as 10000 ms.
     */
    public static float test(String address, int num, int offset) throws Exception {
        //-c 数量 -i 间隔(s)
        /*
        64 bytes from 203.0.113.10: icmp_seq=6 ttl=55 time=2.64 ms
         */
        String[] result = ShellUtil.execForResult("ping", new String[]{"-c", String.valueOf(num), "-i", String.valueOf(offset), address});
        float latencyTotal = 0;//延迟总和(单位ms),超时算10s=10000ms
        int timeOutCount = 0;//超时或者不通的计数
        String line;

        for (int i = 1; i <= num; i++) {
            // Skips result[0], the ping header line, and reads one reply line per requested ping;
            // a line without "time=" counts as lost.
            line = result[i];
            int idx = line.indexOf("time=");
            if (idx >= 0) {
                int start = idx + 5;
                int end = start + 4;
                // Takes exactly four characters after "time=", for example "2.64" from "time=2.64
                // ms".
                latencyTotal += Float.parseFloat(line.substring(start, end));
            } else {
                timeOutCount++;

            }
        }

        // Each lost ping counts as 10000 ms, so one loss among three pings alongside two 2 ms
        // replies gives (4+10000)/3 ≈ 3334.7.
        latencyTotal += timeOutCount * 10000;

        return latencyTotal / num;
    }

}
