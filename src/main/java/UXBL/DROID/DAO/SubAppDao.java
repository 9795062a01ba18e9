/*
 * Persists SubApp records to the eleven-column SUB_APP table and reads them back through the hooks
 * greenDAO calls on save and load. Each Properties ordinal n sets the column position, so a value
 * is bound at index n+1 and read at offset+n. For example, IsNew at ordinal 10 is bound at 11 and
 * read at offset+10. The generated _id is a nullable Long that SQLite fills when left unbound,
 * while SubAppID and GID are ordinary required columns. Entities attached by this DAO receive the
 * session it was built with.
 */
package UXBL.DROID.DAO;

import UXBL.DROID.MODEL.OTHER.SubApp;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table SUB_APP.
*/
public class SubAppDao extends AbstractDao<SubApp, Long> {

    public static final String TABLENAME = "SUB_APP";

    /**
     * Properties of entity SubApp.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property SubAppID = new Property(1, long.class, "SubAppID", false, "SUB_APP_ID");
        public final static Property Name = new Property(2, String.class, "name", false, "NAME");
        public final static Property Icon = new Property(3, String.class, "icon", false, "ICON");
        public final static Property EntrType = new Property(4, int.class, "EntrType", false, "ENTR_TYPE");
        /**
         * SNO is a short in Java but lives in an INTEGER column; it is bound as a long and read
         * back with getShort.
         */
        public final static Property SNO = new Property(5, short.class, "SNO", false, "SNO");
        public final static Property ActType = new Property(6, int.class, "actType", false, "ACT_TYPE");
        public final static Property Action = new Property(7, String.class, "Action", false, "ACTION");
        public final static Property CNO = new Property(8, int.class, "CNO", false, "CNO");
        public final static Property GID = new Property(9, long.class, "GID", false, "GID");
        /**
         * A boolean stored as 1 or 0 in an INTEGER column.
         */
        public final static Property IsNew = new Property(10, boolean.class, "IsNew", false, "IS_NEW");
    };

    /**
     * Only the two-argument constructor sets this; otherwise attachEntity hands entities a null
     * session.
     */
    private DaoSession daoSession;

    public SubAppDao(DaoConfig config) {
        super(config);
    }

    public SubAppDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Every column except _id, NAME, ICON and ACTION is NOT NULL, because each maps to a
        // primitive field that is always bound.
        db.execSQL("CREATE TABLE " + constraint + "'SUB_APP' (" + //
                "'_id' INTEGER PRIMARY KEY ," + // 0: id
                "'SUB_APP_ID' INTEGER NOT NULL ," + // 1: SubAppID
                "'NAME' TEXT," + // 2: name
                "'ICON' TEXT," + // 3: icon
                "'ENTR_TYPE' INTEGER NOT NULL ," + // 4: EntrType
                "'SNO' INTEGER NOT NULL ," + // 5: SNO
                "'ACT_TYPE' INTEGER NOT NULL ," + // 6: actType
                "'ACTION' TEXT," + // 7: Action
                "'CNO' INTEGER NOT NULL ," + // 8: CNO
                "'GID' INTEGER NOT NULL ," + // 9: GID
                "'IS_NEW' INTEGER NOT NULL );"); // 10: IsNew
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'SUB_APP'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, SubApp entity) {
        // Cleared so that a null id, name, icon or Action leaves NULL at its index instead of the
        // value bound for the previous entity.
        stmt.clearBindings();
 
        Long id = entity.getId();
        // Leaving index 1 unbound for a new entity lets SQLite assign the _id on insert.
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getSubAppID());
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(3, name);
        }
 
        String icon = entity.getIcon();
        if (icon != null) {
            stmt.bindString(4, icon);
        }
        stmt.bindLong(5, entity.getEntrType());
        stmt.bindLong(6, entity.getSNO());
        stmt.bindLong(7, entity.getActType());
 
        String Action = entity.getAction();
        if (Action != null) {
            stmt.bindString(8, Action);
        }
        stmt.bindLong(9, entity.getCNO());
        stmt.bindLong(10, entity.getGID());
        // True is written as 1 and false as 0.
        stmt.bindLong(11, entity.getIsNew() ? 1l: 0l);
    }

    @Override
    protected void attachEntity(SubApp entity) {
        // The base class attaches the entity first, and only then is the stored session passed on.
        super.attachEntity(entity);
        entity.__setDaoSession(daoSession);
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // A NULL _id gives a null key.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public SubApp readEntity(Cursor cursor, int offset) {
        // The arguments are positional and must follow the column order; getShort for SNO matches
        // its short field.
        SubApp entity = new SubApp( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getLong(offset + 1), // SubAppID
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // name
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // icon
            cursor.getInt(offset + 4), // EntrType
            cursor.getShort(offset + 5), // SNO
            cursor.getInt(offset + 6), // actType
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // Action
            cursor.getInt(offset + 8), // CNO
            cursor.getLong(offset + 9), // GID
            cursor.getShort(offset + 10) != 0 // IsNew
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, SubApp entity, int offset) {
        // Refills an existing object from the same positions as the constructor path, so the two
        // readEntity methods must change together.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setSubAppID(cursor.getLong(offset + 1));
        entity.setName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setIcon(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setEntrType(cursor.getInt(offset + 4));
        entity.setSNO(cursor.getShort(offset + 5));
        entity.setActType(cursor.getInt(offset + 6));
        entity.setAction(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setCNO(cursor.getInt(offset + 8));
        entity.setGID(cursor.getLong(offset + 9));
        // Any non-zero IS_NEW reads as true.
        entity.setIsNew(cursor.getShort(offset + 10) != 0);
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(SubApp entity, long rowId) {
        // Copies the rowid of the insert into id, so an entity saved with no id now holds its
        // generated key.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(SubApp entity) {
        // Returns null for a null entity; for a new, unsaved entity the id itself may also be
        // null.
        if(entity != null) {
            return entity.getId();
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
