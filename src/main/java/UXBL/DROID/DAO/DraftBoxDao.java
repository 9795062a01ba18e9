/*
 * Maps DraftBox objects to rows of the DRAFT_BOX table for greenDAO's AbstractDao, which calls the
 * conversions defined here. bindValues handles writes by filling ten statement parameters in
 * column order. readKey and the two readEntity methods handle reads by taking the same ten columns
 * from a cursor, starting at an offset. After an insert, updateKeyAfterInsert hands the new row id
 * back to the object. The column order in createTable, the Properties ordinals, the bind indexes
 * and the cursor offsets must all agree.
 */
package UXBL.DROID.DAO;

import UXBL.DROID.MODEL.OTHER.DraftBox;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table DRAFT_BOX.
*/
public class DraftBoxDao extends AbstractDao<DraftBox, Long> {

    /**
     * Must match the table name that createTable and dropTable spell out again as a literal.
     */
    public static final String TABLENAME = "DRAFT_BOX";

    /**
     * Properties of entity DraftBox.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Ordinal 0 and the only primary key. The boxed Long type lets an unsaved object carry
         * null so the database assigns the id.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property UUID = new Property(1, String.class, "UUID", false, "UUID");
        public final static Property TypeID = new Property(2, int.class, "TypeID", false, "TYPE_ID");
        public final static Property TypeKey = new Property(3, String.class, "TypeKey", false, "TYPE_KEY");
        public final static Property Name = new Property(4, String.class, "Name", false, "NAME");
        public final static Property Tag = new Property(5, String.class, "Tag", false, "TAG");
        public final static Property Desc = new Property(6, String.class, "Desc", false, "DESC");
        public final static Property Value = new Property(7, String.class, "Value", false, "VALUE");
        public final static Property CreateDate = new Property(8, java.util.Date.class, "CreateDate", false, "CREATE_DATE");
        public final static Property Status = new Property(9, int.class, "Status", false, "STATUS");
    };

    public DraftBoxDao(DaoConfig config) {
        super(config);
    }

    public DraftBoxDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With true the statement becomes CREATE TABLE IF NOT EXISTS, so calling it again on an
        // existing table does nothing instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "'DRAFT_BOX' (" + //
                "'_id' INTEGER PRIMARY KEY ," + // 0: id
                "'UUID' TEXT," + // 1: UUID
                "'TYPE_ID' INTEGER NOT NULL ," + // 2: TypeID
                "'TYPE_KEY' TEXT," + // 3: TypeKey
                "'NAME' TEXT," + // 4: Name
                "'TAG' TEXT," + // 5: Tag
                "'DESC' TEXT," + // 6: Desc
                "'VALUE' TEXT," + // 7: Value
                "'CREATE_DATE' INTEGER," + // 8: CreateDate
                "'STATUS' INTEGER NOT NULL );"); // 9: Status
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'DRAFT_BOX'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, DraftBox entity) {
        // Statements are reused, so the previous entity's values are cleared first. Every
        // parameter skipped below for a null field then stays NULL.
        stmt.clearBindings();
 
        Long id = entity.getId();
        // A null id leaves parameter 1 NULL. Since _id is an INTEGER PRIMARY KEY, SQLite then
        // picks the row id itself.
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String UUID = entity.getUUID();
        if (UUID != null) {
            stmt.bindString(2, UUID);
        }
        // TYPE_ID and STATUS are NOT NULL columns backed by primitive ints, so they are always
        // bound with no null check.
        stmt.bindLong(3, entity.getTypeID());
 
        String TypeKey = entity.getTypeKey();
        if (TypeKey != null) {
            stmt.bindString(4, TypeKey);
        }
 
        String Name = entity.getName();
        if (Name != null) {
            stmt.bindString(5, Name);
        }
 
        String Tag = entity.getTag();
        if (Tag != null) {
            stmt.bindString(6, Tag);
        }
 
        String Desc = entity.getDesc();
        if (Desc != null) {
            stmt.bindString(7, Desc);
        }
 
        String Value = entity.getValue();
        if (Value != null) {
            stmt.bindString(8, Value);
        }
 
        java.util.Date CreateDate = entity.getCreateDate();
        if (CreateDate != null) {
            // Stores the Date as its millisecond count, e.g. a date 1500 ms after the epoch
            // becomes 1500. readEntity rebuilds it with new Date(long).
            stmt.bindLong(9, CreateDate.getTime());
        }
        stmt.bindLong(10, entity.getStatus());
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Returns null for a NULL _id column instead of reading it as a number.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public DraftBox readEntity(Cursor cursor, int offset) {
        // Reads ten columns starting at offset. With offset 0 the id is column 0 and Status is
        // column 9; with offset 4 they are columns 4 and 13. Nullable columns are checked with
        // isNull first, while TypeID and Status rely on their NOT NULL columns.
        DraftBox entity = new DraftBox( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // UUID
            cursor.getInt(offset + 2), // TypeID
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // TypeKey
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // Name
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // Tag
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // Desc
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // Value
            cursor.isNull(offset + 8) ? null : new java.util.Date(cursor.getLong(offset + 8)), // CreateDate
            cursor.getInt(offset + 9) // Status
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, DraftBox entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setUUID(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setTypeID(cursor.getInt(offset + 2));
        entity.setTypeKey(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setName(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setTag(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setDesc(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setValue(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setCreateDate(cursor.isNull(offset + 8) ? null : new java.util.Date(cursor.getLong(offset + 8)));
        entity.setStatus(cursor.getInt(offset + 9));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(DraftBox entity, long rowId) {
        // Called by the base class after an insert with the row id SQLite reports. It is written
        // into the object and returned as the key.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(DraftBox entity) {
        // A null entity yields a null key rather than an exception. An unsaved DraftBox also
        // yields null because its id is boxed.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */    
    @Override    
    protected boolean isEntityUpdateable() {
        // True tells the base class that existing instances may be refilled in place, as the
        // three-argument readEntity and updateKeyAfterInsert do through setters.
        return true;
    }
    
}
