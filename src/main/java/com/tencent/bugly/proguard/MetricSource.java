/*
 * Supplies metric snapshots to a listener; the enum tags where the data comes from.
 */
package com.tencent.bugly.proguard;

public interface MetricSource {

    MetricSnapshot getCurrentData();

    void setListener(MetricListener dataListener);

    int getSize();

    enum SourceType {
        FROM_LOCAL,
        FROM_SERVICE;

        SourceType() {}

        /**
         * Builds a new array on each call.
         */
        public static SourceType[] allTypes() {
            return new SourceType[]{FROM_LOCAL, FROM_SERVICE};
        }
    }
}
