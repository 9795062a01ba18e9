/*
 * Maps UserAddress objects to and from rows of the USER_ADDRESS SQLite table for the greenDAO base
 * class, which calls these overrides when it inserts, loads and updates entities. The eight
 * columns keep one fixed order across Properties, the CREATE TABLE text, bindValues and both
 * readEntity methods, so adding or moving a column means changing all of them together. The key
 * AddrID is a primitive long, so it is always bound on insert and never left for SQLite to assign.
 */
package UXBL.DROID.DAO;

import UXBL.DROID.MODEL.RELATION.UserAddress;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table USER_ADDRESS.
*/
public class UserAddressDao extends AbstractDao<UserAddress, Long> {

    /**
     * Same name as the literal inside createTable and dropTable, which do not use this constant,
     * so renaming the table means changing all three.
     */
    public static final String TABLENAME = "USER_ADDRESS";

    /**
     * Properties of entity UserAddress.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * The first argument, 0 to 7, is the column position: bindValues binds at ordinal plus one
         * and readEntity reads at offset plus ordinal; true marks AddrID as the primary key.
         */
        public final static Property AddrID = new Property(0, long.class, "AddrID", true, "ADDR_ID");
        public final static Property UID = new Property(1, long.class, "UID", false, "UID");
        public final static Property Name = new Property(2, String.class, "Name", false, "NAME");
        public final static Property Tel = new Property(3, String.class, "Tel", false, "TEL");
        public final static Property Addr = new Property(4, String.class, "Addr", false, "ADDR");
        public final static Property PostCode = new Property(5, String.class, "PostCode", false, "POST_CODE");
        public final static Property RID = new Property(6, long.class, "RID", false, "RID");
        public final static Property RName = new Property(7, String.class, "RName", false, "RNAME");
    };

    public UserAddressDao(DaoConfig config) {
        super(config);
    }

    public UserAddressDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true the statement does nothing if the table is already there; with
        // false, creating an existing table makes execSQL throw.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // ADDR_ID is an INTEGER PRIMARY KEY, so SQLite uses it as the row id; NOT NULL on UID and
        // RID matches their primitive long fields, while the TEXT columns accept NULL.
        db.execSQL("CREATE TABLE " + constraint + "'USER_ADDRESS' (" + //
                "'ADDR_ID' INTEGER PRIMARY KEY NOT NULL ," + // 0: AddrID
                "'UID' INTEGER NOT NULL ," + // 1: UID
                "'NAME' TEXT," + // 2: Name
                "'TEL' TEXT," + // 3: Tel
                "'ADDR' TEXT," + // 4: Addr
                "'POST_CODE' TEXT," + // 5: PostCode
                "'RID' INTEGER NOT NULL ," + // 6: RID
                "'RNAME' TEXT);"); // 7: RName
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'USER_ADDRESS'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, UserAddress entity) {
        // The statement is reused for every entity, so old bindings are cleared first; a null
        // string below then stays unbound and is stored as NULL instead of keeping the previous
        // entity's value.
        stmt.clearBindings();
        // Parameter positions start at 1, so each field binds at its ordinal plus one, e.g.
        // PostCode, ordinal 5, binds at 6.
        stmt.bindLong(1, entity.getAddrID());
        stmt.bindLong(2, entity.getUID());
 
        String Name = entity.getName();
        if (Name != null) {
            stmt.bindString(3, Name);
        }
 
        String Tel = entity.getTel();
        if (Tel != null) {
            stmt.bindString(4, Tel);
        }
 
        String Addr = entity.getAddr();
        if (Addr != null) {
            stmt.bindString(5, Addr);
        }
 
        String PostCode = entity.getPostCode();
        if (PostCode != null) {
            stmt.bindString(6, PostCode);
        }
        stmt.bindLong(7, entity.getRID());
 
        String RName = entity.getRName();
        if (RName != null) {
            stmt.bindString(8, RName);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns begin in the cursor, which lets a wider joined row
        // be read; ADDR_ID is NOT NULL, so there is no null check.
        return cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public UserAddress readEntity(Cursor cursor, int offset) {
        // Text columns are checked with isNull so an SQL NULL becomes a Java null; with offset 3,
        // Name comes from column 5 and RName from column 10.
        UserAddress entity = new UserAddress( //
            cursor.getLong(offset + 0), // AddrID
            cursor.getLong(offset + 1), // UID
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // Name
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // Tel
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // Addr
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // PostCode
            cursor.getLong(offset + 6), // RID
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7) // RName
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, UserAddress entity, int offset) {
        entity.setAddrID(cursor.getLong(offset + 0));
        entity.setUID(cursor.getLong(offset + 1));
        entity.setName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setTel(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setAddr(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setPostCode(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setRID(cursor.getLong(offset + 6));
        entity.setRName(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(UserAddress entity, long rowId) {
        // Copies the row id from the insert into AddrID; since ADDR_ID is the row id, this equals
        // the value bindValues bound.
        entity.setAddrID(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(UserAddress entity) {
        if(entity != null) {
            return entity.getAddrID();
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
