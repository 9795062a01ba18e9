/*
 * Maps AppSD entities to the SQLite table APP_SD through greenDAO's AbstractDao, with SDID as the
 * long primary key. Properties, createTable, bindValues and both readEntity methods rely on one
 * order of sixteen columns, so adding or moving a column means changing all of them together.
 * Writes bind values through bindValues and loads build entities through readEntity. attachEntity
 * hands an entity the session that built this DAO.
 */
package UXBL.DROID.DAO;

import UXBL.DROID.MODEL.INFO.AppSD;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

import java.util.Date;

/** 
 * DAO for table "APP_SD".
*/
public class AppSDDao extends AbstractDao<AppSD, Long> {

    /**
     * Query code uses this name, but createTable and dropTable spell the same name inline, so a
     * rename must touch all three.
     */
    public static final String TABLENAME = "APP_SD";

    /**
     * Properties of entity AppSD.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Each ordinal is the column's position: it is the cursor offset in readEntity, and plus
         * one it is the bind index in bindValues. Only SDID is flagged as the primary key.
         */
        public final static Property SDID = new Property(0, long.class, "SDID", true, "SDID");
        public final static Property SDType = new Property(1, int.class, "SDType", false, "SDTYPE");
        public final static Property BID = new Property(2, long.class, "BID", false, "BID");
        public final static Property Fold = new Property(3, boolean.class, "Fold", false, "FOLD");
        public final static Property TipLevel = new Property(4, short.class, "TipLevel", false, "TIP_LEVEL");
        public final static Property Config = new Property(5, String.class, "Config", false, "CONFIG");
        public final static Property Title = new Property(6, String.class, "Title", false, "TITLE");
        public final static Property Tips = new Property(7, String.class, "Tips", false, "TIPS");
        public final static Property TipsColor = new Property(8, String.class, "TipsColor", false, "TIPS_COLOR");
        public final static Property Pic = new Property(9, String.class, "Pic", false, "PIC");
        public final static Property FollowST = new Property(10, int.class, "FollowST", false, "FOLLOW_ST");
        public final static Property SDWarn = new Property(11, String.class, "SDWarn", false, "SDWARN");
        public final static Property Desc = new Property(12, String.class, "Desc", false, "DESC");
        public final static Property UnReadCnt = new Property(13, int.class, "unReadCnt", false, "UN_READ_CNT");
        /**
         * Stored as epoch milliseconds in an INTEGER column, the only nullable column that is not
         * TEXT.
         */
        public final static Property Date = new Property(14, java.util.Date.class, "date", false, "DATE");
        public final static Property SNO = new Property(15, int.class, "SNO", false, "SNO");
    };

    /**
     * Set only by the two-argument constructor; with the one-argument constructor it stays null,
     * and attachEntity passes null on to entities.
     */
    private DaoSession daoSession;


    public AppSDDao(DaoConfig config) {
        super(config);
    }
    
    public AppSDDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true, IF NOT EXISTS is added, so creating an existing table does
        // nothing instead of raising an SQL error.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Primitive properties get NOT NULL columns and String and Date properties get nullable
        // ones, matching the null checks in bindValues and the isNull checks in readEntity.
        db.execSQL("CREATE TABLE " + constraint + "'APP_SD' (" + //
                "'SDID' INTEGER PRIMARY KEY NOT NULL ," + // 0: SDID
                "'SDTYPE' INTEGER NOT NULL ," + // 1: SDType
                "'BID' INTEGER NOT NULL ," + // 2: BID
                "'FOLD' INTEGER NOT NULL ," + // 3: Fold
                "'TIP_LEVEL' INTEGER NOT NULL ," + // 4: TipLevel
                "'CONFIG' TEXT," + // 5: Config
                "'TITLE' TEXT," + // 6: Title
                "'TIPS' TEXT," + // 7: Tips
                "'TIPS_COLOR' TEXT," + // 8: TipsColor
                "'PIC' TEXT," + // 9: Pic
                "'FOLLOW_ST' INTEGER NOT NULL ," + // 10: FollowST
                "'SDWARN' TEXT," + // 11: SDWarn
                "'DESC' TEXT," + // 12: Desc
                "'UN_READ_CNT' INTEGER NOT NULL ," + // 13: unReadCnt
                "'DATE' INTEGER," + // 14: date
                "'SNO' INTEGER NOT NULL );"); // 15: SNO
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // With ifExists false, dropping a missing table makes execSQL throw.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'APP_SD'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, AppSD entity) {
        // Null strings and dates are skipped below, so clearing first matters: without it, a
        // reused statement would keep the previous entity's values in those slots. Cleared slots
        // bind as NULL.
        stmt.clearBindings();
        // Bind indexes are 1-based, one above each Properties ordinal: SDID with ordinal 0 binds
        // at 1, and SNO with ordinal 15 binds at 16.
        stmt.bindLong(1, entity.getSDID());
        stmt.bindLong(2, entity.getSDType());
        stmt.bindLong(3, entity.getBID());
        // The boolean is stored as 1 or 0, and readEntity turns any non-zero value back into true.
        stmt.bindLong(4, entity.getFold() ? 1L: 0L);
        stmt.bindLong(5, entity.getTipLevel());
 
        String Config = entity.getConfig();
        if (Config != null) {
            stmt.bindString(6, Config);
        }
 
        String Title = entity.getTitle();
        if (Title != null) {
            stmt.bindString(7, Title);
        }
 
        String Tips = entity.getTips();
        if (Tips != null) {
            stmt.bindString(8, Tips);
        }
 
        String TipsColor = entity.getTipsColor();
        if (TipsColor != null) {
            stmt.bindString(9, TipsColor);
        }
 
        String Pic = entity.getPic();
        if (Pic != null) {
            stmt.bindString(10, Pic);
        }
        stmt.bindLong(11, entity.getFollowST());
 
        String SDWarn = entity.getSDWarn();
        if (SDWarn != null) {
            stmt.bindString(12, SDWarn);
        }
 
        String Desc = entity.getDesc();
        if (Desc != null) {
            stmt.bindString(13, Desc);
        }
        stmt.bindLong(14, entity.getUnReadCnt());
 
        // Dates are stored as milliseconds since the epoch via getTime, so a Date of 1000 ms binds
        // as 1000.
        java.util.Date date = entity.getDate();
        if (date != null) {
            stmt.bindLong(15, date.getTime());
        }
        stmt.bindLong(16, entity.getSNO());
    }

    @Override
    protected void attachEntity(AppSD entity) {
        // The base attach runs first, then the entity receives this DAO's session.
        super.attachEntity(entity);
        entity.__setDaoSession(daoSession);
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the row's first column, read relative to offset so the row can sit inside a
        // wider cursor.
        return cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public AppSD readEntity(Cursor cursor, int offset) {
        // Builds a new entity from sixteen consecutive columns starting at offset. Nullable TEXT
        // and DATE cells become null when they hold NULL, while NOT NULL integers are read
        // directly.
        AppSD entity = new AppSD( //
            cursor.getLong(offset + 0), // SDID
            cursor.getInt(offset + 1), // SDType
            cursor.getLong(offset + 2), // BID
            cursor.getShort(offset + 3) != 0, // Fold
            cursor.getShort(offset + 4), // TipLevel
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // Config
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // Title
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // Tips
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // TipsColor
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // Pic
            cursor.getInt(offset + 10), // FollowST
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // SDWarn
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // Desc
            cursor.getInt(offset + 13), // unReadCnt
            cursor.isNull(offset + 14) ? null : new java.util.Date(cursor.getLong(offset + 14)), // date
            cursor.getInt(offset + 15) // SNO
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, AppSD entity, int offset) {
        // Refreshes an existing entity in place with the same column mapping as the
        // constructor-based readEntity, so both must change together.
        entity.setSDID(cursor.getLong(offset + 0));
        entity.setSDType(cursor.getInt(offset + 1));
        entity.setBID(cursor.getLong(offset + 2));
        // FOLD is read as a short and compared with zero, so 1 gives true and 0 gives false.
        entity.setFold(cursor.getShort(offset + 3) != 0);
        entity.setTipLevel(cursor.getShort(offset + 4));
        entity.setConfig(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setTitle(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setTips(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setTipsColor(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setPic(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setFollowST(cursor.getInt(offset + 10));
        entity.setSDWarn(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setDesc(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setUnReadCnt(cursor.getInt(offset + 13));
        entity.setDate(cursor.isNull(offset + 14) ? null : new java.util.Date(cursor.getLong(offset + 14)));
        entity.setSNO(cursor.getInt(offset + 15));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(AppSD entity, long rowId) {
        // SQLite's row id becomes the entity's SDID; because SDID is an INTEGER PRIMARY KEY, the
        // row id and the key are the same value.
        entity.setSDID(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(AppSD entity) {
        // A null entity yields a null key instead of an exception.
        if(entity != null) {
            return entity.getSDID();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        // Returning true lets the base class run updates for this entity.
        return true;
    }
    
    
}
