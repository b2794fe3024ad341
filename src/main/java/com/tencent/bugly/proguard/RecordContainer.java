/*
 * Mutable holder for a list of records, each made of a type byte, a name and a raw data array.
 */
package com.tencent.bugly.proguard;

import java.util.ArrayList;

public class RecordContainer {
    public ArrayList<RecordContainer.Record> records = new ArrayList<>();

    public RecordContainer() {
    }

    /**
     * Returns the live list itself, so changes made by callers show up here.
     */
    public ArrayList<Record> getRecords() {
        return this.records;
    }

    public static class Record {
        public byte type = 0;
        public String name = "";
        public byte[] data = null;

        public Record() {
        }
    }
}
