/*
 * Maps Comment entities to and from the SQLite table COMMENT for greenDAO. createTable and
 * dropTable manage the table, bindValues writes an entity's seventeen fields into an insert or
 * update statement, and the two readEntity methods build or refill an entity from a cursor row.
 * All of them rely on one fixed column order, the same as the ordinals in Properties. Adding or
 * moving a column therefore means changing the CREATE TABLE text, the bind positions and both sets
 * of cursor offsets together. The primary key is COMM_ID, which updateKeyAfterInsert copies back
 * into the entity after an insert.
 */
package UXBL.DROID.DAO;

import UXBL.DROID.MODEL.INFO.Comment;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table COMMENT.
 */
public class CommentDao extends AbstractDao<Comment, Long> {

    /**
     * Table name for this DAO; the SQL strings below spell it out literally instead of using this
     * constant, so a rename has to touch them as well.
     */
    public static final String TABLENAME = "COMMENT";

    /**
     * Properties of entity Comment.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The first argument of each Property is its column position, matching the CREATE TABLE
         * order, the bind index minus one and the cursor offset; only CommID has the primary-key
         * flag set to true.
         */
        public final static Property CommID = new Property(0, long.class, "commID", true, "COMM_ID");
        public final static Property Scence = new Property(1, int.class, "Scence", false, "SCENCE");
        public final static Property BID = new Property(2, long.class, "BID", false, "BID");
        public final static Property BUID = new Property(3, long.class, "BUID", false, "BUID");
        public final static Property PCommID = new Property(4, long.class, "PCommID", false, "PCOMM_ID");
        public final static Property PUID = new Property(5, long.class, "PUID", false, "PUID");
        public final static Property PUName = new Property(6, String.class, "PUName", false, "PUNAME");
        public final static Property PDesc = new Property(7, String.class, "PDesc", false, "PDESC");
        public final static Property UID = new Property(8, long.class, "UID", false, "UID");
        public final static Property UName = new Property(9, String.class, "UName", false, "UNAME");
        public final static Property UPic = new Property(10, String.class, "UPic", false, "UPIC");
        /**
         * Held in Java as java.util.Date but stored as an INTEGER column of epoch milliseconds,
         * converted with getTime() on write and new Date(long) on read.
         */
        public final static Property Date = new Property(11, java.util.Date.class, "date", false, "DATE");
        public final static Property ContType = new Property(12, int.class, "contType", false, "CONT_TYPE");
        public final static Property Cont = new Property(13, String.class, "cont", false, "CONT");
        /**
         * A Java boolean kept in an INTEGER NOT NULL column as 1 or 0.
         */
        public final static Property IsDel = new Property(14, boolean.class, "isDel", false, "IS_DEL");
        public final static Property GID = new Property(15, long.class, "GID", false, "GID");
        public final static Property BRID = new Property(16, long.class, "BRID", false, "BRID");
    };

    /**
     * Session handed to each attached entity; it stays null when the DAO is built with the
     * single-argument constructor.
     */
    private DaoSession daoSession;


    public CommentDao(DaoConfig config) {
        super(config);
    }
    
    public CommentDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS 'COMMENT' (...),
        // so running it again on an existing table does nothing; with false SQLite rejects it if
        // the table is already there.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Columns backed by Java primitives are NOT NULL, while String and Date columns may be
        // NULL, which is why only those fields are null-checked when binding and reading.
        db.execSQL("CREATE TABLE " + constraint + "'COMMENT' (" + //
                "'COMM_ID' INTEGER PRIMARY KEY NOT NULL ," + // 0: commID
                "'SCENCE' INTEGER NOT NULL ," + // 1: Scence
                "'BID' INTEGER NOT NULL ," + // 2: BID
                "'BUID' INTEGER NOT NULL ," + // 3: BUID
                "'PCOMM_ID' INTEGER NOT NULL ," + // 4: PCommID
                "'PUID' INTEGER NOT NULL ," + // 5: PUID
                "'PUNAME' TEXT," + // 6: PUName
                "'PDESC' TEXT," + // 7: PDesc
                "'UID' INTEGER NOT NULL ," + // 8: UID
                "'UNAME' TEXT," + // 9: UName
                "'UPIC' TEXT," + // 10: UPic
                "'DATE' INTEGER," + // 11: date
                "'CONT_TYPE' INTEGER NOT NULL ," + // 12: contType
                "'CONT' TEXT," + // 13: cont
                "'IS_DEL' INTEGER NOT NULL ," + // 14: isDel
                "'GID' INTEGER NOT NULL ," + // 15: GID
                "'BRID' INTEGER NOT NULL );"); // 16: BRID
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // Example: ifExists false gives DROP TABLE 'COMMENT', which fails if the table is missing;
        // true inserts IF EXISTS so a missing table is skipped.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'COMMENT'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, Comment entity) {
        // Clears values left from the previous entity, so a null field skipped below binds as SQL
        // NULL and not as an earlier row's value.
        stmt.clearBindings();
        // Bind indexes are 1-based, so column position n from Properties goes to index n + 1:
        // commID at position 0 binds to 1, BRID at 16 binds to 17.
        stmt.bindLong(1, entity.getCommID());
        stmt.bindLong(2, entity.getScence());
        stmt.bindLong(3, entity.getBID());
        stmt.bindLong(4, entity.getBUID());
        stmt.bindLong(5, entity.getPCommID());
        stmt.bindLong(6, entity.getPUID());
 
        // Strings are bound only when non-null; a null leaves the parameter unbound after
        // clearBindings, which SQLite stores as NULL.
        String PUName = entity.getPUName();
        if (PUName != null) {
            stmt.bindString(7, PUName);
        }
 
        String PDesc = entity.getPDesc();
        if (PDesc != null) {
            stmt.bindString(8, PDesc);
        }
        stmt.bindLong(9, entity.getUID());
 
        String UName = entity.getUName();
        if (UName != null) {
            stmt.bindString(10, UName);
        }
 
        String UPic = entity.getUPic();
        if (UPic != null) {
            stmt.bindString(11, UPic);
        }
 
        java.util.Date date = entity.getDate();
        if (date != null) {
            // Stored as milliseconds since the epoch; for example a Date one second after the
            // epoch binds 1000.
            stmt.bindLong(12, date.getTime());
        }
        stmt.bindLong(13, entity.getContType());
 
        String cont = entity.getCont();
        if (cont != null) {
            stmt.bindString(14, cont);
        }
        // Written as 1 or 0; readEntity reverses it with getShort(...) != 0, so any nonzero stored
        // value reads back as true.
        stmt.bindLong(15, entity.getIsDel() ? 1l: 0l);
        stmt.bindLong(16, entity.getGID());
        stmt.bindLong(17, entity.getBRID());
    }

    @Override
    protected void attachEntity(Comment entity) {
        super.attachEntity(entity);
        // Gives the entity this DAO's daoSession after the base class has attached it; that value
        // may be null, as noted on the field.
        entity.__setDaoSession(daoSession);
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the first column of the entity's slice of the row, i.e. COMM_ID; offset lets
        // that slice start partway through a wider cursor row.
        return cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public Comment readEntity(Cursor cursor, int offset) {
        // Builds a new entity through the all-fields constructor, whose argument order must match
        // the column order. Nullable columns are tested with isNull first, so a NULL DATE becomes
        // null and not a Date built from 0.
        Comment entity = new Comment( //
            cursor.getLong(offset + 0), // commID
            cursor.getInt(offset + 1), // Scence
            cursor.getLong(offset + 2), // BID
            cursor.getLong(offset + 3), // BUID
            cursor.getLong(offset + 4), // PCommID
            cursor.getLong(offset + 5), // PUID
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // PUName
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // PDesc
            cursor.getLong(offset + 8), // UID
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // UName
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // UPic
            cursor.isNull(offset + 11) ? null : new java.util.Date(cursor.getLong(offset + 11)), // date
            cursor.getInt(offset + 12), // contType
            cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // cont
            cursor.getShort(offset + 14) != 0, // isDel
            cursor.getLong(offset + 15), // GID
            cursor.getLong(offset + 16) // BRID
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, Comment entity, int offset) {
        // Refills an existing entity in place with the same offsets and null handling as the
        // constructor-based readEntity, overwriting every field including the key.
        entity.setCommID(cursor.getLong(offset + 0));
        entity.setScence(cursor.getInt(offset + 1));
        entity.setBID(cursor.getLong(offset + 2));
        entity.setBUID(cursor.getLong(offset + 3));
        entity.setPCommID(cursor.getLong(offset + 4));
        entity.setPUID(cursor.getLong(offset + 5));
        entity.setPUName(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setPDesc(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setUID(cursor.getLong(offset + 8));
        entity.setUName(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setUPic(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setDate(cursor.isNull(offset + 11) ? null : new java.util.Date(cursor.getLong(offset + 11)));
        entity.setContType(cursor.getInt(offset + 12));
        entity.setCont(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setIsDel(cursor.getShort(offset + 14) != 0);
        entity.setGID(cursor.getLong(offset + 15));
        entity.setBRID(cursor.getLong(offset + 16));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(Comment entity, long rowId) {
        // COMM_ID is an INTEGER PRIMARY KEY, which SQLite uses as the row id, so the id returned
        // by the insert is the comment's key and is copied into commID.
        entity.setCommID(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(Comment entity) {
        // Returns null only for a null entity; for any other entity the primitive commID is boxed,
        // so a real comment never has a null key, though 0 is possible.
        if(entity != null) {
            return entity.getCommID();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        // Reports that Comment objects are mutable, so the base DAO may change their fields in
        // place, as updateKeyAfterInsert and the three-argument readEntity do.
        return true;
    }
    
}
