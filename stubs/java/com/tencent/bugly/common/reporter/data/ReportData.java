// Stand-in for the monitor SDK's com.tencent.bugly.common.reporter.data.ReportData (not served as a jar).
package com.tencent.bugly.common.reporter.data;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/** One report: its JSON, the files sent with it and its row id once stored (0 = not stored). */
public class ReportData {
    public final String uin;
    public final int type;
    public final String eventName;
    public final JSONObject params;
    public final List<FileEntry> files = new ArrayList<>();
    private int dbId;

    public ReportData(String uin, int type, String eventName, JSONObject params) {
        this.uin = uin;
        this.type = type;
        this.eventName = eventName;
        this.params = params;
    }

    public void addFile(String path, boolean deleteAfterUpload, boolean zipped) {
        files.add(new FileEntry(path, deleteAfterUpload, zipped));
    }

    public int getDbId() {
        return dbId;
    }

    public void setDbId(int dbId) {
        this.dbId = dbId;
    }

    public static class FileEntry {
        public final String path;
        public final boolean deleteAfterUpload;
        public final boolean zipped;

        FileEntry(String path, boolean deleteAfterUpload, boolean zipped) {
            this.path = path;
            this.deleteAfterUpload = deleteAfterUpload;
            this.zipped = zipped;
        }
    }
}
