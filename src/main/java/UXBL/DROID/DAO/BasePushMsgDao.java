/*
 * Maps BasePushMsg entities to and from the table BASE_PUSH_MSG, with PID as the key; the greenDAO
 * base class drives every method here. bindValues turns an entity into statement parameters, the
 * readEntity pair and readKey turn a cursor row back into an entity, and updateKeyAfterInsert
 * keeps PID equal to the row id. The column order PID through Source is shared by Properties, the
 * CREATE TABLE text, the bind indexes and the cursor offsets, and any schema change must keep all
 * four aligned.
 */
package UXBL.DROID.DAO;

import UXBL.DROID.MODEL.OTHER.BasePushMsg;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table BASE_PUSH_MSG.
*/
public class BasePushMsgDao extends AbstractDao<BasePushMsg, Long> {

    public static final String TABLENAME = "BASE_PUSH_MSG";

    /**
     * Properties of entity BasePushMsg.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * PID is the only key property; UID is an ordinary NOT NULL long column and is not used
         * for identity.
         */
        public final static Property PID = new Property(0, long.class, "PID", true, "PID");
        public final static Property UID = new Property(1, long.class, "UID", false, "UID");
        public final static Property Cmd = new Property(2, int.class, "Cmd", false, "CMD");
        public final static Property Title = new Property(3, String.class, "Title", false, "TITLE");
        public final static Property Msg = new Property(4, String.class, "Msg", false, "MSG");
        public final static Property State = new Property(5, int.class, "State", false, "STATE");
        public final static Property ErrCount = new Property(6, int.class, "ErrCount", false, "ERR_COUNT");
        public final static Property ErrMsg = new Property(7, String.class, "ErrMsg", false, "ERR_MSG");
        public final static Property Source = new Property(8, int.class, "Source", false, "SOURCE");
    };

    public BasePushMsgDao(DaoConfig config) {
        super(config);
    }

    public BasePushMsgDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // Only Title, Msg and ErrMsg may be NULL; every numeric column is NOT NULL, matching the
        // primitive getters that are always bound below.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "'BASE_PUSH_MSG' (" + //
                "'PID' INTEGER PRIMARY KEY NOT NULL ," + // 0: PID
                "'UID' INTEGER NOT NULL ," + // 1: UID
                "'CMD' INTEGER NOT NULL ," + // 2: Cmd
                "'TITLE' TEXT," + // 3: Title
                "'MSG' TEXT," + // 4: Msg
                "'STATE' INTEGER NOT NULL ," + // 5: State
                "'ERR_COUNT' INTEGER NOT NULL ," + // 6: ErrCount
                "'ERR_MSG' TEXT," + // 7: ErrMsg
                "'SOURCE' INTEGER NOT NULL );"); // 8: Source
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'BASE_PUSH_MSG'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, BasePushMsg entity) {
        // Each column binds at its ordinal plus one, so Source, ordinal 8, goes to index 9.
        // Clearing first means a null Title, Msg or ErrMsg is stored as NULL without an explicit
        // bind.
        stmt.clearBindings();
        // PID is always bound, so the stored key is the entity's own value rather than one SQLite
        // assigns.
        stmt.bindLong(1, entity.getPID());
        stmt.bindLong(2, entity.getUID());
        stmt.bindLong(3, entity.getCmd());
 
        String Title = entity.getTitle();
        if (Title != null) {
            stmt.bindString(4, Title);
        }
 
        String Msg = entity.getMsg();
        if (Msg != null) {
            stmt.bindString(5, Msg);
        }
        // State and ErrCount are primitive ints, so an entity that never set them writes 0 to
        // these columns, not NULL.
        stmt.bindLong(6, entity.getState());
        stmt.bindLong(7, entity.getErrCount());
 
        String ErrMsg = entity.getErrMsg();
        if (ErrMsg != null) {
            stmt.bindString(8, ErrMsg);
        }
        stmt.bindLong(9, entity.getSource());
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the first of this entity's columns; a nonzero offset is used when other
        // columns come before them in the row.
        return cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public BasePushMsg readEntity(Cursor cursor, int offset) {
        // Only the three text columns are checked for NULL. With offset 0, Source is read from
        // column 8, and with offset 2 it is read from column 10.
        BasePushMsg entity = new BasePushMsg( //
            cursor.getLong(offset + 0), // PID
            cursor.getLong(offset + 1), // UID
            cursor.getInt(offset + 2), // Cmd
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // Title
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // Msg
            cursor.getInt(offset + 5), // State
            cursor.getInt(offset + 6), // ErrCount
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // ErrMsg
            cursor.getInt(offset + 8) // Source
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, BasePushMsg entity, int offset) {
        // Overwrites every field of an existing instance with the same mapping as the constructor
        // form above; a column added to one must be added to both.
        entity.setPID(cursor.getLong(offset + 0));
        entity.setUID(cursor.getLong(offset + 1));
        entity.setCmd(cursor.getInt(offset + 2));
        entity.setTitle(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setMsg(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setState(cursor.getInt(offset + 5));
        entity.setErrCount(cursor.getInt(offset + 6));
        entity.setErrMsg(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setSource(cursor.getInt(offset + 8));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(BasePushMsg entity, long rowId) {
        // The row id of an INTEGER PRIMARY KEY table is the PID column itself, so this copies the
        // stored key onto the entity and returns it.
        entity.setPID(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(BasePushMsg entity) {
        // A null entity gives a null key instead of throwing.
        if(entity != null) {
            return entity.getPID();
        } else {
            return null;
        }
    }

    /** @inheritdoc */    
    @Override    
    protected boolean isEntityUpdateable() {
        // Returning true lets the base class update and refresh stored messages as well as insert
        // and load them.
        return true;
    }
    
}
