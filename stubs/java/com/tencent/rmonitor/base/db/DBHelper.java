// Stand-in for the monitor SDK's com.tencent.rmonitor.base.db.DBHelper (not served as a jar).
package com.tencent.rmonitor.base.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.tencent.rmonitor.base.db.table.ReportDataTable;

/** The monitor's SQLite database, with the report_data table. */
public class DBHelper extends SQLiteOpenHelper {
    private final DBHandler dbHandler = new DBHandler(this);

    public DBHelper(Context context) {
        super(context, "rmonitor_db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(ReportDataTable.CREATE_SQL);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public DBHandler getDbHandler() {
        return dbHandler;
    }
}
