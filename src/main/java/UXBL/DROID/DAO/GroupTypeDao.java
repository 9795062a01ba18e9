/*
 * Maps GroupType objects to rows of the GROUP_TYPE SQLite table through the hooks that greenDAO's
 * AbstractDao calls when it inserts, loads, refreshes and keys entities. bindValues fills a reused
 * statement in column order, and readKey and the two readEntity methods read the same columns back
 * from a cursor at a given offset. The Properties ordinals, the createTable column order, the bind
 * indices (ordinal plus one) and the cursor offsets all describe one layout, so they must change
 * together.
 */
package UXBL.DROID.DAO;

import UXBL.DROID.MODEL.RELATION.GroupType;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table GROUP_TYPE.
*/
public class GroupTypeDao extends AbstractDao<GroupType, Long> {

    public static final String TABLENAME = "GROUP_TYPE";

    /**
     * Properties of entity GroupType.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Only the key property passes true as the primary-key flag. Its ordinal 0 is the cursor
         * offset that readKey reads and is bind index 1 in bindValues.
         */
        public final static Property GTypeID = new Property(0, long.class, "GTypeID", true, "GTYPE_ID");
        public final static Property Name = new Property(1, String.class, "name", false, "NAME");
        public final static Property Tips = new Property(2, String.class, "tips", false, "TIPS");
        public final static Property Level = new Property(3, short.class, "level", false, "LEVEL");
        public final static Property AllowApply = new Property(4, boolean.class, "allowApply", false, "ALLOW_APPLY");
        public final static Property Audit = new Property(5, boolean.class, "audit", false, "AUDIT");
        public final static Property SNO = new Property(6, short.class, "SNO", false, "SNO");
    };

    private DaoSession daoSession;


    public GroupTypeDao(DaoConfig config) {
        super(config);
    }
    
    public GroupTypeDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // When ifNotExists is true the statement becomes CREATE TABLE IF NOT EXISTS and has no
        // effect if the table already exists. Primitive fields get NOT NULL, and the two strings
        // may be NULL.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "'GROUP_TYPE' (" + //
                "'GTYPE_ID' INTEGER PRIMARY KEY NOT NULL ," + // 0: GTypeID
                "'NAME' TEXT," + // 1: name
                "'TIPS' TEXT," + // 2: tips
                "'LEVEL' INTEGER NOT NULL ," + // 3: level
                "'ALLOW_APPLY' INTEGER NOT NULL ," + // 4: allowApply
                "'AUDIT' INTEGER NOT NULL ," + // 5: audit
                "'SNO' INTEGER NOT NULL );"); // 6: SNO
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'GROUP_TYPE'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, GroupType entity) {
        // The statement is reused across rows, so it is cleared first; a string skipped below then
        // binds as NULL rather than as the previous row's value.
        stmt.clearBindings();
        stmt.bindLong(1, entity.getGTypeID());
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }
 
        String tips = entity.getTips();
        if (tips != null) {
            stmt.bindString(3, tips);
        }
        stmt.bindLong(4, entity.getLevel());
        // Booleans are stored as 1 or 0 in INTEGER columns, and readEntity turns any nonzero value
        // back into true.
        stmt.bindLong(5, entity.getAllowApply() ? 1l: 0l);
        stmt.bindLong(6, entity.getAudit() ? 1l: 0l);
        stmt.bindLong(7, entity.getSNO());
    }

    @Override
	protected void attachEntity(GroupType entity) {
		super.attachEntity(entity);
		// Calls the base class hook first, then gives the entity this DAO's session, which is null
		// if the one-argument constructor built the DAO.
		entity.__setDaoSession(daoSession);
	}
    
    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public GroupType readEntity(Cursor cursor, int offset) {
        // Builds a new entity from the columns offset through offset + 6; with offset 3 the key
        // comes from cursor column 3 and SNO from column 9. NULL text columns become null strings.
        GroupType entity = new GroupType( //
            cursor.getLong(offset + 0), // GTypeID
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // name
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // tips
            cursor.getShort(offset + 3), // level
            cursor.getShort(offset + 4) != 0, // allowApply
            cursor.getShort(offset + 5) != 0, // audit
            cursor.getShort(offset + 6) // SNO
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, GroupType entity, int offset) {
        entity.setGTypeID(cursor.getLong(offset + 0));
        entity.setName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setTips(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setLevel(cursor.getShort(offset + 3));
        entity.setAllowApply(cursor.getShort(offset + 4) != 0);
        entity.setAudit(cursor.getShort(offset + 5) != 0);
        entity.setSNO(cursor.getShort(offset + 6));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(GroupType entity, long rowId) {
        // Copies the SQLite row id into the key field. GTYPE_ID is declared INTEGER PRIMARY KEY,
        // which SQLite treats as the row id, so the two values are the same.
        entity.setGTypeID(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(GroupType entity) {
        // A null entity yields a null key; otherwise the primitive id is boxed into a Long.
        if(entity != null) {
            return entity.getGTypeID();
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
