/*
 * Reads Linux files under /proc and /sys to report load averages, core count and CPU usage. Usage
 * is measured between snapshots: the constructor or reset stores total and idle time slices from
 * /proc/stat. Each getRate call compares a fresh reading with that baseline and usually advances
 * it, so its result covers the time since the previous call.
 */
package com.nordenix.library.system;

import android.os.Build;

import com.nordenix.library.log.YHLog;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;

public class CPU {
	/**
	 * Accepts names made of cpu followed only by digits, such as cpu0 or cpu12, and rejects
	 * entries such as cpufreq; a bare cpu also passes.
	 */
	private static final FileFilter CPU_FILTER = new FileFilter() {
		@Override public boolean accept(File pathname) {
			String path = pathname.getName();
			if (path.startsWith("cpu")) {
				for (int i = 3; i < path.length(); i++) {
					if (path.charAt(i) < '0' || path.charAt(i) > '9') {
						return false;
					}
				}
				return true;
			}
			return false;
		}
	};
	private long totalCpu = 0;
	private long idleCpu = 0;

	public CPU() throws IOException {
		this.reset();
	}

	public void reset() throws IOException {
		long[] cpuInfo = CPU.getTotalCPUInfos();
		this.idleCpu = cpuInfo[CPUItems.IDLE.Value];
		this.totalCpu = CPU.getTotalCPU(cpuInfo);
	}

	public static float[] getCPULoad() throws IOException {
		float[] load = new float[3];
		// Only the first line is read; its first three tokens are the 1, 5 and 15 minute load
		// averages.
		BufferedReader br = new BufferedReader(new InputStreamReader(new FileInputStream("/proc/loadavg")), 1000);
		String line = br.readLine();
		br.close();
		String[] toks = line.split(" ");
		for (int i = 0; i < 3; i++) {
			load[i] = Float.parseFloat(toks[i]);
		}
		return load;
	}

	/**
	 * 单位百分比
	 */
	public float getRate() throws IOException {
		// CPU 时间片
		long[] cpuInfo = getTotalCPUInfos();
		// 空闲时间片
		long idleCpuTime = cpuInfo[CPUItems.IDLE.Value];
		// 总cpu时间片
		long totalCpuTime = CPU.getTotalCPU(cpuInfo);
		// cpu总时间片差值
		long totalCpu = totalCpuTime - this.totalCpu;
		// 空闲时间片差值
		long idleCpu = idleCpuTime - this.idleCpu;
		float value = 0;
		// When no time has elapsed the rate is 0 and the baseline is kept, so the next call still
		// measures from the older snapshot.
		if (totalCpu == 0) {
			value = 0;
		} else {
			// Float division keeps the fraction; for example, busy
			// 37 out of 200 gives 18.5.
			value = (totalCpu - idleCpu) * 100f / totalCpu;
			this.idleCpu = idleCpuTime;
			this.totalCpu = totalCpuTime;
		}
		return value;
	}

	public static long getTotalCPU(long[] cpuInfo) {
		// Sums seven fields, user through softirq; idle is part of the total, so busy time is
		// total minus idle.
		return cpuInfo[CPUItems.USER.Value] + cpuInfo[CPUItems.NICE.Value] + cpuInfo[CPUItems.SYSTEM.Value]
				+ cpuInfo[CPUItems.IDLE.Value] + cpuInfo[CPUItems.IOWAIT.Value] + cpuInfo[CPUItems.IRQ.Value]
				+ cpuInfo[CPUItems.SOFTIRQ.Value];
	}

	public static long[] getTotalCPUInfos() throws IOException {
		long[] cpuInfos = new long[CPUItems.SIZE.Value];
		BufferedReader br = new BufferedReader(new InputStreamReader(new FileInputStream("/proc/stat")), 1000);
		String line = br.readLine();
		br.close();
		// The aggregate line starts with cpu and two spaces, so split(" ") leaves an empty token
		// at index 1. Parsing therefore starts at index 2, and slots 0 and 1 of the array stay 0.
		String[] strs = line.split(" ");
		for (int i = CPUItems.BEGIN.Value + 1; i < CPUItems.SIZE.Value; i++) {
			cpuInfos[i] = Long.parseLong(strs[i]);
		}
		return cpuInfos;
	}
	
	public static int getCPUNum() {
		if(Build.VERSION.SDK_INT <= Build.VERSION_CODES.GINGERBREAD_MR1){
			return 1;
		} else {
			//Gets the number of cores available in this device, across all processors.
			int cores = 0;
			try {
				//Get directory containing CPU info
				File dir = new File("/sys/devices/system/cpu/");
				//Filter to only list the devices we care about
				File[] files = dir.listFiles(CPU_FILTER);
				//Gets Cpu 'Files'
				cores = files.length;
			} catch (SecurityException | NullPointerException e) {
				YHLog.e(CPU.class.getSimpleName(), Log.getStackTraceString(e));
			}
			return cores;
		}
	}
}
