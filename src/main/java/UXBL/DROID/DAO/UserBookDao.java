/*
 * Maps UserBook objects to and from USER_BOOK rows for the greenDAO base class. The key lives in a
 * column named _id and is a nullable Long, so entities saved without an id get one from SQLite,
 * and updateKeyAfterInsert writes it back. No DaoSession is stored here: the second constructor
 * hands it only to the base class, and entities are not given it.
 */
package UXBL.DROID.DAO;

import UXBL.DROID.MODEL.RELATION.UserBook;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table USER_BOOK.
*/
public class UserBookDao extends AbstractDao<UserBook, Long> {

    public static final String TABLENAME = "USER_BOOK";

    /**
     * Properties of entity UserBook.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Field id maps to column _id at position 0; the other four follow in the order used by
         * createTable, bindValues and readEntity.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Name = new Property(1, String.class, "Name", false, "NAME");
        public final static Property Tel = new Property(2, String.class, "Tel", false, "TEL");
        public final static Property UID = new Property(3, long.class, "UID", false, "UID");
        public final static Property ST = new Property(4, int.class, "ST", false, "ST");
    };

    public UserBookDao(DaoConfig config) {
        super(config);
    }

    public UserBookDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Only UID and ST are NOT NULL, matching their primitive fields; NAME and TEL may hold
        // NULL.
        db.execSQL("CREATE TABLE " + constraint + "'USER_BOOK' (" + //
                "'_id' INTEGER PRIMARY KEY ," + // 0: id
                "'NAME' TEXT," + // 1: Name
                "'TEL' TEXT," + // 2: Tel
                "'UID' INTEGER NOT NULL ," + // 3: UID
                "'ST' INTEGER NOT NULL );"); // 4: ST
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'USER_BOOK'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, UserBook entity) {
        stmt.clearBindings();
 
        // A null id leaves parameter 1 unbound, so SQLite assigns the key; a set id is inserted as
        // is.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String Name = entity.getName();
        if (Name != null) {
            stmt.bindString(2, Name);
        }
 
        String Tel = entity.getTel();
        if (Tel != null) {
            stmt.bindString(3, Tel);
        }
        stmt.bindLong(4, entity.getUID());
        // ST is an int stored in a NOT NULL column at parameter 5, its ordinal 4 plus one.
        stmt.bindLong(5, entity.getST());
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // _id may be NULL in principle, so the null check returns null instead of a number.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public UserBook readEntity(Cursor cursor, int offset) {
        // With offset 0, Name and Tel come from columns 1 and 2, UID from 3 and ST from 4; NULL
        // text becomes null.
        UserBook entity = new UserBook( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // Name
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // Tel
            cursor.getLong(offset + 3), // UID
            cursor.getInt(offset + 4) // ST
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, UserBook entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setTel(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setUID(cursor.getLong(offset + 3));
        entity.setST(cursor.getInt(offset + 4));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(UserBook entity, long rowId) {
        // Puts the row id SQLite assigned into id, so the caller's object matches the stored row.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(UserBook entity) {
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
