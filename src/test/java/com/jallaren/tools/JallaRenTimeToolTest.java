/*
 * Checks that the time helpers use UTC+8 whatever the JVM zone: epoch 0 prints as 08:00 on 1
 * January 1970, 16 hours after epoch falls on the next day, and text that cannot be parsed gives
 * -1.
 */
package com.jallaren.tools;

import static org.junit.Assert.assertEquals;

import app.report.DateUtils;

import org.junit.Test;

public class JallaRenTimeToolTest {

    @Test
    public void formatsAndParsesInGmt8WhateverTheDeviceZone() {
        assertEquals("1970-01-01 08:00:00", JallaRenTimeTool.timeStampToDate(0, null));
        assertEquals("1970-01-02", JallaRenTimeTool.timeStampToDate(16 * 3600 * 1000L, "yyyy-MM-dd"));
        assertEquals("1970-01-01 08:00:00", DateUtils.formatTime(0, ""));
        // 09:00 at UTC+8 is 01:00 UTC, so the expected 3600 is a count of seconds since epoch.
        assertEquals(3600, JallaRenTimeTool.convertToMillis("1970-01-01 09:00:00", "yyyy-MM-dd HH:mm:ss"));
        assertEquals(-1, JallaRenTimeTool.convertToMillis("not a date", "yyyy-MM-dd"));
    }
}
