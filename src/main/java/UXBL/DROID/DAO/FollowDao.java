/*
 * Maps Follow objects to rows of the FOLLOW table for greenDAO's AbstractDao. bindValues fills
 * eight statement parameters in column order, and the readEntity methods take the same eight
 * columns back from a cursor starting at offset. updateKeyAfterInsert records the row id SQLite
 * reports in FollowID.
 */
package UXBL.DROID.DAO;

import UXBL.DROID.MODEL.INFO.Follow;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table FOLLOW.
*/
public class FollowDao extends AbstractDao<Follow, Long> {

    public static final String TABLENAME = "FOLLOW";

    /**
     * Properties of entity Follow.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * The key is a primitive long, so every insert stores the FollowID already on the object.
         */
        public final static Property FollowID = new Property(0, long.class, "FollowID", true, "FOLLOW_ID");
        public final static Property RoomID = new Property(1, long.class, "RoomID", false, "ROOM_ID");
        public final static Property UID = new Property(2, long.class, "UID", false, "UID");
        public final static Property UName = new Property(3, String.class, "UName", false, "UNAME");
        public final static Property UPic = new Property(4, String.class, "UPic", false, "UPIC");
        public final static Property PY = new Property(5, String.class, "PY", false, "PY");
        public final static Property Status = new Property(6, int.class, "Status", false, "STATUS");
        /**
         * Date maps to a nullable INTEGER column holding epoch milliseconds.
         */
        public final static Property Date = new Property(7, java.util.Date.class, "Date", false, "DATE");
    };

    public FollowDao(DaoConfig config) {
        super(config);
    }

    public FollowDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // FOLLOW_ID, ROOM_ID, UID and STATUS are NOT NULL and backed by primitives. The three text
        // columns and DATE may be NULL.
        db.execSQL("CREATE TABLE " + constraint + "'FOLLOW' (" + //
                "'FOLLOW_ID' INTEGER PRIMARY KEY NOT NULL ," + // 0: FollowID
                "'ROOM_ID' INTEGER NOT NULL ," + // 1: RoomID
                "'UID' INTEGER NOT NULL ," + // 2: UID
                "'UNAME' TEXT," + // 3: UName
                "'UPIC' TEXT," + // 4: UPic
                "'PY' TEXT," + // 5: PY
                "'STATUS' INTEGER NOT NULL ," + // 6: Status
                "'DATE' INTEGER);"); // 7: Date
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'FOLLOW'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, Follow entity) {
        // Clears the previous entity's values so UName, UPic, PY or Date left null stay NULL
        // instead of reusing old bindings.
        stmt.clearBindings();
        // Primitive fields are bound without null checks because they cannot be null.
        stmt.bindLong(1, entity.getFollowID());
        stmt.bindLong(2, entity.getRoomID());
        stmt.bindLong(3, entity.getUID());
 
        String UName = entity.getUName();
        if (UName != null) {
            stmt.bindString(4, UName);
        }
 
        String UPic = entity.getUPic();
        if (UPic != null) {
            stmt.bindString(5, UPic);
        }
 
        String PY = entity.getPY();
        if (PY != null) {
            stmt.bindString(6, PY);
        }
        stmt.bindLong(7, entity.getStatus());
 
        java.util.Date Date = entity.getDate();
        if (Date != null) {
            // Stores the millisecond count, e.g. 86400000 for one day after the epoch, which
            // readEntity turns back into a Date.
            stmt.bindLong(8, Date.getTime());
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key column is NOT NULL, so it is read without an isNull check.
        return cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public Follow readEntity(Cursor cursor, int offset) {
        // Reads eight columns from offset onward; with offset 0, FollowID is column 0 and Date is
        // column 7.
        Follow entity = new Follow( //
            cursor.getLong(offset + 0), // FollowID
            cursor.getLong(offset + 1), // RoomID
            cursor.getLong(offset + 2), // UID
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // UName
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // UPic
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // PY
            cursor.getInt(offset + 6), // Status
            cursor.isNull(offset + 7) ? null : new java.util.Date(cursor.getLong(offset + 7)) // Date
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, Follow entity, int offset) {
        // Overwrites every field of an existing instance, including the key, in the same order as
        // the constructor call above.
        entity.setFollowID(cursor.getLong(offset + 0));
        entity.setRoomID(cursor.getLong(offset + 1));
        entity.setUID(cursor.getLong(offset + 2));
        entity.setUName(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setUPic(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setPY(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setStatus(cursor.getInt(offset + 6));
        entity.setDate(cursor.isNull(offset + 7) ? null : new java.util.Date(cursor.getLong(offset + 7)));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(Follow entity, long rowId) {
        // Stores the row id returned by the insert in FollowID. With FOLLOW_ID as an INTEGER
        // PRIMARY KEY, it equals the bound id.
        entity.setFollowID(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(Follow entity) {
        // A null entity gives a null key; any other entity gives its boxed FollowID.
        if(entity != null) {
            return entity.getFollowID();
        } else {
            return null;
        }
    }

    /** @inheritdoc */    
    @Override    
    protected boolean isEntityUpdateable() {
        // True allows the base class to update existing instances through the setters used above.
        return true;
    }
    
}
