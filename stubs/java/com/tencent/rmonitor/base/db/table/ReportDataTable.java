// Stand-in for the monitor SDK's com.tencent.rmonitor.base.db.table.ReportDataTable (not served as a jar).
package com.tencent.rmonitor.base.db.table;

import android.content.ContentValues;

import com.tencent.bugly.common.reporter.data.ReportData;
import com.tencent.rmonitor.base.db.DBDataStatus;

import kotlin.Pair;

/** One report_data row: the report with the app and process it belongs to. */
public class ReportDataTable {
    public static final String TABLE_NAME = "report_data";
    public static final String CREATE_SQL = "CREATE TABLE IF NOT EXISTS report_data (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
            + " app_id TEXT, process_name TEXT, app_version TEXT, uin TEXT, type INTEGER, event_name TEXT,"
            + " params TEXT, status TEXT, occur_time INTEGER)";

    private final String appId;
    private final String processName;
    private final String appVersion;
    private final ReportData reportData;
    private DBDataStatus status = DBDataStatus.TO_SEND;

    public ReportDataTable(String appId, String processName, String appVersion, ReportData reportData) {
        this.appId = appId;
        this.processName = processName;
        this.appVersion = appVersion;
        this.reportData = reportData;
    }

    public void setInsertStatus(DBDataStatus status) {
        this.status = status;
    }

    public Pair<String, String[]> getWhereAndArgs() {
        return new Pair<>("_id=?", new String[]{String.valueOf(reportData.getDbId())});
    }

    public ContentValues makeContentValues() {
        ContentValues values = new ContentValues();
        values.put("app_id", appId);
        values.put("process_name", processName);
        values.put("app_version", appVersion);
        values.put("uin", reportData.uin);
        values.put("type", reportData.type);
        values.put("event_name", reportData.eventName);
        values.put("params", String.valueOf(reportData.params));
        values.put("status", status.name());
        values.put("occur_time", System.currentTimeMillis());
        return values;
    }
}
