/*
 * Maps MemberType rows of MEMBER_TYPE, which pair a GTYPE_ID and an MTYPE_ID with an optional name
 * under a generated _id key. greenDAO drives the flow: bindValues fills insert and update
 * statements, readEntity and readKey turn cursor rows back into objects, and updateKeyAfterInsert
 * stores the new rowid. The key here is a nullable Long, unlike in the tag tables. That means a
 * new entity can be saved without an id and SQLite picks one.
 */
package UXBL.DROID.DAO;

import UXBL.DROID.MODEL.RELATION.MemberType;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table MEMBER_TYPE.
*/
public class MemberTypeDao extends AbstractDao<MemberType, Long> {

    public static final String TABLENAME = "MEMBER_TYPE";

    /**
     * Properties of entity MemberType.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Ordinal 0 here matches column 0 in createTable and statement index 1 in bindValues, so
         * all three must change together.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property GTypeID = new Property(1, long.class, "GTypeID", false, "GTYPE_ID");
        public final static Property MTypeID = new Property(2, long.class, "MTypeID", false, "MTYPE_ID");
        public final static Property Name = new Property(3, String.class, "Name", false, "NAME");
    };

    public MemberTypeDao(DaoConfig config) {
        super(config);
    }

    public MemberTypeDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // The _id column has no NOT NULL, so an insert that binds nothing there gets a rowid
        // assigned by SQLite.
        db.execSQL("CREATE TABLE " + constraint + "'MEMBER_TYPE' (" + //
                "'_id' INTEGER PRIMARY KEY ," + // 0: id
                "'GTYPE_ID' INTEGER NOT NULL ," + // 1: GTypeID
                "'MTYPE_ID' INTEGER NOT NULL ," + // 2: MTypeID
                "'NAME' TEXT);"); // 3: Name
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'MEMBER_TYPE'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, MemberType entity) {
        // Cleared so that indexes skipped below, for a null id or Name, go in as NULL rather than
        // keeping the previous entity's values.
        stmt.clearBindings();
 
        Long id = entity.getId();
        // Leaving index 1 unbound for a null id is what lets SQLite generate the key on insert.
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getGTypeID());
        stmt.bindLong(3, entity.getMTypeID());
 
        String Name = entity.getName();
        if (Name != null) {
            stmt.bindString(4, Name);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Checked first so that a NULL _id in the row maps to a null key.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public MemberType readEntity(Cursor cursor, int offset) {
        MemberType entity = new MemberType( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getLong(offset + 1), // GTypeID
            cursor.getLong(offset + 2), // MTypeID
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3) // Name
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, MemberType entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setGTypeID(cursor.getLong(offset + 1));
        entity.setMTypeID(cursor.getLong(offset + 2));
        entity.setName(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(MemberType entity, long rowId) {
        // For a row inserted with a null id, this is where the entity learns its generated key;
        // the first insert into an empty table, for example, gets rowid 1.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(MemberType entity) {
        // Returns null for a null entity; an unsaved entity may also return a null id.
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
