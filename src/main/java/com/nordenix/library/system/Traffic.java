/*
 * Estimates network throughput by keeping one byte-count snapshot per key and comparing each new
 * reading with the previous one for that key. Key 0 holds the device total and other keys hold
 * per-UID readings. Each call therefore measures the interval since the last call for the same
 * key, and the first call only stores a baseline and reports zero.
 */
package com.nordenix.library.system;

import android.content.pm.PackageManager;
import android.net.TrafficStats;

import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

public class Traffic {
	private class TxRx {
		private long tx;
		private long rx;
		private long tm;

		public TxRx(long tx, long rx) {
			this.tx = tx;
			this.rx = rx;
			this.tm = (new Date()).getTime();
		}
	}

	public class Speed {
		public float Upload;
		public float Download;

		public Speed(float upload, float download) {
			Upload = upload;
			Download = download;
		}

		public Speed(TxRx last, TxRx current) {
			if (current.tm > last.tm) {
				// Bytes per second, computed in long arithmetic, so fractions are dropped. For
				// example, 2,048,000 bytes over 2000 ms gives 1,024,000, shown as 1000.00KBps. If
				// the clock has not advanced, both fields stay 0.
				Upload = 1000 * (current.tx - last.tx) / (current.tm - last.tm);
				Download = 1000 * (current.rx - last.rx) / (current.tm - last.tm);
			}
		}

		@Override
		public String toString() {
			return String.format(Locale.CHINA, "upload speed %.2fKBps, download speed %.2fKBps", Upload / 1024, Download / 1024);
		}
	}

	/**
	 * Shared by both speed methods, which are synchronized so reads and replacements of a snapshot
	 * do not interleave.
	 */
	private HashMap<Integer, TxRx> trafficMap = new HashMap<Integer, TxRx>();

	public synchronized Speed TotalSpeed() {
		Speed speed = null;
		TxRx last = trafficMap.get(0);
		if (null == last) {
			TxRx tx = new TxRx(TrafficStats.getTotalTxBytes(), TrafficStats.getTotalRxBytes());
			trafficMap.put(0, tx);
			speed = new Speed(0, 0);
		} else {
			TxRx tx = new TxRx(TrafficStats.getTotalTxBytes(), TrafficStats.getTotalRxBytes());
			trafficMap.put(0, tx);
			speed = new Speed(last, tx);
		}
		return speed;
	}

	public synchronized Speed PackageSpeed(String pkgName) throws PackageManager.NameNotFoundException {
		Speed speed = null;
		int uid = Packages.getUid(pkgName);
		TxRx last = trafficMap.get(uid);
		if (null == last) {
			TxRx tx = new TxRx(TrafficStats.getUidTxBytes(uid), TrafficStats.getUidRxBytes(uid));
			trafficMap.put(uid, tx);
			speed = new Speed(0, 0);
		} else {
			TxRx tx = new TxRx(TrafficStats.getUidTxBytes(uid), TrafficStats.getUidRxBytes(uid));
			trafficMap.put(uid, tx);
			speed = new Speed(last, tx);
		}

		return speed;
	}

}
