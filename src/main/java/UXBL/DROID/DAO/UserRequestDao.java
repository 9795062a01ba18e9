/*
 * Maps UserRequest objects to rows of the USER_REQUEST SQLite table for greenDAO's AbstractDao,
 * which calls these hooks while inserting, loading and updating. The Properties ordinals, the
 * CREATE TABLE column order, the 1-based bind indexes in bindValues and the cursor offsets in
 * readEntity must all line up: column n is Property n, bind index n+1 and cursor offset+n. SeqID
 * is the key, and after an insert AbstractDao passes the SQLite row id to updateKeyAfterInsert,
 * which writes it back to the entity. The DaoSession kept from the two-argument constructor is
 * handed to every entity that AbstractDao attaches.
 */
package UXBL.DROID.DAO;

import UXBL.DROID.MODEL.RELATION.UserRequest;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table USER_REQUEST.
*/
public class UserRequestDao extends AbstractDao<UserRequest, Long> {

    /**
     * The SQL below spells the table name out literally, so renaming the table means changing
     * every one of those strings too.
     */
    public static final String TABLENAME = "USER_REQUEST";

    /**
     * Properties of entity UserRequest.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * The only property flagged as primary key; it is a primitive long, so every row has a key
         * and getKey never yields null for a real entity.
         */
        public final static Property SeqID = new Property(0, long.class, "SeqID", true, "SEQ_ID");
        public final static Property ReqID = new Property(1, long.class, "ReqID", false, "REQ_ID");
        public final static Property Pic = new Property(2, String.class, "Pic", false, "PIC");
        public final static Property Title = new Property(3, String.class, "Title", false, "TITLE");
        public final static Property Msg = new Property(4, String.class, "Msg", false, "MSG");
        public final static Property ReqDesc = new Property(5, String.class, "ReqDesc", false, "REQ_DESC");
        public final static Property ReqScene = new Property(6, int.class, "ReqScene", false, "REQ_SCENE");
        /**
         * A java.util.Date kept in an INTEGER column as milliseconds since the epoch, written with
         * getTime and read back with new Date(long).
         */
        public final static Property Date = new Property(7, java.util.Date.class, "Date", false, "DATE");
        public final static Property BID = new Property(8, long.class, "BID", false, "BID");
        public final static Property Status = new Property(9, int.class, "status", false, "STATUS");
    };

    /**
     * Null when the one-argument constructor was used, in which case attachEntity hands entities a
     * null session.
     */
    private DaoSession daoSession;

    public UserRequestDao(DaoConfig config) {
        super(config);
    }

    public UserRequestDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // The nullable columns are exactly the object-typed fields (Pic, Title, Msg, ReqDesc,
        // Date); the primitive fields are NOT NULL because their getters can never return null.
        // SEQ_ID as INTEGER PRIMARY KEY is SQLite's alias for the row id.
        db.execSQL("CREATE TABLE " + constraint + "'USER_REQUEST' (" + //
                "'SEQ_ID' INTEGER PRIMARY KEY NOT NULL ," + // 0: SeqID
                "'REQ_ID' INTEGER NOT NULL ," + // 1: ReqID
                "'PIC' TEXT," + // 2: Pic
                "'TITLE' TEXT," + // 3: Title
                "'MSG' TEXT," + // 4: Msg
                "'REQ_DESC' TEXT," + // 5: ReqDesc
                "'REQ_SCENE' INTEGER NOT NULL ," + // 6: ReqScene
                "'DATE' INTEGER," + // 7: Date
                "'BID' INTEGER NOT NULL ," + // 8: BID
                "'STATUS' INTEGER NOT NULL );"); // 9: status
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // With ifExists false, dropping a table that does not exist makes execSQL throw an
        // SQLException.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'USER_REQUEST'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, UserRequest entity) {
        // Statements are reused, so the previous entity's bindings are cleared first; a null field
        // below is then simply left unbound and its column gets SQL NULL.
        stmt.clearBindings();
        // Bind indexes are one above the Property ordinal: SeqID (ordinal 0) is index 1 and Status
        // (ordinal 9) is index 10.
        stmt.bindLong(1, entity.getSeqID());
        stmt.bindLong(2, entity.getReqID());
 
        String Pic = entity.getPic();
        if (Pic != null) {
            stmt.bindString(3, Pic);
        }
 
        String Title = entity.getTitle();
        if (Title != null) {
            stmt.bindString(4, Title);
        }
 
        String Msg = entity.getMsg();
        if (Msg != null) {
            stmt.bindString(5, Msg);
        }
 
        String ReqDesc = entity.getReqDesc();
        if (ReqDesc != null) {
            stmt.bindString(6, ReqDesc);
        }
        stmt.bindLong(7, entity.getReqScene());
 
        java.util.Date Date = entity.getDate();
        if (Date != null) {
            // Stored as epoch milliseconds, so a Date 1000 ms after the epoch is written as 1000.
            stmt.bindLong(8, Date.getTime());
        }
        stmt.bindLong(9, entity.getBID());
        stmt.bindLong(10, entity.getStatus());
    }

    @Override
    protected void attachEntity(UserRequest entity) {
        super.attachEntity(entity);
        // Runs after super so the entity is attached first and then receives the session this DAO
        // was built with.
        entity.__setDaoSession(daoSession);
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // SEQ_ID is column 0, so the key sits at the row's starting offset.
        return cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public UserRequest readEntity(Cursor cursor, int offset) {
        // The offset lets the same layout be read from a wider cursor whose columns start later;
        // with offset 5, Title is read from column 8. Nullable text and date columns are checked
        // with isNull, so they come back as null rather than as converted values.
        UserRequest entity = new UserRequest( //
            cursor.getLong(offset + 0), // SeqID
            cursor.getLong(offset + 1), // ReqID
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // Pic
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // Title
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // Msg
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // ReqDesc
            cursor.getInt(offset + 6), // ReqScene
            cursor.isNull(offset + 7) ? null : new java.util.Date(cursor.getLong(offset + 7)), // Date
            cursor.getLong(offset + 8), // BID
            cursor.getInt(offset + 9) // status
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, UserRequest entity, int offset) {
        // Fills an existing object instead of creating one, using the same offsets as the
        // constructor form above; every field is overwritten, including the key.
        entity.setSeqID(cursor.getLong(offset + 0));
        entity.setReqID(cursor.getLong(offset + 1));
        entity.setPic(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setTitle(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setMsg(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setReqDesc(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setReqScene(cursor.getInt(offset + 6));
        entity.setDate(cursor.isNull(offset + 7) ? null : new java.util.Date(cursor.getLong(offset + 7)));
        entity.setBID(cursor.getLong(offset + 8));
        entity.setStatus(cursor.getInt(offset + 9));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(UserRequest entity, long rowId) {
        // For an INTEGER PRIMARY KEY the row id is the SEQ_ID value, so storing it keeps the
        // object in step with its row.
        entity.setSeqID(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(UserRequest entity) {
        // A null entity gives a null key instead of throwing.
        if(entity != null) {
            return entity.getSeqID();
        } else {
            return null;
        }
    }

    /** @inheritdoc */    
    @Override    
    protected boolean isEntityUpdateable() {
        // Always true, so AbstractDao treats UserRequest rows as updateable.
        return true;
    }
    
}
