/*
 * Maps Praise objects to rows of the PRAISE SQLite table through greenDAO's AbstractDao hooks.
 * Properties fixes nine ordinals, and createTable creates the columns in that order. bindValues
 * fills statement slots at ordinal plus one, and readEntity reads cursor columns at offset plus
 * ordinal. PRAISE_ID is the long key, the date is kept as epoch milliseconds, and UName, UPic and
 * DATE are the only nullable columns.
 */
package UXBL.DROID.DAO;

import UXBL.DROID.MODEL.INFO.Praise;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "PRAISE".
*/
public class PraiseDao extends AbstractDao<Praise, Long> {

    public static final String TABLENAME = "PRAISE";

    /**
     * Properties of entity Praise.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal n is cursor column offset+n and bind slot n+1, so UPic (6) binds at slot 7; keep
         * these ordinals, the DDL and both read paths in one order.
         */
        public final static Property PraiseID = new Property(0, long.class, "praiseID", true, "PRAISE_ID");
        public final static Property AppID = new Property(1, long.class, "appID", false, "APP_ID");
        public final static Property BID = new Property(2, long.class, "BID", false, "BID");
        public final static Property BUID = new Property(3, long.class, "BUID", false, "BUID");
        public final static Property UID = new Property(4, long.class, "UID", false, "UID");
        public final static Property UName = new Property(5, String.class, "UName", false, "UNAME");
        public final static Property UPic = new Property(6, String.class, "UPic", false, "UPIC");
        /**
         * Kept in an INTEGER column as milliseconds, and NULL when the entity's date is null.
         */
        public final static Property Date = new Property(7, java.util.Date.class, "date", false, "DATE");
        public final static Property GID = new Property(8, long.class, "GID", false, "GID");
    };

    /**
     * Null when the one-argument constructor is used, and attachEntity hands this value to each
     * entity.
     */
    private DaoSession daoSession;


    public PraiseDao(DaoConfig config) {
        super(config);
    }
    
    public PraiseDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // IF NOT EXISTS is added when ifNotExists is true, and the ID columns are NOT NULL
        // integers to match the primitive long fields.
        db.execSQL("CREATE TABLE " + constraint + "'PRAISE' (" +
                "'PRAISE_ID' INTEGER PRIMARY KEY NOT NULL ," + // 0: praiseID
                "'APP_ID' INTEGER NOT NULL ," + // 1: appID
                "'BID' INTEGER NOT NULL ," + // 2: BID
                "'BUID' INTEGER NOT NULL ," + // 3: BUID
                "'UID' INTEGER NOT NULL ," + // 4: UID
                "'UNAME' TEXT," + // 5: UName
                "'UPIC' TEXT," + // 6: UPic
                "'DATE' INTEGER," + // 7: date
                "'GID' INTEGER NOT NULL );"); // 8: GID
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'PRAISE'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, Praise entity) {
        // Clearing first stops a null UName, UPic or date from reusing the previous entity's value
        // in this reused statement.
        stmt.clearBindings();
        stmt.bindLong(1, entity.getPraiseID());
        stmt.bindLong(2, entity.getAppID());
        stmt.bindLong(3, entity.getBID());
        stmt.bindLong(4, entity.getBUID());
        stmt.bindLong(5, entity.getUID());
 
        String UName = entity.getUName();
        if (UName != null) {
            stmt.bindString(6, UName);
        }
 
        String UPic = entity.getUPic();
        if (UPic != null) {
            stmt.bindString(7, UPic);
        }
 
        java.util.Date date = entity.getDate();
        if (date != null) {
            stmt.bindLong(8, date.getTime());
        }
        // GID is the last column, ordinal 8, so it binds at slot 9.
        stmt.bindLong(9, entity.getGID());
    }

    @Override
    protected void attachEntity(Praise entity) {
        super.attachEntity(entity);
        // Gives the entity this DAO's session after the base class has attached it.
        entity.__setDaoSession(daoSession);
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public Praise readEntity(Cursor cursor, int offset) {
        // Constructor arguments follow column order, and only columns 5, 6 and 7 are tested with
        // isNull, so NULL there becomes null.
        Praise entity = new Praise(
            cursor.getLong(offset + 0), // praiseID
            cursor.getLong(offset + 1), // appID
            cursor.getLong(offset + 2), // BID
            cursor.getLong(offset + 3), // BUID
            cursor.getLong(offset + 4), // UID
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // UName
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // UPic
            cursor.isNull(offset + 7) ? null : new java.util.Date(cursor.getLong(offset + 7)), // date
            cursor.getLong(offset + 8) // GID
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, Praise entity, int offset) {
        entity.setPraiseID(cursor.getLong(offset + 0));
        entity.setAppID(cursor.getLong(offset + 1));
        entity.setBID(cursor.getLong(offset + 2));
        entity.setBUID(cursor.getLong(offset + 3));
        entity.setUID(cursor.getLong(offset + 4));
        entity.setUName(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setUPic(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        // A NULL column sets the date to null, so a refresh clears a stale value.
        entity.setDate(cursor.isNull(offset + 7) ? null : new java.util.Date(cursor.getLong(offset + 7)));
        entity.setGID(cursor.getLong(offset + 8));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(Praise entity, long rowId) {
        // Writes the SQLite row id back as praiseID; the INTEGER PRIMARY KEY column is that row
        // id.
        entity.setPraiseID(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(Praise entity) {
        // A null entity gives a null key; otherwise the key is the boxed praiseID.
        if(entity != null) {
            return entity.getPraiseID();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        // True lets the base class write keys back after insert through updateKeyAfterInsert.
        return true;
    }
    
}
