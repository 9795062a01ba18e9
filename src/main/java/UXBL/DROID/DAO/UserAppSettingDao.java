/*
 * Maps UserAppSetting objects to and from USER_APP_SETTING rows for the greenDAO base class. The
 * key UserAppSettingID is a nullable Long: if it is null when saved, parameter 1 stays unbound,
 * SQLite picks a row id, and updateKeyAfterInsert copies that id back into the object. Each entity
 * the base class attaches also gets the DaoSession through attachEntity. That session is non-null
 * only when the two-argument constructor was used.
 */
package UXBL.DROID.DAO;

import UXBL.DROID.MODEL.RELATION.UserAppSetting;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table USER_APP_SETTING.
*/
public class UserAppSettingDao extends AbstractDao<UserAppSetting, Long> {

    public static final String TABLENAME = "USER_APP_SETTING";

    /**
     * Properties of entity UserAppSetting.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * The boxed Long type, unlike the long keys of USER_ADDRESS or USER, is what lets an
         * entity carry a null key before its first insert.
         */
        public final static Property UserAppSettingID = new Property(0, Long.class, "UserAppSettingID", true, "USER_APP_SETTING_ID");
        public final static Property UserID = new Property(1, long.class, "UserID", false, "USER_ID");
        public final static Property DeviceType = new Property(2, int.class, "DeviceType", false, "DEVICE_TYPE");
        public final static Property Content = new Property(3, String.class, "Content", false, "CONTENT");
        public final static Property GlobalContent = new Property(4, String.class, "GlobalContent", false, "GLOBAL_CONTENT");
    };

    /**
     * Set only by the two-argument constructor; after the one-argument constructor it stays null,
     * and attachEntity passes null to every entity.
     */
    private DaoSession daoSession;

    public UserAppSettingDao(DaoConfig config) {
        super(config);
    }

    public UserAppSettingDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // USER_APP_SETTING_ID has no NOT NULL, so inserting NULL into this INTEGER PRIMARY KEY
        // makes SQLite assign a fresh row id.
        db.execSQL("CREATE TABLE " + constraint + "'USER_APP_SETTING' (" + //
                "'USER_APP_SETTING_ID' INTEGER PRIMARY KEY ," + // 0: UserAppSettingID
                "'USER_ID' INTEGER NOT NULL ," + // 1: UserID
                "'DEVICE_TYPE' INTEGER NOT NULL ," + // 2: DeviceType
                "'CONTENT' TEXT," + // 3: Content
                "'GLOBAL_CONTENT' TEXT);"); // 4: GlobalContent
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'USER_APP_SETTING'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, UserAppSetting entity) {
        stmt.clearBindings();
 
        // A null key is skipped, so after clearBindings parameter 1 is NULL and SQLite generates
        // the key; a non-null key is written as given.
        Long UserAppSettingID = entity.getUserAppSettingID();
        if (UserAppSettingID != null) {
            stmt.bindLong(1, UserAppSettingID);
        }
        stmt.bindLong(2, entity.getUserID());
        // DeviceType is an int widened to long for binding; it is read back with getInt, so values
        // stay within int range.
        stmt.bindLong(3, entity.getDeviceType());
 
        String Content = entity.getContent();
        if (Content != null) {
            stmt.bindString(4, Content);
        }
 
        String GlobalContent = entity.getGlobalContent();
        if (GlobalContent != null) {
            stmt.bindString(5, GlobalContent);
        }
    }

    @Override
    protected void attachEntity(UserAppSetting entity) {
        // The base class does its own attach work first, then the entity receives the session this
        // DAO was built with.
        super.attachEntity(entity);
        entity.__setDaoSession(daoSession);
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Unlike the tables with long keys, this key column may be NULL, so isNull is checked and
        // such a row yields a null key.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public UserAppSetting readEntity(Cursor cursor, int offset) {
        UserAppSetting entity = new UserAppSetting( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // UserAppSettingID
            cursor.getLong(offset + 1), // UserID
            cursor.getInt(offset + 2), // DeviceType
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // Content
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4) // GlobalContent
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, UserAppSetting entity, int offset) {
        entity.setUserAppSettingID(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setUserID(cursor.getLong(offset + 1));
        entity.setDeviceType(cursor.getInt(offset + 2));
        entity.setContent(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setGlobalContent(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(UserAppSetting entity, long rowId) {
        // Completes the null-key insert: rowId is the id SQLite chose, usually one more than the
        // largest existing id, e.g. 7 after 6.
        entity.setUserAppSettingID(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(UserAppSetting entity) {
        if(entity != null) {
            // Returns null both for a null entity and for one not yet inserted with a generated
            // key.
            return entity.getUserAppSettingID();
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
