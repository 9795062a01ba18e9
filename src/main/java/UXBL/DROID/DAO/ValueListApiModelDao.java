/*
 * Maps ValueListApiModel rows to the VALUE_LIST_API_MODEL table for greenDAO's AbstractDao. Unlike
 * the other DAOs here, its key is a nullable Long in an '_id' column that is not declared NOT
 * NULL. An entity with no id can therefore be inserted, SQLite picks the row id, and
 * updateKeyAfterInsert stores it back on the entity. TYPE_ID, NAME and VAL follow the key at bind
 * indexes 2 to 4.
 */
package UXBL.DROID.DAO;

import UXBL.DROID.MODEL.OTHER.ValueListApiModel;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table VALUE_LIST_API_MODEL.
*/
public class ValueListApiModelDao extends AbstractDao<ValueListApiModel, Long> {

    public static final String TABLENAME = "VALUE_LIST_API_MODEL";

    /**
     * Properties of entity ValueListApiModel.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * A boxed Long key, so null means no id yet rather than 0.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property TypeID = new Property(1, int.class, "TypeID", false, "TYPE_ID");
        public final static Property Name = new Property(2, String.class, "Name", false, "NAME");
        public final static Property Val = new Property(3, int.class, "Val", false, "VAL");
    };

    public ValueListApiModelDao(DaoConfig config) {
        super(config);
    }

    public ValueListApiModelDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // INTEGER PRIMARY KEY without NOT NULL means that inserting NULL into _id makes SQLite
        // assign the next row id.
        db.execSQL("CREATE TABLE " + constraint + "'VALUE_LIST_API_MODEL' (" + //
                "'_id' INTEGER PRIMARY KEY ," + // 0: id
                "'TYPE_ID' INTEGER NOT NULL ," + // 1: TypeID
                "'NAME' TEXT," + // 2: Name
                "'VAL' INTEGER NOT NULL );"); // 3: Val
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'VALUE_LIST_API_MODEL'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, ValueListApiModel entity) {
        stmt.clearBindings();
 
        // Left unbound when null so that SQLite chooses the key; when it is set, e.g. 42, the row
        // is written with _id 42.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getTypeID());
 
        String Name = entity.getName();
        if (Name != null) {
            stmt.bindString(3, Name);
        }
        stmt.bindLong(4, entity.getVal());
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Returns null for a NULL key column rather than 0, which matches the boxed key type.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public ValueListApiModel readEntity(Cursor cursor, int offset) {
        ValueListApiModel entity = new ValueListApiModel( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getInt(offset + 1), // TypeID
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // Name
            cursor.getInt(offset + 3) // Val
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, ValueListApiModel entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setTypeID(cursor.getInt(offset + 1));
        entity.setName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setVal(cursor.getInt(offset + 3));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(ValueListApiModel entity, long rowId) {
        // Fills in the id that SQLite assigned, so an entity inserted with a null id has one
        // afterwards; a row id of 7 makes getId() return 7.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(ValueListApiModel entity) {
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
