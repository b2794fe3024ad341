/*
 * SQLite helper for the account database at dirPath plus "jallaren_user.db", schema version 1. Its
 * create and upgrade hooks are empty.
 */
package com.jallaren.tools;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.File;

/**
 * 账号库 dirPath + "jallaren_user.db"; 建表由 JallaRenUserDBManager 负责。
 */
public class JallaRenBaseDbHelper extends SQLiteOpenHelper {

    public JallaRenBaseDbHelper(Context context, String dirPath) {
        // dirPath is joined without a separator, so it must end with a slash. mkdirs is wrapped in
        // a static call because super must be the first statement.
        super(context, mkdirs(dirPath) + "jallaren_user.db", null, 1);
    }

    private static String mkdirs(String dirPath) {
        // The boolean result is ignored; a directory that already exists is fine.
        new File(dirPath).mkdirs();
        return dirPath;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
