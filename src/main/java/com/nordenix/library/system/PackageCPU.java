/*
 * Measures the CPU share of one package's processes between successive calls. The constructor
 * records a baseline of package ticks and system ticks, and each getRate compares fresh readings
 * with that baseline and then moves it forward. Package ticks are summed over every pid that
 * Packages reports for the name.
 */
package com.nordenix.library.system;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.InputStreamReader;

public class PackageCPU {
    private long total = 0;
    private long pkgTotal = 0;
    private String name = "";
    private Packages pkg = null;

    public PackageCPU(String name) throws Exception {
        pkg = new Packages();
        this.name = name;
        pkgTotal = getTotalCPU(getCPUInfos());
        total = CPU.getTotalCPU(CPU.getTotalCPUInfos());
    }

    public float getRate() throws Exception {
        long newPkgTotal = getTotalCPU(getCPUInfos());
        long newTotal = CPU.getTotalCPU(CPU.getTotalCPUInfos());
        float result;

        // When no system ticks have passed, 0 is returned and the baseline is kept, which avoids
        // dividing by zero.
        if (newTotal == total) {
            result = 0.0f;
        } else {
            // Float division keeps the fraction; e.g. 37 ticks of 200 gives 18.5.
            result = (newPkgTotal - pkgTotal) * 100f / (newTotal - total);
            total = newTotal;
            pkgTotal = newPkgTotal;
        }
        return result;
    }

    // @return pkg cpu used time.
    private long getTotalCPU(long[] input) {
        // Sums user time, system time and the waited-for children's user and system time, which
        // are fields 13 to 16 of /proc/[pid]/stat counted from zero.
        return input[PackageCPUItems.UTIME.Value] +
                input[PackageCPUItems.STIME.Value] +
                input[PackageCPUItems.CUTIME.Value] +
                input[PackageCPUItems.CSTIME.Value];
    }

    // whole pid informations.
    private long[] getCPUInfos() throws Exception {
        long[] result = new long[PackageCPUItems.SIZE.Value];

        for (int pid : pkg.getPids(name)) {
            String path = "/proc/" + pid + "/stat";
            BufferedReader reader = new BufferedReader(
                    new InputStreamReader(new FileInputStream(path)),
                    1000
            );
            String cpuInfo;
            try {
                cpuInfo = reader.readLine();
            } finally {
                reader.close();
            }

            String[] cpuInfos = cpuInfo.split(" ");
            // Only indices 13 to 16 are filled and summed across pids, while indices 0 to 12 stay
            // zero; the stat line is split on single spaces.
            for (int i = PackageCPUItems.BEGIN.Value + 1; i < PackageCPUItems.SIZE.Value; ++i) {
                result[i] += Long.parseLong(cpuInfos[i]);
            }
        }

        return result;
    }
}
