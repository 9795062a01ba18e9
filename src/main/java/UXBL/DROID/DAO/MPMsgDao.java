/*
 * Maps MPMsg objects to rows of the MPMSG table for greenDAO's AbstractDao. The key is LOCALID, a
 * primitive long kept separate from the MPMsgID column. bindValues always binds it, so inserts
 * store the key already on the object, and updateKeyAfterInsert writes the resulting row id back.
 * Writes bind eleven parameters in column order and reads take eleven columns from a cursor
 * starting at offset. createTable, the Properties ordinals and all bind and read indexes must
 * therefore stay aligned.
 */
package UXBL.DROID.DAO;

import UXBL.DROID.MODEL.OTHER.MPMsg;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table MPMSG.
*/
public class MPMsgDao extends AbstractDao<MPMsg, Long> {

    public static final String TABLENAME = "MPMSG";

    /**
     * Properties of entity MPMsg.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * LOCALID is the primary key. MPMsgID at ordinal 1 is an ordinary NOT NULL column with no
         * uniqueness rule here, so two rows may share it.
         */
        public final static Property LOCALID = new Property(0, long.class, "LOCALID", true, "LOCALID");
        public final static Property MPMsgID = new Property(1, long.class, "MPMsgID", false, "MPMSG_ID");
        public final static Property MPAccountID = new Property(2, long.class, "MPAccountID", false, "MPACCOUNT_ID");
        public final static Property BID = new Property(3, long.class, "BID", false, "BID");
        public final static Property Sender = new Property(4, int.class, "Sender", false, "SENDER");
        public final static Property Name = new Property(5, String.class, "Name", false, "NAME");
        public final static Property Pic = new Property(6, String.class, "Pic", false, "PIC");
        public final static Property ContType = new Property(7, int.class, "ContType", false, "CONT_TYPE");
        public final static Property Cont = new Property(8, String.class, "Cont", false, "CONT");
        /**
         * Date is nullable and stored as INTEGER epoch milliseconds.
         */
        public final static Property Date = new Property(9, java.util.Date.class, "Date", false, "DATE");
        public final static Property Status = new Property(10, int.class, "Status", false, "STATUS");
    };

    public MPMsgDao(DaoConfig config) {
        super(config);
    }

    public MPMsgDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // LOCALID is an INTEGER PRIMARY KEY and thus the SQLite row id. DATE and the text columns
        // are the only ones allowed to be NULL.
        db.execSQL("CREATE TABLE " + constraint + "'MPMSG' (" + //
                "'LOCALID' INTEGER PRIMARY KEY NOT NULL ," + // 0: LOCALID
                "'MPMSG_ID' INTEGER NOT NULL ," + // 1: MPMsgID
                "'MPACCOUNT_ID' INTEGER NOT NULL ," + // 2: MPAccountID
                "'BID' INTEGER NOT NULL ," + // 3: BID
                "'SENDER' INTEGER NOT NULL ," + // 4: Sender
                "'NAME' TEXT," + // 5: Name
                "'PIC' TEXT," + // 6: Pic
                "'CONT_TYPE' INTEGER NOT NULL ," + // 7: ContType
                "'CONT' TEXT," + // 8: Cont
                "'DATE' INTEGER," + // 9: Date
                "'STATUS' INTEGER NOT NULL );"); // 10: Status
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'MPMSG'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, MPMsg entity) {
        // Clears the previous entity's values so Name, Pic, Cont or Date left null are stored as
        // NULL.
        stmt.clearBindings();
        // The key and the numeric fields are primitives and always bound; Sender, ContType and
        // Status are ints widened to long.
        stmt.bindLong(1, entity.getLOCALID());
        stmt.bindLong(2, entity.getMPMsgID());
        stmt.bindLong(3, entity.getMPAccountID());
        stmt.bindLong(4, entity.getBID());
        stmt.bindLong(5, entity.getSender());
 
        String Name = entity.getName();
        if (Name != null) {
            stmt.bindString(6, Name);
        }
 
        String Pic = entity.getPic();
        if (Pic != null) {
            stmt.bindString(7, Pic);
        }
        stmt.bindLong(8, entity.getContType());
 
        String Cont = entity.getCont();
        if (Cont != null) {
            stmt.bindString(9, Cont);
        }
 
        java.util.Date Date = entity.getDate();
        if (Date != null) {
            // Stores the millisecond count, e.g. 60000 for one minute after the epoch; readEntity
            // rebuilds the Date from it.
            stmt.bindLong(10, Date.getTime());
        }
        // Status is bound last at index 11, one more than its ordinal 10, as every bind index here
        // is its ordinal plus one.
        stmt.bindLong(11, entity.getStatus());
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key column is NOT NULL, so no isNull check is made.
        return cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public MPMsg readEntity(Cursor cursor, int offset) {
        // Reads eleven columns from offset onward. With offset 0, LOCALID is column 0 and Status
        // is column 10; with offset 5, they are columns 5 and 15.
        MPMsg entity = new MPMsg( //
            cursor.getLong(offset + 0), // LOCALID
            cursor.getLong(offset + 1), // MPMsgID
            cursor.getLong(offset + 2), // MPAccountID
            cursor.getLong(offset + 3), // BID
            cursor.getInt(offset + 4), // Sender
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // Name
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // Pic
            cursor.getInt(offset + 7), // ContType
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // Cont
            cursor.isNull(offset + 9) ? null : new java.util.Date(cursor.getLong(offset + 9)), // Date
            cursor.getInt(offset + 10) // Status
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, MPMsg entity, int offset) {
        // Refills an existing instance field by field in the same order as the constructor call
        // above.
        entity.setLOCALID(cursor.getLong(offset + 0));
        entity.setMPMsgID(cursor.getLong(offset + 1));
        entity.setMPAccountID(cursor.getLong(offset + 2));
        entity.setBID(cursor.getLong(offset + 3));
        entity.setSender(cursor.getInt(offset + 4));
        entity.setName(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setPic(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setContType(cursor.getInt(offset + 7));
        entity.setCont(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setDate(cursor.isNull(offset + 9) ? null : new java.util.Date(cursor.getLong(offset + 9)));
        entity.setStatus(cursor.getInt(offset + 10));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(MPMsg entity, long rowId) {
        // The row id passed in equals the bound LOCALID because that column is the row id, so the
        // object keeps the same key.
        entity.setLOCALID(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(MPMsg entity) {
        // A null entity gives a null key; otherwise LOCALID is boxed.
        if(entity != null) {
            return entity.getLOCALID();
        } else {
            return null;
        }
    }

    /** @inheritdoc */    
    @Override    
    protected boolean isEntityUpdateable() {
        // True lets the base class update existing instances in place through the setters.
        return true;
    }
    
}
