/*
 * Token positions in the split first line of /proc/stat; SIZE is the array length.
 */
package com.nordenix.library.system;

enum CPUItems {
	BEGIN(1), USER(2), NICE(3), SYSTEM(4), IDLE(5), IOWAIT(
			6), IRQ(7), SOFTIRQ(8), SIZE(9);
	
	public int Value;

	private CPUItems(int index) {
		this.Value = index;
	}
}
