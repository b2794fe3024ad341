// Stand-in for the monitor SDK's com.tencent.rmonitor.base.db.DBDataStatus (not served as a jar).
package com.tencent.rmonitor.base.db;

/** Upload state of a stored report row. */
public enum DBDataStatus {
    TO_SEND
}
