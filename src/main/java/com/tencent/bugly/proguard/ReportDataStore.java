package com.tencent.bugly.proguard;

import com.tencent.bugly.common.reporter.data.ReportData;

/**
 * Stores reports that wait for upload.
 */
public interface ReportDataStore {
    boolean insertReport(ReportData reportData);

    boolean saveReport(ReportData reportData);

    boolean deleteReport(ReportData reportData);
}
