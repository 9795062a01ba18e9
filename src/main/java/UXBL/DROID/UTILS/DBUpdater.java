/*
 * Handles every version change the same way, ignoring both numbers: every table is dropped, then
 * the whole schema is created anew.
 */
package UXBL.DROID.UTILS;

import UXBL.DROID.DAO.DaoMaster;

import android.database.sqlite.SQLiteDatabase;

/**
 * Schema upgrade for DaoMaster.DevOpenHelper: an older schema is dropped and rebuilt at the
 * current version. Rows cached from the server are loaded again after login; local-only rows
 * (drafts, push states, subscription messages) do not survive the upgrade.
 */
public class DBUpdater {

    public static void onUpdate(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Dropping comes first so createAllTables can run with its if-not-exists flag off.
        DaoMaster.dropAllTables(db, true);
        DaoMaster.createAllTables(db, false);
    }
}
