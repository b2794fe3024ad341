/*
 * Persists ReportData rows through the shared database handler and keeps each entity's dbId in
 * step with its row. Insert marks a row with a send status, save updates by _id or falls back to
 * insert when the id is 0, and delete clears the id after removing the row. Every operation
 * returns false when the entity is null, when the database helper is unset, or when the handler
 * reports no effect. Each call builds a fresh ReportDataTable from the app id, the version and the
 * current process name.
 */
package com.tencent.bugly.proguard;

import android.content.ContentValues;

import com.tencent.bugly.common.meta.UserMeta;
import com.tencent.bugly.common.reporter.data.ReportData;
import com.tencent.bugly.common.utils.ProcessUtil;
import com.tencent.rmonitor.base.db.DBDataStatus;
import com.tencent.rmonitor.base.db.DBHandler;
import com.tencent.rmonitor.base.db.DBHelper;
import com.tencent.rmonitor.base.db.table.ReportDataTable;
import com.tencent.rmonitor.base.meta.BaseInfo;

import kotlin.Pair;
import kotlin.jvm.functions.Function0;

/**
 * ReportData 实体的 Dao 实现类
 */
public class ReportDataDao implements ReportDataStore {

    /**
     * Supplier handed to insert alongside the table; it returns 0 on every call.
     */
    public final Function0 defaultIdSupplier = new Function0() {
        @Override
        public Integer invoke() {
            return 0;
        }
    };

    /**
     * 删除对应记录，删除成功后将 reportData 的 dbId 置为 0
     *
     * @param reportData 待删除的实体类
     * @return 是否删除成功
     */
    @Override
    public boolean deleteReport(ReportData reportData) {
        if (reportData == null) {
            return false;
        }

        // The table is built from the report so that it can supply the where clause and arguments
        // identifying this row.
        final ReportDataTable reportTable = createTable(reportData);

        DBHandler dbHandler = getDbHandler();
        if (dbHandler != null) {
            Pair<String, String[]> pair = reportTable.getWhereAndArgs();
            int rowsDeleted = dbHandler.delete(ReportDataTable.TABLE_NAME, pair.getFirst(), pair.getSecond());
            // When no rows are deleted, dbId keeps its value and the method returns false.
            if (rowsDeleted > 0) {
                reportData.setDbId(0);
                return true;
            }
        }

        return false;
    }

    /**
     * 插入新的待发送的一条上报数据
     *
     * @param reportData 待插入的实体类
     * @return 是否插入成功
     */
    @Override
    public boolean insertReport(ReportData reportData) {
        return insertWithStatus(reportData, DBDataStatus.TO_SEND);
    }

    /**
     * 更新DB中的实体信息。若 _id 无值，则转换成插入操作
     *
     * @param reportData 需要保存的 reportData
     * @return 是否保存成功
     */
    @Override
    public boolean saveReport(ReportData reportData) {
        if (reportData == null) {
            return false;
        }

        // A dbId of 0 marks an entity with no row yet, the same value deleteReport sets after a
        // removal.
        if (reportData.getDbId() == 0) {
            return insertReport(reportData);
        }

        final ReportDataTable reportTable = createTable(reportData);

        DBHandler dbHandler = getDbHandler();
        if (dbHandler != null) {
            ContentValues values = reportTable.makeContentValues();
            // Putting the existing _id into the values makes replace target that row.
            values.put("_id", reportData.getDbId());

            int replaceRowId = dbHandler.replace(ReportDataTable.TABLE_NAME, "_id", values);

            if (isValidRowId(replaceRowId)) {
                // dbId takes whatever row id replace returns.
                reportData.setDbId(replaceRowId);
                return true;
            }
        }

        return false;
    }

    public DBHandler getDbHandler() {
        DBHelper dbHelper = BaseInfo.dbHelper;
        return dbHelper != null ? dbHelper.getDbHandler() : null;
    }

    public boolean isValidRowId(int rowId) {
        // Only -1 and -2 count as failure codes; any other value, 0 included, is accepted as a row
        // id.
        return rowId != -1 && rowId != -2;
    }

    public final boolean insertWithStatus(ReportData reportData, DBDataStatus status) {
        if (reportData == null) {
            return false;
        }

        DBHandler dbHandler = getDbHandler();
        if (dbHandler != null) {
            final ReportDataTable insertTable = createTable(reportData);
            insertTable.setInsertStatus(status);

            // On success the row id is stored on the entity, so later save and delete calls can
            // target that row.
            int rowId = dbHandler.insert(insertTable, defaultIdSupplier);
            if (isValidRowId(rowId)) {
                reportData.setDbId(rowId);
                return true;
            }
        }
        return false;
    }

    public ReportDataTable createTable(ReportData report) {
        // Reads BaseInfo.userMeta directly, so it must be set before any DAO call reaches this
        // point, or dereferencing it fails.
        UserMeta userMeta = BaseInfo.userMeta;
        return new ReportDataTable(
                userMeta.appId,
                ProcessUtil.getCurrentProcessName(AppContextHolder.getContext()),
                userMeta.appVersion,
                report
        );
    }
}
