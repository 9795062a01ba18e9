/*
 * Stores StringTable entries, each an integer TYPE with an optional text VAL, in STRING_TABLE
 * under a generated _id. greenDAO calls bindValues to fill insert and update statements and
 * readEntity or readKey to turn result rows back into objects. It then calls updateKeyAfterInsert
 * to copy the new rowid into the entity. Because the id is a nullable Long, a new entry can be
 * saved with no id and SQLite assigns one.
 */
package UXBL.DROID.DAO;

import UXBL.DROID.MODEL.OTHER.StringTable;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table STRING_TABLE.
*/
public class StringTableDao extends AbstractDao<StringTable, Long> {

    public static final String TABLENAME = "STRING_TABLE";

    /**
     * Properties of entity StringTable.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        /**
         * Ordinal 1 means TYPE is bound at index 2 and read at offset+1.
         */
        public final static Property Type = new Property(1, int.class, "Type", false, "TYPE");
        public final static Property Val = new Property(2, String.class, "Val", false, "VAL");
    };

    public StringTableDao(DaoConfig config) {
        super(config);
    }

    public StringTableDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // TYPE is NOT NULL because it maps to a primitive int, while VAL may be NULL.
        db.execSQL("CREATE TABLE " + constraint + "'STRING_TABLE' (" + //
                "'_id' INTEGER PRIMARY KEY ," + // 0: id
                "'TYPE' INTEGER NOT NULL ," + // 1: Type
                "'VAL' TEXT);"); // 2: Val
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'STRING_TABLE'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, StringTable entity) {
        // Reset before binding so that a null id or Val leaves NULL at its index, not the previous
        // entity's value.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // Always bound, so an unset Type is stored as 0.
        stmt.bindLong(2, entity.getType());
 
        String Val = entity.getVal();
        if (Val != null) {
            stmt.bindString(3, Val);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // A NULL _id is returned as a null key instead of being read as a number.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public StringTable readEntity(Cursor cursor, int offset) {
        // The constructor call is positional, so the order id, Type, Val must match the column
        // order.
        StringTable entity = new StringTable( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getInt(offset + 1), // Type
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2) // Val
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, StringTable entity, int offset) {
        // Overwrites every field of the given object, including setting id to null when the row
        // has none.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setType(cursor.getInt(offset + 1));
        entity.setVal(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(StringTable entity, long rowId) {
        // After an insert with a null id, this gives the entity its generated key, for example 1
        // for the first row of an empty table.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(StringTable entity) {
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
