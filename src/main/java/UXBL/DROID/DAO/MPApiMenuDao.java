/*
 * Maps MPApiMenu objects to rows of the MPAPI_MENU SQLite table for greenDAO's AbstractDao, which
 * drives the work. createTable and dropTable manage the schema, bindValues fills an insert or
 * update statement from an entity, and readKey and the readEntity overloads turn cursor rows back
 * into objects. Every method relies on one fixed column order, given by the Property ordinals 0 to
 * 9: each ordinal is used as a cursor offset and, plus one, as SQLite's 1-based bind index. A
 * session passed to the constructor is stored and handed to each entity the base class attaches.
 */
package UXBL.DROID.DAO;

import UXBL.DROID.MODEL.OTHER.MPApiMenu;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "MPAPI_MENU".
*/
public class MPApiMenuDao extends AbstractDao<MPApiMenu, Long> {

    public static final String TABLENAME = "MPAPI_MENU";

    /**
     * Properties of entity MPApiMenu.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal 0 is the only boxed key column, and the true flag marks it as the primary key;
         * menuID may be null before insert, which is why it is Long rather than long.
         */
        public final static Property MenuID = new Property(0, Long.class, "menuID", true, "MENU_ID");
        public final static Property AccountID = new Property(1, long.class, "accountID", false, "ACCOUNT_ID");
        public final static Property Name = new Property(2, String.class, "name", false, "NAME");
        public final static Property Type = new Property(3, int.class, "type", false, "TYPE");
        public final static Property Url = new Property(4, String.class, "url", false, "URL");
        public final static Property Key = new Property(5, String.class, "key", false, "KEY");
        public final static Property Param = new Property(6, String.class, "param", false, "PARAM");
        public final static Property Level = new Property(7, int.class, "level", false, "LEVEL");
        public final static Property PMenuID = new Property(8, long.class, "PMenuID", false, "PMENU_ID");
        public final static Property SNO = new Property(9, int.class, "SNO", false, "SNO");
    };

    /**
     * Stays null when the single-argument constructor is used, so attachEntity then gives entities
     * a null session.
     */
    private DaoSession daoSession;


    public MPApiMenuDao(DaoConfig config) {
        super(config);
    }
    
    public MPApiMenuDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // The same prefix is reused for the index statement, so with ifNotExists true, running
        // createTable against an existing schema does not fail on either statement.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // MENU_ID is declared INTEGER PRIMARY KEY without NOT NULL, which in SQLite makes it an
        // alias of the rowid, so a row inserted with no MENU_ID gets one assigned by the database.
        db.execSQL("CREATE TABLE " + constraint + "'MPAPI_MENU' (" + //
                "'MENU_ID' INTEGER PRIMARY KEY ," + // 0: menuID
                "'ACCOUNT_ID' INTEGER NOT NULL ," + // 1: accountID
                "'NAME' TEXT," + // 2: name
                "'TYPE' INTEGER NOT NULL ," + // 3: type
                "'URL' TEXT," + // 4: url
                "'KEY' TEXT," + // 5: key
                "'PARAM' TEXT," + // 6: param
                "'LEVEL' INTEGER NOT NULL ," + // 7: level
                "'PMENU_ID' INTEGER NOT NULL ," + // 8: PMenuID
                "'SNO' INTEGER NOT NULL );"); // 9: SNO
        // Add Indexes
        db.execSQL("CREATE INDEX " + constraint + "IDX_MPAPI_MENU_ACCOUNT_ID ON MPAPI_MENU" +
                " (ACCOUNT_ID);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // SQLite removes the ACCOUNT_ID index together with the table, so no separate index drop
        // is needed.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'MPAPI_MENU'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, MPApiMenu entity) {
        // The statement is reused across calls, so clearing first makes any column skipped below
        // for a null value bind as NULL instead of keeping the previous entity's value.
        stmt.clearBindings();
 
        Long menuID = entity.getMenuID();
        if (menuID != null) {
            // Leaving index 1 unbound when menuID is null lets SQLite pick the key on insert.
            stmt.bindLong(1, menuID);
        }
        // The bind index is the ordinal plus one: accountID has ordinal 1 and binds at 2, and the
        // same shift holds down to SNO, which binds at 10.
        stmt.bindLong(2, entity.getAccountID());
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(3, name);
        }
        stmt.bindLong(4, entity.getType());
 
        String url = entity.getUrl();
        if (url != null) {
            stmt.bindString(5, url);
        }
 
        String key = entity.getKey();
        if (key != null) {
            stmt.bindString(6, key);
        }
 
        String param = entity.getParam();
        if (param != null) {
            stmt.bindString(7, param);
        }
        stmt.bindLong(8, entity.getLevel());
        stmt.bindLong(9, entity.getPMenuID());
        stmt.bindLong(10, entity.getSNO());
    }

    /** @inheritdoc */
    @Override
    protected void attachEntity(MPApiMenu entity) {
        super.attachEntity(entity);
        entity.__setDaoSession(daoSession);
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Nullable key: a NULL MENU_ID yields null, not 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public MPApiMenu readEntity(Cursor cursor, int offset) {
        // offset is where this table's columns start in the cursor row, so with offset 3 the name
        // is read from column 5; the key and text columns map NULL to null, while primitive
        // columns are read directly.
        MPApiMenu entity = new MPApiMenu( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // menuID
            cursor.getLong(offset + 1), // accountID
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // name
            cursor.getInt(offset + 3), // type
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // url
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // key
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // param
            cursor.getInt(offset + 7), // level
            cursor.getLong(offset + 8), // PMenuID
            cursor.getInt(offset + 9) // SNO
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, MPApiMenu entity, int offset) {
        // Refreshes an existing instance in place with the same column mapping as the
        // constructor-based overload, so both must change together when a column is added.
        entity.setMenuID(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setAccountID(cursor.getLong(offset + 1));
        entity.setName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setType(cursor.getInt(offset + 3));
        entity.setUrl(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setKey(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setParam(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setLevel(cursor.getInt(offset + 7));
        entity.setPMenuID(cursor.getLong(offset + 8));
        entity.setSNO(cursor.getInt(offset + 9));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(MPApiMenu entity, long rowId) {
        // Writes the database-assigned rowid back into the entity so that a menu inserted with a
        // null menuID carries its new key; because MENU_ID aliases the rowid, the two values are
        // equal.
        entity.setMenuID(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(MPApiMenu entity) {
        // Returns null both for a null entity and for one whose menuID has not been set yet.
        return entity != null ? entity.getMenuID() : null;
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        return true;
    }
    
}
