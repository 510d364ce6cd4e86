/*
 * Checks that byte counts and ratios come out as fixed two-decimal sizes and whole percentages.
 */
package com.nordenix.library.format;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class FormaterTest {

    @Test
    public void bytesMoveUpOneUnitPer1024WithTwoDecimals() {
        assertEquals("0.00B", Formater.formatBytes(0));
        assertEquals("512.00B", Formater.formatBytes(512));
        assertEquals("1.50KB", Formater.formatBytes(1536));
        assertEquals("1.00GB", Formater.formatBytes(1073741824L));
        // the largest unit is divided down like the others
        assertEquals("1.00PB", Formater.formatBytes(1L << 50));
        // 2^61 / 2^50 = 2048: no unit lies above PB, so the count keeps growing.
        assertEquals("2048.00PB", Formater.formatBytes(1L << 61));
    }

    @Test
    public void progressAndPercentRoundAsShown() {
        // 50% of 2048 bytes is 1024, shown as 1.00KB.
        assertEquals("1.00KB", Formater.formatProgressSize(2048, 50));
        assertEquals("33%", Formater.getPercent(1, 3));
        assertEquals("67%", Formater.getPercent(2, 3));
        // A zero total gives 0% instead of a division error.
        assertEquals("0%", Formater.getPercent(5, 0));
    }
}
