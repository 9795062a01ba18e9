/*
 * Maps Favorite objects to the FAVORITE table for greenDAO's AbstractDao. Unlike the simpler DAOs,
 * it keeps the DaoSession it was created with, so attachEntity can hand it to each entity the base
 * class attaches. bindValues writes ten parameters in column order, readEntity reads them back
 * from a cursor offset, and updateKeyAfterInsert stores the new row id in favID. The column order
 * in createTable, the Properties ordinals and the bind and read indexes must stay aligned.
 */
package UXBL.DROID.DAO;

import UXBL.DROID.MODEL.INFO.Favorite;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table FAVORITE.
*/
public class FavoriteDao extends AbstractDao<Favorite, Long> {

    public static final String TABLENAME = "FAVORITE";

    /**
     * Properties of entity Favorite.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * The key is a primitive long, so favID is always bound on insert and stored as given.
         */
        public final static Property FavID = new Property(0, long.class, "favID", true, "FAV_ID");
        public final static Property UID = new Property(1, long.class, "UID", false, "UID");
        public final static Property Scence = new Property(2, int.class, "Scence", false, "SCENCE");
        public final static Property BID = new Property(3, long.class, "BID", false, "BID");
        public final static Property BUID = new Property(4, long.class, "BUID", false, "BUID");
        public final static Property BUName = new Property(5, String.class, "BUName", false, "BUNAME");
        public final static Property BUPic = new Property(6, String.class, "BUPic", false, "BUPIC");
        public final static Property ContType = new Property(7, int.class, "contType", false, "CONT_TYPE");
        public final static Property Cont = new Property(8, String.class, "cont", false, "CONT");
        /**
         * The Java property date maps to a column named DATE, which holds INTEGER epoch
         * milliseconds and may be NULL.
         */
        public final static Property Date = new Property(9, java.util.Date.class, "date", false, "DATE");
    };

    /**
     * Set only by the two-argument constructor. With the one-argument constructor it stays null,
     * and attachEntity passes null to each entity.
     */
    private DaoSession daoSession;

    public FavoriteDao(DaoConfig config) {
        super(config);
    }

    public FavoriteDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Every numeric column is NOT NULL, matching the primitive fields read without isNull
        // checks. Only the text columns and DATE may hold NULL.
        db.execSQL("CREATE TABLE " + constraint + "'FAVORITE' (" + //
                "'FAV_ID' INTEGER PRIMARY KEY NOT NULL ," + // 0: favID
                "'UID' INTEGER NOT NULL ," + // 1: UID
                "'SCENCE' INTEGER NOT NULL ," + // 2: Scence
                "'BID' INTEGER NOT NULL ," + // 3: BID
                "'BUID' INTEGER NOT NULL ," + // 4: BUID
                "'BUNAME' TEXT," + // 5: BUName
                "'BUPIC' TEXT," + // 6: BUPic
                "'CONT_TYPE' INTEGER NOT NULL ," + // 7: contType
                "'CONT' TEXT," + // 8: cont
                "'DATE' INTEGER);"); // 9: date
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'FAVORITE'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, Favorite entity) {
        // Clears the previous bindings so BUName, BUPic, cont and date stay NULL when their fields
        // are null.
        stmt.clearBindings();
        // The key and the other primitive fields are bound unconditionally; Scence and contType
        // are ints widened to long.
        stmt.bindLong(1, entity.getFavID());
        stmt.bindLong(2, entity.getUID());
        stmt.bindLong(3, entity.getScence());
        stmt.bindLong(4, entity.getBID());
        stmt.bindLong(5, entity.getBUID());
 
        String BUName = entity.getBUName();
        if (BUName != null) {
            stmt.bindString(6, BUName);
        }
 
        String BUPic = entity.getBUPic();
        if (BUPic != null) {
            stmt.bindString(7, BUPic);
        }
        stmt.bindLong(8, entity.getContType());
 
        String cont = entity.getCont();
        if (cont != null) {
            stmt.bindString(9, cont);
        }
 
        java.util.Date date = entity.getDate();
        if (date != null) {
            // A date 2000 ms after the epoch is stored as 2000 and read back by new Date(2000).
            stmt.bindLong(10, date.getTime());
        }
    }

    @Override
    protected void attachEntity(Favorite entity) {
        // The base class attachment runs first, then the entity receives the session stored in
        // this DAO.
        super.attachEntity(entity);
        entity.__setDaoSession(daoSession);
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public Favorite readEntity(Cursor cursor, int offset) {
        // Reads ten columns beginning at offset; with offset 2, favID comes from column 2 and date
        // from column 11.
        Favorite entity = new Favorite( //
            cursor.getLong(offset + 0), // favID
            cursor.getLong(offset + 1), // UID
            cursor.getInt(offset + 2), // Scence
            cursor.getLong(offset + 3), // BID
            cursor.getLong(offset + 4), // BUID
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // BUName
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // BUPic
            cursor.getInt(offset + 7), // contType
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // cont
            cursor.isNull(offset + 9) ? null : new java.util.Date(cursor.getLong(offset + 9)) // date
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, Favorite entity, int offset) {
        entity.setFavID(cursor.getLong(offset + 0));
        entity.setUID(cursor.getLong(offset + 1));
        entity.setScence(cursor.getInt(offset + 2));
        entity.setBID(cursor.getLong(offset + 3));
        entity.setBUID(cursor.getLong(offset + 4));
        entity.setBUName(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setBUPic(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setContType(cursor.getInt(offset + 7));
        entity.setCont(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setDate(cursor.isNull(offset + 9) ? null : new java.util.Date(cursor.getLong(offset + 9)));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(Favorite entity, long rowId) {
        // Writes the row id SQLite reports back into favID. Because FAV_ID is an INTEGER PRIMARY
        // KEY, it matches the id that was bound.
        entity.setFavID(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(Favorite entity) {
        // Returns null only when the entity itself is null.
        if(entity != null) {
            return entity.getFavID();
        } else {
            return null;
        }
    }

    /** @inheritdoc */    
    @Override    
    protected boolean isEntityUpdateable() {
        // True lets the base class refill existing instances in place, as the three-argument
        // readEntity and updateKeyAfterInsert do.
        return true;
    }
    
}
