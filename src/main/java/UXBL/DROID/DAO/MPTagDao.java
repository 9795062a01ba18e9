/*
 * Maps MPTag objects to rows of the two-column MPTAG table, and greenDAO calls these hooks when
 * saving and loading. The Properties ordinals fix the column order: ordinal n is bound at
 * statement index n+1 and read at cursor position offset+n. The tag ID is both the primary key and
 * the SQLite rowid. Because it is a primitive long, it is always supplied by the entity rather
 * than generated.
 */
package UXBL.DROID.DAO;

import UXBL.DROID.MODEL.RELATION.MPTag;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table MPTAG.
*/
public class MPTagDao extends AbstractDao<MPTag, Long> {

    public static final String TABLENAME = "MPTAG";

    /**
     * Properties of entity MPTag.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Ordinal 0 and the primary-key flag make TAG_ID the column that readKey and getKey work
         * with.
         */
        public final static Property TagID = new Property(0, long.class, "TagID", true, "TAG_ID");
        public final static Property Name = new Property(1, String.class, "Name", false, "NAME");
    };

    public MPTagDao(DaoConfig config) {
        super(config);
    }

    public MPTagDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "'MPTAG' (" + //
                "'TAG_ID' INTEGER PRIMARY KEY NOT NULL ," + // 0: TagID
                "'NAME' TEXT);"); // 1: Name
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'MPTAG'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, MPTag entity) {
        // The statement is reused, so it must be cleared first: a null Name skips its bind, and
        // without the clear the previous entity's name would be written instead of NULL.
        stmt.clearBindings();
        stmt.bindLong(1, entity.getTagID());
 
        String Name = entity.getName();
        if (Name != null) {
            stmt.bindString(2, Name);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // There is no null check because TAG_ID is declared NOT NULL.
        return cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public MPTag readEntity(Cursor cursor, int offset) {
        MPTag entity = new MPTag( //
            cursor.getLong(offset + 0), // TagID
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1) // Name
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, MPTag entity, int offset) {
        entity.setTagID(cursor.getLong(offset + 0));
        entity.setName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(MPTag entity, long rowId) {
        // Writes the rowid returned by the insert back into the entity; with an INTEGER PRIMARY
        // KEY column it equals the TagID that was bound.
        entity.setTagID(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(MPTag entity) {
        // A null entity yields a null key instead of throwing.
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
