/*
 * Keeps a local SQLite table of saved accounts (username, password, last login time, phone, email)
 * behind a lazily created singleton. init must run first: it builds the helper for a database
 * under the app's files directory, copies in an external-storage copy when the private file is
 * absent, and creates the HYUSER table if needed. Each later method opens a writable connection
 * from that helper into the shared db field, runs one query or change, and closes it. The add
 * methods look the username up first and then either insert a new row or update the rows already
 * there.
 */
package com.jallaren.controller;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.jallaren.model.JallaRenUserInfo;
import com.jallaren.tools.JallaRenBaseDbHelper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class JallaRenUserDBManager {
    /**
     * Built in init and null until then, so any other method called before init fails on it.
     */
    private JallaRenBaseDbHelper dbDatabaseHelper;
    /**
     * Every column is text; loginTime holds epoch milliseconds written as decimal text.
     */
    private static final String CREATE_TABLE_USER  = "create table if not exists HYUSER("
            + "id integer primary key autoincrement, "
            + "username text, "
            + "password text,"
            + "loginTime text, "
            + "phone text, "
            + "email text)";
    /**
     * Reassigned by each method to the connection it just opened, and closed again inside that
     * same method.
     */
    private SQLiteDatabase db;
    private Context context;
    public static  JallaRenUserDBManager userDBManager;
    private static final String  TABLE_NAME_USER = "HYUSER";

    private JallaRenUserDBManager(){}


    private void addColumnToTable(SQLiteDatabase db, String columnName){
        // Adds a text column with default 0 to HYUSER; the caller passes the bare column name.
        db.execSQL("alter table "+TABLE_NAME_USER+" add "+columnName+" text default 0");
    }

    private boolean checkColumnExist(SQLiteDatabase db, String columnName){

        boolean result = false;
        Cursor cursor = null;
        try {
            // LIMIT 0 returns no rows, but the cursor still carries the table's column names, so
            // getColumnIndex can be checked without reading any data.
            String sql = "SELECT * FROM "+TABLE_NAME_USER+" LIMIT 0";
            cursor = db.rawQuery(sql, null);
            if (cursor != null && cursor.getColumnIndex(columnName) != -1) {
                result = true;
            }
        } catch (Exception e) {
            // Any failure of the query, such as a missing table, counts as the column not
            // existing.
            result = false;
        }
        finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return result;
    }

    private boolean fileIsExists(String path){
        try{
            File f=new File(path);
            if(!f.exists()){
                return false;
            }

        }catch (Exception e) {
            // An exception while checking is treated the same as a missing file.
            return false;
        }
        return true;
    }

    /**
     * Created on the first call and reused after that.
     */
    public static JallaRenUserDBManager getInstance(){
        if(userDBManager==null){
            userDBManager = new JallaRenUserDBManager();
        }
        return userDBManager;
    }


    public void addUserInfo(String username,String password,String phone,String email) {
        // Only used as an existence check: null means no row has this username, so a new row is
        // inserted.
        Cursor userCursor = searchUserInfoByUserName(username);
        if(userCursor == null){
            Log.d("kxd","not found");
            db = dbDatabaseHelper.getWritableDatabase();
            ContentValues values = new ContentValues();
            // Current time in epoch milliseconds stored as its decimal text, e.g. 1234 becomes
            // "1234".
            long loginTime = System.currentTimeMillis();
            values.put("username", username);
            values.put("password", password);
            values.put("loginTime",""+loginTime);
            values.put("phone",phone);
            values.put("email",email);
            db.insert("HYUSER", null, values);
            db.close();

        }else{
            Log.d("kxd","found");
            // The cursor only proved a row exists, so it is closed before the update runs.
            userCursor.close();
            updateUserInfo(username,password,phone,email);
        }

    }

    /**
     * Same insert-or-update choice as addUserInfo, but the caller's loginTime text is stored as
     * given instead of the current time.
     */
    public void addUserInfoWithTime(String username,String password,String phone,String email,String loginTime) {
        Cursor userCursor = searchUserInfoByUserName(username);
        if(userCursor == null){
            Log.d("kxd","not found");
            db = dbDatabaseHelper.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put("username", username);
            values.put("password", password);
            values.put("loginTime",loginTime);
            values.put("phone",phone);
            values.put("email",email);
            db.insert("HYUSER", null, values);
            db.close();

        }else{
            Log.d("kxd","found");
            userCursor.close();
            updateUserInfoWithTime(username,password,phone,email,loginTime);
        }

    }

    /**
     * Returns a cursor positioned on the first row whose username matches, or null when none
     * match; a caller that gets a cursor closes it.
     */
    public Cursor searchUserInfoByUserName(String username) {

        db = dbDatabaseHelper.getWritableDatabase();
        Cursor cursor = db.rawQuery("select * from HYUSER where username=?", new String[]{username});
        cursor.moveToFirst();
        // The body returns at once, so this loop works as a single check for at least one matching
        // row.
        while(!cursor.isAfterLast()){
            db.close();
            return cursor;
        }
        cursor.close();
        db.close();
        return null;
    }

    @SuppressLint("Range")
    public List<JallaRenUserInfo> getAllUserInfo(){
        List<JallaRenUserInfo> infoList = new ArrayList<>();
        db = dbDatabaseHelper.getWritableDatabase();
        Cursor cursor = db.rawQuery("select * from HYUSER", null);
        cursor.moveToFirst();
        while(!cursor.isAfterLast()){
            String username = cursor.getString(cursor.getColumnIndex("username"));
            String password = cursor.getString(cursor.getColumnIndex("password"));
            String loginTime = cursor.getString(cursor.getColumnIndex("loginTime"));
            String phone = cursor.getString(cursor.getColumnIndex("phone"));
            String email = cursor.getString(cursor.getColumnIndex("email"));
            JallaRenUserInfo info = new JallaRenUserInfo();
            info.setUserName(username);
            info.setPassword(password);
            info.setLoginTime(loginTime);
            info.setPhone(phone);
            info.setEmail(email);

            infoList.add(info);
            cursor.moveToNext();
        }
        db.close();
        int count = cursor.getCount();
        cursor.close();
        if(count==0){
            Log.d("kxd","getAllUserInfo 表中没有数据");
            return null;
        }else{
            Log.d("kxd","getAllUserInfo 表中有数据, count = "+count);
            return  infoList;
        }

    }


    public void updateUserInfo(String username,String password,String phone,String email) {
        db = dbDatabaseHelper.getWritableDatabase();
        // loginTime is reset to now, and every row with this username gets the new values; no
        // matching row means nothing changes.
        db.execSQL("update HYUSER set password=? , loginTime=? , phone=? , email=? where username=?", new Object[]{password,""+System.currentTimeMillis(),phone,email,username});
        db.close();

    }

    public void updateUserInfoWithTime(String username,String password,String phone,String email,String loginTime) {
        db = dbDatabaseHelper.getWritableDatabase();
        // Same as updateUserInfo except the caller's loginTime is kept instead of the current
        // time.
        db.execSQL("update HYUSER set password=? , loginTime=? , phone=? , email=? where username=?", new Object[]{password,loginTime,phone,email,username});
        db.close();

    }

    /**
     * Returns true when HYUSER has no rows; the cursor is walked to its end before its count is
     * read.
     */
    public boolean checkTableIsEmpty(){
        db = dbDatabaseHelper.getWritableDatabase();
        Cursor cursor = db.rawQuery("select * from HYUSER", null);
        cursor.moveToFirst();
        while(!cursor.isAfterLast()){
            cursor.moveToNext();
        }
        db.close();
        int count = cursor.getCount();
        cursor.close();
        if(count==0){
            Log.d("kxd","checkTableIsEmpty user表中没有数据");
            return true;
        }else{
            Log.d("kxd","checkTableIsEmpty user表中有数据, count = "+count);
            return  false;
        }

    }

    public void init(Context context){
        this.context = context;
        // The saved accounts hold their passwords: they stay in the app's private storage, which other apps can't read
        String dbPath = context.getFilesDir().getPath()+"/hyglobalsdk/";
        // The branch depends on whether the private database file is already present under dbPath.
        boolean isExist = fileIsExists(dbPath+"jallaren_user.db");
        if(isExist){
            dbDatabaseHelper = new JallaRenBaseDbHelper(context, dbPath);
            db = dbDatabaseHelper.getWritableDatabase();
            // "if not exists" means running this on every init leaves an existing table and its
            // rows untouched.
            db.execSQL(CREATE_TABLE_USER);
            db.close();

        }else{

            dbDatabaseHelper = new JallaRenBaseDbHelper(context, dbPath);
            // Accounts an earlier version saved in external storage move here, and leave it
            File old = new File(context.getExternalFilesDir(null), "hyglobalsdk/jallaren_user.db");
            if (old.exists()) {
                // The old file is copied in 8 KB chunks to the private path before the helper
                // first opens that path, so the copied rows are what getWritableDatabase then
                // opens. On IOException the stack trace is printed, the old file is left in place,
                // and init goes on to open the private path.
                try (InputStream in = new FileInputStream(old); OutputStream out = new FileOutputStream(dbPath+"jallaren_user.db")) {
                    byte[] buffer = new byte[8192];
                    for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
                    // Runs only once the copy has finished without error; deleteDatabase also
                    // removes the old file's journal and WAL side files.
                    SQLiteDatabase.deleteDatabase(old);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            db = dbDatabaseHelper.getWritableDatabase();
            db.execSQL(CREATE_TABLE_USER);
            db.close();
        }
    }

    /**
     * Removes every row with this username; a name that matches nothing changes nothing.
     */
    public void deleteUserInfo(String username) {
        db = dbDatabaseHelper.getWritableDatabase();
        db.delete("HYUSER", "username = ?", new String[]{username});
        db.close();
    }

}
