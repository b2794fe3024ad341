// Stand-in for the monitor SDK's com.tencent.rmonitor.base.db.DBHandler (not served as a jar).
package com.tencent.rmonitor.base.db;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.tencent.rmonitor.base.db.table.ReportDataTable;

import kotlin.jvm.functions.Function0;

/** Writes rows through DBHelper's database; each call answers a row id or a row count. */
public class DBHandler {
    private final DBHelper helper;

    public DBHandler(DBHelper helper) {
        this.helper = helper;
    }

    public int delete(String table, String where, String[] args) {
        return helper.getWritableDatabase().delete(table, where, args);
    }

    public int replace(String table, String nullColumnHack, ContentValues values) {
        return (int) helper.getWritableDatabase().replace(table, nullColumnHack, values);
    }

    /** Inserts the table's row; when the database cannot be written, answers what onFailure gives. */
    public int insert(ReportDataTable table, Function0<Integer> onFailure) {
        SQLiteDatabase db;
        try {
            db = helper.getWritableDatabase();
        } catch (RuntimeException e) {
            Log.e("RMonitor_db", "open failed", e);
            return onFailure.invoke();
        }
        return (int) db.insert(ReportDataTable.TABLE_NAME, null, table.makeContentValues());
    }
}
