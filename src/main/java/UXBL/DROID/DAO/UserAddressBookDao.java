/*
 * Maps UserAddressBook entities to the table USER_ADDRESS_BOOK, keyed by the long BOOK_ID, through
 * greenDAO's AbstractDao. createTable and dropTable manage the schema. bindValues writes the ten
 * fields as statement parameters for inserts and updates, and readKey and both readEntity forms
 * rebuild entities from cursor rows. Every part depends on the same column order: Property
 * ordinal, CREATE TABLE position, bind index (ordinal plus one) and cursor position (offset plus
 * ordinal). Changing a column means updating all of them together.
 */
package UXBL.DROID.DAO;

import UXBL.DROID.MODEL.RELATION.UserAddressBook;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

public class UserAddressBookDao extends AbstractDao<UserAddressBook, Long> {

    public static final String TABLENAME = "USER_ADDRESS_BOOK";

    /**
     * Properties of entity UserAddressBook.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * BookID is the only key property, and its ordinal 0 is where readKey reads.
         */
        public final static Property BookID = new Property(0, long.class, "bookID", true, "BOOK_ID");
        public final static Property DevSN = new Property(1, String.class, "devSN", false, "DEV_SN");
        public final static Property Tel = new Property(2, String.class, "tel", false, "TEL");
        public final static Property CName = new Property(3, String.class, "CName", false, "CNAME");
        public final static Property FormatTel = new Property(4, String.class, "formatTel", false, "FORMAT_TEL");
        public final static Property UID = new Property(5, long.class, "UID", false, "UID");
        public final static Property Name = new Property(6, String.class, "name", false, "NAME");
        public final static Property Pic = new Property(7, String.class, "pic", false, "PIC");
        public final static Property PY = new Property(8, String.class, "PY", false, "PY");
        /**
         * Friend is a boolean kept in an INTEGER NOT NULL column as 1 or 0.
         */
        public final static Property Friend = new Property(9, boolean.class, "friend", false, "FRIEND");
    }

    /**
     * Session from the two-argument constructor, handed to each attached entity; null when the
     * one-argument constructor is used.
     */
    private DaoSession daoSession;


    public UserAddressBookDao(DaoConfig config) {
        super(config);
    }
    
    public UserAddressBookDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists false, execSQL throws an SQLException if the table already exists.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Seven of the ten columns are nullable TEXT for the String fields; BOOK_ID, UID and
        // FRIEND are INTEGER NOT NULL. BOOK_ID as INTEGER PRIMARY KEY is the rowid alias that
        // updateKeyAfterInsert relies on.
        db.execSQL("CREATE TABLE " + constraint + "'USER_ADDRESS_BOOK' (" +
                "'BOOK_ID' INTEGER PRIMARY KEY NOT NULL ," + // 0: bookID
                "'DEV_SN' TEXT," + // 1: devSN
                "'TEL' TEXT," + // 2: tel
                "'CNAME' TEXT," + // 3: CName
                "'FORMAT_TEL' TEXT," + // 4: formatTel
                "'UID' INTEGER NOT NULL ," + // 5: UID
                "'NAME' TEXT," + // 6: name
                "'PIC' TEXT," + // 7: pic
                "'PY' TEXT," + // 8: PY
                "'FRIEND' INTEGER NOT NULL );"); // 9: friend
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // With ifExists false, execSQL throws if the table is missing.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'USER_ADDRESS_BOOK'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, UserAddressBook entity) {
        // Clears earlier bindings first, so each String field skipped below for being null leaves
        // its parameter NULL.
        stmt.clearBindings();
 
        // The key is always bound from the entity, so the inserted row's rowid is the entity's
        // BookID.
        stmt.bindLong(1, entity.getBookID());
 
        String devSN = entity.getDevSN();
        if (devSN != null) {
            stmt.bindString(2, devSN);
        }
 
        String tel = entity.getTel();
        if (tel != null) {
            stmt.bindString(3, tel);
        }
 
        String CName = entity.getCName();
        if (CName != null) {
            stmt.bindString(4, CName);
        }
 
        String formatTel = entity.getFormatTel();
        if (formatTel != null) {
            stmt.bindString(5, formatTel);
        }
        // UID is a primitive and is always bound, at parameter 6 for ordinal 5.
        stmt.bindLong(6, entity.getUID());
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(7, name);
        }
 
        String pic = entity.getPic();
        if (pic != null) {
            stmt.bindString(8, pic);
        }
 
        String PY = entity.getPY();
        if (PY != null) {
            stmt.bindString(9, PY);
        }
        // Friend is bound as 1 or 0 at parameter 10, the last column; readEntity treats any
        // nonzero value as true.
        stmt.bindLong(10, entity.getFriend() ? 1L: 0L);
    }

    @Override
    protected void attachEntity(UserAddressBook entity) {
        super.attachEntity(entity);
        // After the base attachment, the entity receives this DAO's session, which is null if the
        // one-argument constructor was used.
        entity.__setDaoSession(daoSession);
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // BOOK_ID is the entity's first column, so it is read at offset itself.
        return cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public UserAddressBook readEntity(Cursor cursor, int offset) {
        // Reads columns offset through offset + 9 into a new entity; with offset 2, for example,
        // UID is read at position 7. Each String column is checked with isNull so that NULL gives
        // a null field.
        UserAddressBook entity = new UserAddressBook(
            cursor.getLong(offset + 0), // bookID
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // devSN
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // tel
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // CName
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // formatTel
            cursor.getLong(offset + 5), // UID
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // name
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // pic
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // PY
            cursor.getShort(offset + 9) != 0 // friend
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, UserAddressBook entity, int offset) {
        // Overwrites an existing entity from the same columns, in the same order as the
        // constructor form above; the two forms must stay alike.
        entity.setBookID(cursor.getLong(offset + 0));
        entity.setDevSN(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setTel(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setCName(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setFormatTel(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setUID(cursor.getLong(offset + 5));
        entity.setName(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setPic(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setPY(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        // Any nonzero FRIEND value reads as true; only 0 reads as false.
        entity.setFriend(cursor.getShort(offset + 9) != 0);
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(UserAddressBook entity, long rowId) {
        // Writes the rowid back as BookID. Because bindValues always binds the key, inserting an
        // entity with BookID 7 returns 7.
        entity.setBookID(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(UserAddressBook entity) {
        // Returns null only when the entity itself is null; otherwise BookID is boxed and never
        // null.
        if(entity != null) {
            return entity.getBookID();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        // Constant answer to AbstractDao that UserAddressBook entities are updateable.
        return true;
    }

}
