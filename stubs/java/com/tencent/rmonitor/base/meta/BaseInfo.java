// Stand-in for the monitor SDK's com.tencent.rmonitor.base.meta.BaseInfo (not served as a jar).
package com.tencent.rmonitor.base.meta;

import com.tencent.bugly.common.meta.UserMeta;
import com.tencent.rmonitor.base.db.DBHelper;

/** What the monitor's start sets for all its parts: the database and the app/user meta. */
public class BaseInfo {
    public static DBHelper dbHelper;
    public static UserMeta userMeta;
}
