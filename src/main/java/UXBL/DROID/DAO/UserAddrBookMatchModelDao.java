/*
 * Maps UserAddrBookMatchModel entities to the table USER_ADDR_BOOK_MATCH_MODEL, keyed by the long
 * MCH_ID, through greenDAO's AbstractDao. Static methods create and drop the table. bindValues
 * writes an entity's eight fields as statement parameters, and readKey and the two readEntity
 * methods rebuild or refresh entities from cursor rows. The Properties ordinals, the CREATE TABLE
 * column order, the bind indexes (ordinal plus one) and the cursor positions (offset plus ordinal)
 * must change together when a column is added or moved.
 */
package UXBL.DROID.DAO;

import UXBL.DROID.MODEL.RELATION.UserAddrBookMatchModel;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

public class UserAddrBookMatchModelDao extends AbstractDao<UserAddrBookMatchModel, Long> {

    public static final String TABLENAME = "USER_ADDR_BOOK_MATCH_MODEL";

    /**
     * Properties of entity UserAddrBookMatchModel.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * MchID is the only property flagged as the key; its ordinal 0 is the cursor position
         * readKey uses.
         */
        public final static Property MchID = new Property(0, long.class, "MchID", true, "MCH_ID");
        public final static Property Tel = new Property(1, String.class, "Tel", false, "TEL");
        public final static Property FUID = new Property(2, long.class, "FUID", false, "FUID");
        public final static Property Name = new Property(3, String.class, "Name", false, "NAME");
        public final static Property Pic = new Property(4, String.class, "Pic", false, "PIC");
        public final static Property Act = new Property(5, int.class, "Act", false, "ACT");
        /**
         * DESC is an SQL keyword, so this column can be declared only because createTable quotes
         * every identifier.
         */
        public final static Property Desc = new Property(6, String.class, "Desc", false, "DESC");
        public final static Property Status = new Property(7, int.class, "status", false, "STATUS");
    }

    /**
     * Session from the two-argument constructor, passed to each attached entity; null when the
     * one-argument constructor is used.
     */
    private DaoSession daoSession;


    public UserAddrBookMatchModelDao(DaoConfig config) {
        super(config);
    }
    
    public UserAddrBookMatchModelDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Quoting every identifier is what lets the keyword-named DESC column be declared. MCH_ID
        // as INTEGER PRIMARY KEY aliases the rowid, String fields are nullable TEXT, and the rest
        // are INTEGER NOT NULL.
        db.execSQL("CREATE TABLE " + constraint + "'USER_ADDR_BOOK_MATCH_MODEL' (" +
                "'MCH_ID' INTEGER PRIMARY KEY NOT NULL ," + // 0: MchID
                "'TEL' TEXT," + // 1: Tel
                "'FUID' INTEGER NOT NULL ," + // 2: FUID
                "'NAME' TEXT," + // 3: Name
                "'PIC' TEXT," + // 4: Pic
                "'ACT' INTEGER NOT NULL ," + // 5: Act
                "'DESC' TEXT," + // 6: Desc
                "'STATUS' INTEGER NOT NULL );"); // 7: status
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'USER_ADDR_BOOK_MATCH_MODEL'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, UserAddrBookMatchModel entity) {
        // Clears earlier bindings so that a null Tel, Name, Pic or Desc leaves its parameter NULL
        // instead of an earlier value.
        stmt.clearBindings();
 
        // MchID is always bound to parameter 1, so an inserted row's rowid equals the entity's
        // MchID.
        stmt.bindLong(1, entity.getMchID());
 
        String Tel = entity.getTel();
        if (Tel != null) {
            stmt.bindString(2, Tel);
        }
        stmt.bindLong(3, entity.getFUID());
 
        String Name = entity.getName();
        if (Name != null) {
            stmt.bindString(4, Name);
        }
 
        String Pic = entity.getPic();
        if (Pic != null) {
            stmt.bindString(5, Pic);
        }
        stmt.bindLong(6, entity.getAct());
 
        String Desc = entity.getDesc();
        if (Desc != null) {
            stmt.bindString(7, Desc);
        }
        // Status has ordinal 7 and therefore goes to parameter 8, the last column.
        stmt.bindLong(8, entity.getStatus());
    }

    @Override
    protected void attachEntity(UserAddrBookMatchModel entity) {
        super.attachEntity(entity);
        // Gives the entity the same DaoSession this DAO holds, after the base attachment.
        entity.__setDaoSession(daoSession);
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public UserAddrBookMatchModel readEntity(Cursor cursor, int offset) {
        // Reads columns offset through offset + 7 into a new entity; with offset 0, Desc is read
        // at position 6. String columns are checked with isNull so that NULL becomes null.
        UserAddrBookMatchModel entity = new UserAddrBookMatchModel(
            cursor.getLong(offset + 0), // MchID
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // Tel
            cursor.getLong(offset + 2), // FUID
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // Name
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // Pic
            cursor.getInt(offset + 5), // Act
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // Desc
            cursor.getInt(offset + 7) // status
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, UserAddrBookMatchModel entity, int offset) {
        // Refreshes an existing entity from the same columns, in the same order as the constructor
        // form above; the two must be kept alike.
        entity.setMchID(cursor.getLong(offset + 0));
        entity.setTel(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setFUID(cursor.getLong(offset + 2));
        entity.setName(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setPic(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setAct(cursor.getInt(offset + 5));
        entity.setDesc(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setStatus(cursor.getInt(offset + 7));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(UserAddrBookMatchModel entity, long rowId) {
        // Stores the rowid as MchID; since the key was bound in bindValues, this is the value that
        // was inserted.
        entity.setMchID(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(UserAddrBookMatchModel entity) {
        // Null only for a null entity; a non-null entity always yields its boxed MchID.
        if(entity != null) {
            return entity.getMchID();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        // Constant answer to AbstractDao that these entities are updateable.
        return true;
    }

}
