/*
 * Maps Info objects to rows of the INFO SQLite table through greenDAO's AbstractDao, keyed by the
 * long infoID. Properties, the CREATE TABLE statement, bindValues and both readEntity methods all
 * share one column order: a property's ordinal is its column position, its bind index minus one,
 * and its offset from the cursor start. Writes go through bindValues, and reads go through readKey
 * and readEntity. attachEntity hands each attached Info the session given at construction.
 * Nullable text and date columns map to null fields, and booleans are stored as 0 or 1 integers.
 */
package UXBL.DROID.DAO;

import UXBL.DROID.MODEL.INFO.Info;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

import java.util.Date;

/** 
 * DAO for table INFO.
*/
public class InfoDao extends AbstractDao<Info, Long> {

    /**
     * Table name exposed to callers. The SQL in createTable and dropTable spells 'INFO' out
     * itself, so renaming the table means changing those strings too.
     */
    public static final String TABLENAME = "INFO";

    /**
     * Properties of entity Info.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Each Property takes an ordinal, a Java type, a field name, a primary-key flag and a
         * column name, and only InfoID is the key. Ordinals must stay in step with the column list
         * in createTable and the indices in bindValues and readEntity. Adding a column therefore
         * means appending it here with ordinal 26 and extending all of them.
         */
        public final static Property InfoID = new Property(0, long.class, "infoID", true, "INFO_ID");
        public final static Property GID = new Property(1, long.class, "GID", false, "GID");
        public final static Property InfoTypeID = new Property(2, int.class, "infoTypeID", false, "INFO_TYPE_ID");
        public final static Property UID = new Property(3, long.class, "UID", false, "UID");
        public final static Property Author = new Property(4, String.class, "author", false, "AUTHOR");
        /**
         * Stored as an INTEGER holding milliseconds since the epoch, not as text.
         */
        public final static Property Date = new Property(5, java.util.Date.class, "date", false, "DATE");
        public final static Property Desc = new Property(6, String.class, "desc", false, "DESC");
        /**
         * Boolean properties land in INTEGER NOT NULL columns as 1 or 0.
         */
        public final static Property AllowComm = new Property(7, boolean.class, "allowComm", false, "ALLOW_COMM");
        public final static Property Timer = new Property(8, boolean.class, "timer", false, "TIMER");
        public final static Property TimerSend = new Property(9, boolean.class, "timerSend", false, "TIMER_SEND");
        public final static Property TimerDate = new Property(10, String.class, "timerDate", false, "TIMER_DATE");
        public final static Property Sign = new Property(11, boolean.class, "sign", false, "SIGN");
        public final static Property SignCnt = new Property(12, int.class, "signCnt", false, "SIGN_CNT");
        public final static Property CommCnt = new Property(13, int.class, "commCnt", false, "COMM_CNT");
        public final static Property PraiseCnt = new Property(14, int.class, "praiseCnt", false, "PRAISE_CNT");
        public final static Property RvSum = new Property(15, int.class, "rvSum", false, "RV_SUM");
        public final static Property RvCnt = new Property(16, int.class, "rvCnt", false, "RV_CNT");
        public final static Property ContType = new Property(17, int.class, "contType", false, "CONT_TYPE");
        public final static Property Cont = new Property(18, String.class, "cont", false, "CONT");
        public final static Property Pic = new Property(19, String.class, "pic", false, "PIC");
        public final static Property InfoTypeName = new Property(20, String.class, "infoTypeName", false, "INFO_TYPE_NAME");
        public final static Property IsPraise = new Property(21, boolean.class, "isPraise", false, "IS_PRAISE");
        public final static Property IsFav = new Property(22, boolean.class, "isFav", false, "IS_FAV");
        public final static Property IsSign = new Property(23, boolean.class, "isSign", false, "IS_SIGN");
        public final static Property SendSms = new Property(24, boolean.class, "SendSms", false, "SEND_SMS");
        public final static Property Rvs = new Property(25, String.class, "rvs", false, "RVS");
    };

    /**
     * Session handed to every Info in attachEntity.
     */
    private DaoSession daoSession;


    /**
     * Builds the DAO without a session, so the field stays null and attachEntity later passes null
     * to entities.
     */
    public InfoDao(DaoConfig config) {
        super(config);
    }
    
    public InfoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // An empty prefix makes CREATE TABLE fail if INFO already exists. IF NOT EXISTS turns that
        // case into a no-op.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Primitive-backed fields get NOT NULL columns, while String and Date fields stay
        // nullable. This matches the null checks in bindValues and the isNull checks in
        // readEntity. The trailing comments give each column's ordinal.
        db.execSQL("CREATE TABLE " + constraint + "'INFO' (" + //
                "'INFO_ID' INTEGER PRIMARY KEY NOT NULL ," + // 0: infoID
                "'GID' INTEGER NOT NULL ," + // 1: GID
                "'INFO_TYPE_ID' INTEGER NOT NULL ," + // 2: infoTypeID
                "'UID' INTEGER NOT NULL ," + // 3: UID
                "'AUTHOR' TEXT," + // 4: author
                "'DATE' INTEGER," + // 5: date
                "'DESC' TEXT," + // 6: desc
                "'ALLOW_COMM' INTEGER NOT NULL ," + // 7: allowComm
                "'TIMER' INTEGER NOT NULL ," + // 8: timer
                "'TIMER_SEND' INTEGER NOT NULL ," + // 9: timerSend
                "'TIMER_DATE' TEXT," + // 10: timerDate
                "'SIGN' INTEGER NOT NULL ," + // 11: sign
                "'SIGN_CNT' INTEGER NOT NULL ," + // 12: signCnt
                "'COMM_CNT' INTEGER NOT NULL ," + // 13: commCnt
                "'PRAISE_CNT' INTEGER NOT NULL ," + // 14: praiseCnt
                "'RV_SUM' INTEGER NOT NULL ," + // 15: rvSum
                "'RV_CNT' INTEGER NOT NULL ," + // 16: rvCnt
                "'CONT_TYPE' INTEGER NOT NULL ," + // 17: contType
                "'CONT' TEXT," + // 18: cont
                "'PIC' TEXT," + // 19: pic
                "'INFO_TYPE_NAME' TEXT," + // 20: infoTypeName
                "'IS_PRAISE' INTEGER NOT NULL ," + // 21: isPraise
                "'IS_FAV' INTEGER NOT NULL ," + // 22: isFav
                "'IS_SIGN' INTEGER NOT NULL ," + // 23: isSign
                "'SEND_SMS' INTEGER NOT NULL ," + // 24: SendSms
                "'RVS' TEXT);"); // 25: rvs
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // With ifExists false, dropping a table that does not exist makes execSQL throw an SQL
        // error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'INFO'";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, Info entity) {
        // The statement is reused for many entities, and nullable fields below are bound only when
        // set. Without clearing, a null field would inherit the previous entity's value instead of
        // being stored as NULL.
        stmt.clearBindings();
 
        // Bind indices are one-based, one more than the property ordinal, so infoID at ordinal 0
        // binds at 1. The key is always bound, so inserts store the entity's own infoID rather
        // than letting SQLite choose one.
        stmt.bindLong(1, entity.getInfoID());
        stmt.bindLong(2, entity.getGID());
        stmt.bindLong(3, entity.getInfoTypeID());
        stmt.bindLong(4, entity.getUID());
 
        // A null string is skipped, which leaves the cleared parameter in place so the column is
        // written as NULL.
        String author = entity.getAuthor();
        if (author != null) {
            stmt.bindString(5, author);
        }
 
        java.util.Date date = entity.getDate();
        if (date != null) {
            // The date is stored as getTime() milliseconds. For example, a date one second after
            // the epoch binds as 1000.
            stmt.bindLong(6, date.getTime());
        }
 
        String desc = entity.getDesc();
        if (desc != null) {
            stmt.bindString(7, desc);
        }
        // Booleans bind as 1 or 0 to fit the INTEGER NOT NULL columns.
        stmt.bindLong(8, entity.getAllowComm() ? 1L: 0L);
        stmt.bindLong(9, entity.getTimer() ? 1L: 0L);
        stmt.bindLong(10, entity.getTimerSend() ? 1L: 0L);
 
        String timerDate = entity.getTimerDate();
        if (timerDate != null) {
            stmt.bindString(11, timerDate);
        }
        stmt.bindLong(12, entity.getSign() ? 1L: 0L);
        // The int counters widen to long for bindLong and are read back with getInt.
        stmt.bindLong(13, entity.getSignCnt());
        stmt.bindLong(14, entity.getCommCnt());
        stmt.bindLong(15, entity.getPraiseCnt());
        stmt.bindLong(16, entity.getRvSum());
        stmt.bindLong(17, entity.getRvCnt());
        stmt.bindLong(18, entity.getContType());
 
        String cont = entity.getCont();
        if (cont != null) {
            stmt.bindString(19, cont);
        }
 
        String pic = entity.getPic();
        if (pic != null) {
            stmt.bindString(20, pic);
        }
 
        String infoTypeName = entity.getInfoTypeName();
        if (infoTypeName != null) {
            stmt.bindString(21, infoTypeName);
        }
        stmt.bindLong(22, entity.getIsPraise() ? 1L: 0L);
        stmt.bindLong(23, entity.getIsFav() ? 1L: 0L);
        stmt.bindLong(24, entity.getIsSign() ? 1L: 0L);
        stmt.bindLong(25, entity.getSendSms() ? 1L: 0L);
 
        String rvs = entity.getRvs();
        if (rvs != null) {
            // rvs is the last column, at ordinal 25, and binds at 26. A null rvs leaves RVS as
            // NULL.
            stmt.bindString(26, rvs);
        }
    }

    @Override
    protected void attachEntity(Info entity) {
        // Base attachment runs first. The entity then receives the session, or null if none was
        // given, through __setDaoSession.
        super.attachEntity(entity);
        entity.__setDaoSession(daoSession);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the first of this entity's columns, so it can be read without building the
        // whole Info.
        return cursor.getLong(offset + 0);
    }    

    @Override
    public Info readEntity(Cursor cursor, int offset) {
        // offset is the cursor column where this table's columns start: with offset 0 author comes
        // from column 4, and with offset 10 it comes from column 14. String and date columns are
        // null-checked first, while primitive columns are read directly.
        Info entity = new Info( //
            cursor.getLong(offset + 0), // infoID
            cursor.getLong(offset + 1), // GID
            cursor.getInt(offset + 2), // infoTypeID
            cursor.getLong(offset + 3), // UID
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // author
            cursor.isNull(offset + 5) ? null : new java.util.Date(cursor.getLong(offset + 5)), // date
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // desc
            cursor.getShort(offset + 7) != 0, // allowComm
            cursor.getShort(offset + 8) != 0, // timer
            cursor.getShort(offset + 9) != 0, // timerSend
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // timerDate
            cursor.getShort(offset + 11) != 0, // sign
            cursor.getInt(offset + 12), // signCnt
            cursor.getInt(offset + 13), // commCnt
            cursor.getInt(offset + 14), // praiseCnt
            cursor.getInt(offset + 15), // rvSum
            cursor.getInt(offset + 16), // rvCnt
            cursor.getInt(offset + 17), // contType
            cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18), // cont
            cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19), // pic
            cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20), // infoTypeName
            cursor.getShort(offset + 21) != 0, // isPraise
            cursor.getShort(offset + 22) != 0, // isFav
            cursor.getShort(offset + 23) != 0, // isSign
            cursor.getShort(offset + 24) != 0, // SendSms
            cursor.isNull(offset + 25) ? null : cursor.getString(offset + 25) // rvs
        );
        return entity;
    }
     
    /**
     * Refills an existing Info from the row, using the same offsets as the constructor-based
     * version, so the two methods must change together.
     */
    @Override
    public void readEntity(Cursor cursor, Info entity, int offset) {
        entity.setInfoID(cursor.getLong(offset + 0));
        entity.setGID(cursor.getLong(offset + 1));
        entity.setInfoTypeID(cursor.getInt(offset + 2));
        entity.setUID(cursor.getLong(offset + 3));
        entity.setAuthor(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        // A NULL DATE becomes a null field. Otherwise the stored milliseconds become a new Date.
        entity.setDate(cursor.isNull(offset + 5) ? null : new java.util.Date(cursor.getLong(offset + 5)));
        entity.setDesc(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        // Any nonzero stored value reads as true, not only 1.
        entity.setAllowComm(cursor.getShort(offset + 7) != 0);
        entity.setTimer(cursor.getShort(offset + 8) != 0);
        entity.setTimerSend(cursor.getShort(offset + 9) != 0);
        entity.setTimerDate(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setSign(cursor.getShort(offset + 11) != 0);
        entity.setSignCnt(cursor.getInt(offset + 12));
        entity.setCommCnt(cursor.getInt(offset + 13));
        entity.setPraiseCnt(cursor.getInt(offset + 14));
        entity.setRvSum(cursor.getInt(offset + 15));
        entity.setRvCnt(cursor.getInt(offset + 16));
        entity.setContType(cursor.getInt(offset + 17));
        entity.setCont(cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18));
        entity.setPic(cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19));
        entity.setInfoTypeName(cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20));
        entity.setIsPraise(cursor.getShort(offset + 21) != 0);
        entity.setIsFav(cursor.getShort(offset + 22) != 0);
        entity.setIsSign(cursor.getShort(offset + 23) != 0);
        entity.setSendSms(cursor.getShort(offset + 24) != 0);
        entity.setRvs(cursor.isNull(offset + 25) ? null : cursor.getString(offset + 25));
     }
    
    /**
     * After an insert, the row id is written back into infoID. Because INFO_ID is an INTEGER
     * PRIMARY KEY it is the rowid, so this is the same key that bindValues bound.
     */
    @Override
    protected Long updateKeyAfterInsert(Info entity, long rowId) {
        entity.setInfoID(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(Info entity) {
        // A null entity gives a null key. Otherwise infoID is boxed into a Long.
        if(entity != null) {
            return entity.getInfoID();
        } else {
            return null;
        }
    }

    /**
     * Returning true lets the base class write changed fields back with an update.
     */
    @Override    
    protected boolean isEntityUpdateable() {
        return true;
    }
    
}
