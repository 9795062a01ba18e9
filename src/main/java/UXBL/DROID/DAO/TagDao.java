/*
 * Maps Tag objects to the TAG table, whose rows hold a tag ID, an optional name and a required SNO
 * number. greenDAO uses bindValues for insert and update statements and readEntity and readKey to
 * rebuild objects from cursors. It uses updateKeyAfterInsert to store the rowid. TAG_ID is both
 * the primary key and the rowid, and because it is a primitive long the entity always supplies it.
 */
package UXBL.DROID.DAO;

import UXBL.DROID.MODEL.INFO.Tag;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table TAG.
*/
public class TagDao extends AbstractDao<Tag, Long> {

    public static final String TABLENAME = "TAG";

    /**
     * Properties of entity Tag.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Ordinal 0 with the primary-key flag; readKey reads this column at offset+0.
         */
        public final static Property TagID = new Property(0, long.class, "TagID", true, "TAG_ID");
        public final static Property Name = new Property(1, String.class, "Name", false, "NAME");
        /**
         * SNO is a primitive int, so its column is NOT NULL and it is always bound.
         */
        public final static Property SNO = new Property(2, int.class, "SNO", false, "SNO");
    };

    public TagDao(DaoConfig config) {
        super(config);
    }

    public TagDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "'TAG' (" + //
                "'TAG_ID' INTEGER PRIMARY KEY NOT NULL ," + // 0: TagID
                "'NAME' TEXT," + // 1: Name
                "'SNO' INTEGER NOT NULL );"); // 2: SNO
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'TAG'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, Tag entity) {
        // Clearing first makes a null Name end up as NULL instead of the name bound for the
        // previous entity.
        stmt.clearBindings();
        stmt.bindLong(1, entity.getTagID());
 
        String Name = entity.getName();
        if (Name != null) {
            stmt.bindString(2, Name);
        }
        // SNO sits at index 3, after the optional Name; the index comes from the column position,
        // not from which fields were bound.
        stmt.bindLong(3, entity.getSNO());
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // There is no null check because TAG_ID is NOT NULL.
        return cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public Tag readEntity(Cursor cursor, int offset) {
        Tag entity = new Tag( //
            cursor.getLong(offset + 0), // TagID
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // Name
            cursor.getInt(offset + 2) // SNO
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, Tag entity, int offset) {
        // Overwrites all three fields of the given object from the row at offset.
        entity.setTagID(cursor.getLong(offset + 0));
        entity.setName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setSNO(cursor.getInt(offset + 2));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(Tag entity, long rowId) {
        // For an INTEGER PRIMARY KEY, the returned rowid equals the TagID that was bound.
        entity.setTagID(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(Tag entity) {
        if(entity != null) {
            return entity.getTagID();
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
