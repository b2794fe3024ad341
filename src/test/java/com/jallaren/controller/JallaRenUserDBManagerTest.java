/*
 * Exercises the local account store through its singleton, which needs init with the application
 * before any call. One test adds, updates, searches, lists and deletes rows by user name. The
 * other sets up an older store file in external storage and checks that init moves its rows into
 * private storage.
 */
package com.jallaren.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.database.sqlite.SQLiteDatabase;

import com.jallaren.model.JallaRenUserInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class JallaRenUserDBManagerTest {

    @Test
    public void storesAccountsAndListsTheLastUsedFirst() throws Exception {
        JallaRenUserDBManager db = JallaRenUserDBManager.getInstance();
        db.init(RuntimeEnvironment.getApplication());
        // The list is null, not empty, while the store holds no rows.
        assertNull(db.getAllUserInfo());

        db.addUserInfo("alice", "pw1", "0", "a@x.com");
        // The 5 ms sleeps give each add a distinct time, so the sorted order is strict.
        Thread.sleep(5);
        db.addUserInfo("bob", "pw2", "0", "0");
        Thread.sleep(5);
        // 再次登录: 更新原来的一行, 成为最近的账号
        db.addUserInfo("alice", "pw3", "0", "a@y.com");

        List<JallaRenUserInfo> list = db.getAllUserInfo();
        // The sort uses the elements' natural order, which puts alice, the most recent add, ahead
        // of bob.
        Collections.sort(list);
        assertEquals(2, list.size());
        assertEquals("alice", list.get(0).getUserName());
        assertEquals("pw3", list.get(0).getPassword());
        assertEquals("a@y.com", list.get(0).getEmail());
        assertEquals("bob", list.get(1).getUserName());

        assertNotNull(db.searchUserInfoByUserName("bob"));
        assertNull(db.searchUserInfoByUserName("carol"));
        db.deleteUserInfo("alice");
        assertNull(db.searchUserInfoByUserName("alice"));
        // After the delete, bob is the only row left and lists first.
        assertEquals("bob", db.getAllUserInfo().get(0).getUserName());
    }

    /** The store an earlier version kept in external storage (readable by other apps) moves to private storage. */
    @Test
    public void accountsSavedInExternalStorageMoveToPrivateStorage() {
        Application app = RuntimeEnvironment.getApplication();
        File old = new File(app.getExternalFilesDir(null), "hyglobalsdk/jallaren_user.db");
        old.getParentFile().mkdirs();
        SQLiteDatabase earlier = SQLiteDatabase.openOrCreateDatabase(old, null);
        // The old table layout is built by hand with one row, so the move has data to carry.
        earlier.execSQL("create table HYUSER(id integer primary key autoincrement, username text, password text, loginTime text, phone text, email text)");
        earlier.execSQL("insert into HYUSER(username, password, loginTime, phone, email) values ('dave', 'pw4', '1', '0', '0')");
        earlier.close();

        JallaRenUserDBManager db = JallaRenUserDBManager.getInstance();
        db.init(app);
        // The add after init shows the moved store still accepts rows; afterwards the old file is
        // gone and both dave and erin are listed, dave's password intact.
        db.addUserInfo("erin", "pw5", "0", "0");
        assertFalse(old.exists());
        assertEquals(2, db.getAllUserInfo().size());
        assertEquals("pw4", db.getAllUserInfo().get(0).getPassword());
    }
}
