/*
 * Maps UserSetting key/value pairs to the USER_SETTING table for greenDAO's AbstractDao, using the
 * same layout rules as the other DAOs: SETTING_ID is column 0 and the key, KEY is column 1 and VAL
 * is column 2, bound at indexes 1 to 3. Unlike UserRequestDao it keeps no DaoSession and attaches
 * none to entities, and after an insert the row id is written back as SettingID.
 */
package UXBL.DROID.DAO;

import UXBL.DROID.MODEL.RELATION.UserSetting;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table USER_SETTING.
*/
public class UserSettingDao extends AbstractDao<UserSetting, Long> {

    public static final String TABLENAME = "USER_SETTING";

    /**
     * Properties of entity UserSetting.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * A primitive long primary key, so it is always bound, even as 0 for an entity whose
         * SettingID was never set.
         */
        public final static Property SettingID = new Property(0, long.class, "SettingID", true, "SETTING_ID");
        public final static Property Key = new Property(1, String.class, "Key", false, "KEY");
        public final static Property Val = new Property(2, String.class, "Val", false, "VAL");
    };

    public UserSettingDao(DaoConfig config) {
        super(config);
    }

    public UserSettingDao(DaoConfig config, DaoSession daoSession) {
        // The session goes only to AbstractDao; this class keeps no field of its own for it.
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // KEY has no UNIQUE constraint, so the table itself allows several rows with the same key,
        // and both text columns may be NULL.
        db.execSQL("CREATE TABLE " + constraint + "'USER_SETTING' (" + //
                "'SETTING_ID' INTEGER PRIMARY KEY NOT NULL ," + // 0: SettingID
                "'KEY' TEXT," + // 1: Key
                "'VAL' TEXT);"); // 2: Val
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'USER_SETTING'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, UserSetting entity) {
        // Clears the previous entity's bindings so that a null Key or Val leaves its column as SQL
        // NULL.
        stmt.clearBindings();
        stmt.bindLong(1, entity.getSettingID());
 
        String Key = entity.getKey();
        if (Key != null) {
            stmt.bindString(2, Key);
        }
 
        String Val = entity.getVal();
        if (Val != null) {
            stmt.bindString(3, Val);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public UserSetting readEntity(Cursor cursor, int offset) {
        // Key and Val come back as null when the column is NULL, never as an empty string.
        UserSetting entity = new UserSetting( //
            cursor.getLong(offset + 0), // SettingID
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // Key
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2) // Val
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, UserSetting entity, int offset) {
        entity.setSettingID(cursor.getLong(offset + 0));
        entity.setKey(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setVal(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(UserSetting entity, long rowId) {
        // SETTING_ID is SQLite's row id alias, so rowId equals the SettingID that was stored.
        entity.setSettingID(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(UserSetting entity) {
        if(entity != null) {
            // Boxes the primitive id; null comes back only for a null entity.
            return entity.getSettingID();
        } else {
            return null;
        }
    }

    /** @inheritdoc */    
    @Override    
    protected boolean isEntityUpdateable() {
        return true;
    }
    
}
