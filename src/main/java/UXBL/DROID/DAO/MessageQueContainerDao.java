/*
 * Maps MessageQueContainer objects to rows of MESSAGE_QUE_CONTAINER, using a String key held in
 * the KEY column rather than a row ID. createTable and dropTable manage the table; bindValues
 * writes an entity into a statement, and readKey and the two readEntity methods rebuild it from a
 * cursor at matching column positions. Dates are stored as millisecond numbers and read back as
 * new Date objects, and each attached entity receives the session held here.
 */
package UXBL.DROID.DAO;

import UXBL.DROID.MODEL.CHAT.MessageQueContainer;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table "MESSAGE_QUE_CONTAINER".
*/
public class MessageQueContainerDao extends AbstractDao<MessageQueContainer, String> {

    public static final String TABLENAME = "MESSAGE_QUE_CONTAINER";

    /**
     * Properties of entity MessageQueContainer.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Type = new Property(0, Integer.class, "Type", false, "TYPE");
        /**
         * Key is the primary key and a String, so the entity itself must supply it; inserts do not
         * generate it.
         */
        public final static Property Key = new Property(1, String.class, "Key", true, "KEY");
        public final static Property Cmd = new Property(2, String.class, "Cmd", false, "CMD");
        public final static Property Msg = new Property(3, String.class, "Msg", false, "MSG");
        public final static Property State = new Property(4, int.class, "State", false, "STATE");
        /**
         * ErrCnt is typed String and stored in a TEXT column, so any count is kept as a string.
         */
        public final static Property ErrCnt = new Property(5, String.class, "ErrCnt", false, "ERR_CNT");
        /**
         * Date maps to an INTEGER column holding the Date.getTime() milliseconds.
         */
        public final static Property Date = new Property(6, java.util.Date.class, "Date", false, "DATE");
        public final static Property SNO = new Property(7, String.class, "SNO", false, "SNO");
        public final static Property ErrMsg = new Property(8, String.class, "ErrMsg", false, "ERR_MSG");
    };

    /**
     * Session passed to attached entities; null when the one-argument constructor is used.
     */
    private DaoSession daoSession;


    public MessageQueContainerDao(DaoConfig config) {
        super(config);
    }
    
    public MessageQueContainerDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // KEY and SNO are NOT NULL TEXT columns and STATE a NOT NULL integer; TYPE may be NULL to
        // match the nullable Integer field.
        db.execSQL("CREATE TABLE " + constraint + "'MESSAGE_QUE_CONTAINER' (" +
                "'TYPE' INTEGER," + // 0: Type
                "'KEY' TEXT PRIMARY KEY NOT NULL ," + // 1: Key
                "'CMD' TEXT," + // 2: Cmd
                "'MSG' TEXT," + // 3: Msg
                "'STATE' INTEGER NOT NULL ," + // 4: State
                "'ERR_CNT' TEXT," + // 5: ErrCnt
                "'DATE' INTEGER," + // 6: Date
                "'SNO' TEXT NOT NULL ," + // 7: SNO
                "'ERR_MSG' TEXT);"); // 8: ErrMsg
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'MESSAGE_QUE_CONTAINER'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, MessageQueContainer entity) {
        // Resets every parameter to NULL so null fields skipped below are stored as NULL.
        stmt.clearBindings();
 
        Integer Type = entity.getType();
        if (Type != null) {
            stmt.bindLong(1, Type);
        }
        // Key and SNO are bound without a null check, and Android's bindString rejects null with
        // an IllegalArgumentException, so both must be set before writing.
        stmt.bindString(2, entity.getKey());
 
        String Cmd = entity.getCmd();
        if (Cmd != null) {
            stmt.bindString(3, Cmd);
        }
 
        String Msg = entity.getMsg();
        if (Msg != null) {
            stmt.bindString(4, Msg);
        }
        stmt.bindLong(5, entity.getState());
 
        String ErrCnt = entity.getErrCnt();
        if (ErrCnt != null) {
            stmt.bindString(6, ErrCnt);
        }
 
        java.util.Date Date = entity.getDate();
        if (Date != null) {
            // A Date is stored as its epoch milliseconds; for example new Date(1500) binds 1500,
            // which readEntity turns back into an equal Date.
            stmt.bindLong(7, Date.getTime());
        }
        stmt.bindString(8, entity.getSNO());
 
        String ErrMsg = entity.getErrMsg();
        if (ErrMsg != null) {
            stmt.bindString(9, ErrMsg);
        }
    }

    @Override
    protected void attachEntity(MessageQueContainer entity) {
        super.attachEntity(entity);
        entity.__setDaoSession(daoSession);
    }

    /** @inheritdoc */
    @Override
    public String readKey(Cursor cursor, int offset) {
        // The key is the second column, so it is read at offset + 1, not offset + 0.
        return cursor.getString(offset + 1);
    }    

    /** @inheritdoc */
    @Override
    public MessageQueContainer readEntity(Cursor cursor, int offset) {
        // Constructs the entity from offsets 0 through 8; a NULL TYPE becomes a null Integer and a
        // NULL DATE a null Date, while KEY, STATE and SNO are read directly.
        MessageQueContainer entity = new MessageQueContainer(
            cursor.isNull(offset + 0) ? null : cursor.getInt(offset + 0), // Type
            cursor.getString(offset + 1), // Key
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // Cmd
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // Msg
            cursor.getInt(offset + 4), // State
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // ErrCnt
            cursor.isNull(offset + 6) ? null : new java.util.Date(cursor.getLong(offset + 6)), // Date
            cursor.getString(offset + 7), // SNO
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8) // ErrMsg
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, MessageQueContainer entity, int offset) {
        // Refreshes an existing entity with the same column mapping as the constructing
        // readEntity; keep both in step.
        entity.setType(cursor.isNull(offset + 0) ? null : cursor.getInt(offset + 0));
        entity.setKey(cursor.getString(offset + 1));
        entity.setCmd(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setMsg(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setState(cursor.getInt(offset + 4));
        entity.setErrCnt(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setDate(cursor.isNull(offset + 6) ? null : new java.util.Date(cursor.getLong(offset + 6)));
        entity.setSNO(cursor.getString(offset + 7));
        entity.setErrMsg(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
     }
    
    /** @inheritdoc */
    @Override
    protected String updateKeyAfterInsert(MessageQueContainer entity, long rowId) {
        // The row ID does not identify these rows, so it is ignored and the entity's own key is
        // returned unchanged.
        return entity.getKey();
    }
    
    /** @inheritdoc */
    @Override
    public String getKey(MessageQueContainer entity) {
        // A null entity yields a null key.
        if(entity != null) {
            return entity.getKey();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        // Allows updates of existing rows, matched by key.
        return true;
    }
    
}
