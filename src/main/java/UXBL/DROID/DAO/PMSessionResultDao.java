/*
 * Maps PMSessionResult objects to rows of the PMSESSION_RESULT SQLite table through greenDAO's
 * AbstractDao, which calls the overridden hooks for each row. Properties fixes each field's
 * ordinal and column name, and createTable lays the columns out in that same order. bindValues
 * writes each field to statement slot ordinal plus one, and both readEntity methods read it back
 * at cursor offset plus ordinal. Booleans are stored as 0/1 integers and the Date as epoch
 * milliseconds, with NULL kept for the nullable text and date columns; PMSID is the long key, and
 * a session given to the constructor is handed to every attached entity.
 */
package UXBL.DROID.DAO;

import UXBL.DROID.MODEL.CHAT.PMSessionResult;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "PMSESSION_RESULT".
*/
public class PMSessionResultDao extends AbstractDao<PMSessionResult, Long> {

    /**
     * The DDL in createTable and dropTable repeats this name as a literal, so a rename must touch
     * all three places.
     */
    public static final String TABLENAME = "PMSESSION_RESULT";

    /**
     * Properties of entity PMSessionResult.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each Property gives ordinal, Java type, entity property name, primary-key flag and
         * column name. The ordinal is the 0-based column position read by readEntity and, plus
         * one, the slot in bindValues, so reordering here means reordering the DDL and both
         * mappings too.
         */
        public final static Property PMSID = new Property(0, long.class, "PMSID", true, "PMSID");
        public final static Property Type = new Property(1, int.class, "Type", false, "TYPE");
        public final static Property CurUserCnt = new Property(2, int.class, "CurUserCnt", false, "CUR_USER_CNT");
        public final static Property Name = new Property(3, String.class, "Name", false, "NAME");
        public final static Property Pic = new Property(4, String.class, "Pic", false, "PIC");
        public final static Property Desc = new Property(5, String.class, "Desc", false, "DESC");
        public final static Property No = new Property(6, String.class, "No", false, "NO");
        public final static Property InvCode = new Property(7, String.class, "InvCode", false, "INV_CODE");
        public final static Property MyNickName = new Property(8, String.class, "MyNickName", false, "MY_NICK_NAME");
        public final static Property ExtTargetID = new Property(9, String.class, "ExtTargetID", false, "EXT_TARGET_ID");
        public final static Property MaxUserCnt = new Property(10, int.class, "MaxUserCnt", false, "MAX_USER_CNT");
        public final static Property GroupPolicy = new Property(11, int.class, "GroupPolicy", false, "GROUP_POLICY");
        public final static Property GID = new Property(12, long.class, "GID", false, "GID");
        public final static Property CUID = new Property(13, long.class, "CUID", false, "CUID");
        public final static Property IsSave = new Property(14, boolean.class, "IsSave", false, "IS_SAVE");
        public final static Property PMSMembers = new Property(15, String.class, "PMSMembers", false, "PMSMEMBERS");
        public final static Property IsTop = new Property(16, boolean.class, "IsTop", false, "IS_TOP");
        public final static Property NoDisturb = new Property(17, boolean.class, "NoDisturb", false, "NO_DISTURB");
        public final static Property IsMember = new Property(18, boolean.class, "IsMember", false, "IS_MEMBER");
        public final static Property USERID = new Property(19, long.class, "USERID", false, "USERID");
        /**
         * Declared as java.util.Date but kept in an INTEGER column as milliseconds from
         * Date.getTime().
         */
        public final static Property Date = new Property(20, java.util.Date.class, "Date", false, "DATE");
        public final static Property TipLevel = new Property(21, int.class, "tipLevel", false, "TIP_LEVEL");
        public final static Property UnReadCount = new Property(22, int.class, "unReadCount", false, "UN_READ_COUNT");
        public final static Property Status = new Property(23, int.class, "Status", false, "STATUS");
    };

    /**
     * Null when the one-argument constructor is used, and attachEntity passes on whatever is
     * stored here.
     */
    private DaoSession daoSession;


    public PMSessionResultDao(DaoConfig config) {
        super(config);
    }
    
    public PMSessionResultDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists the statement becomes CREATE TABLE IF NOT EXISTS, so running it against
        // an existing table does nothing instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Columns must stay in Properties ordinal order because every read and bind addresses them
        // by position. NOT NULL marks the primitive fields and EXT_TARGET_ID, while the text and
        // DATE columns left nullable match the null checks in bindValues.
        db.execSQL("CREATE TABLE " + constraint + "'PMSESSION_RESULT' (" +
                "'PMSID' INTEGER PRIMARY KEY NOT NULL ," + // 0: PMSID
                "'TYPE' INTEGER NOT NULL ," + // 1: Type
                "'CUR_USER_CNT' INTEGER NOT NULL ," + // 2: CurUserCnt
                "'NAME' TEXT," + // 3: Name
                "'PIC' TEXT," + // 4: Pic
                "'DESC' TEXT," + // 5: Desc
                "'NO' TEXT," + // 6: No
                "'INV_CODE' TEXT," + // 7: InvCode
                "'MY_NICK_NAME' TEXT," + // 8: MyNickName
                "'EXT_TARGET_ID' TEXT NOT NULL ," + // 9: ExtTargetID
                "'MAX_USER_CNT' INTEGER NOT NULL ," + // 10: MaxUserCnt
                "'GROUP_POLICY' INTEGER NOT NULL ," + // 11: GroupPolicy
                "'GID' INTEGER NOT NULL ," + // 12: GID
                "'CUID' INTEGER NOT NULL ," + // 13: CUID
                "'IS_SAVE' INTEGER NOT NULL ," + // 14: IsSave
                "'PMSMEMBERS' TEXT," + // 15: PMSMembers
                "'IS_TOP' INTEGER NOT NULL ," + // 16: IsTop
                "'NO_DISTURB' INTEGER NOT NULL ," + // 17: NoDisturb
                "'IS_MEMBER' INTEGER NOT NULL ," + // 18: IsMember
                "'USERID' INTEGER NOT NULL ," + // 19: USERID
                "'DATE' INTEGER," + // 20: Date
                "'TIP_LEVEL' INTEGER NOT NULL ," + // 21: tipLevel
                "'UN_READ_COUNT' INTEGER NOT NULL ," + // 22: unReadCount
                "'STATUS' INTEGER NOT NULL );"); // 23: Status
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // ifExists adds IF EXISTS so dropping a table that is absent is not an error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'PMSESSION_RESULT'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, PMSessionResult entity) {
        // The statement is reused across entities, and clearing first makes any slot skipped below
        // for a null field bind as SQL NULL instead of keeping the previous entity's value.
        stmt.clearBindings();
        // Slots are 1-based, so property ordinal n binds at slot n+1: PMSID (ordinal 0) is slot 1
        // and Name (ordinal 3) is slot 4.
        stmt.bindLong(1, entity.getPMSID());
        stmt.bindLong(2, entity.getType());
        stmt.bindLong(3, entity.getCurUserCnt());
 
        // Nullable text is bound only when non-null; otherwise the cleared slot stores NULL.
        String Name = entity.getName();
        if (Name != null) {
            stmt.bindString(4, Name);
        }
 
        String Pic = entity.getPic();
        if (Pic != null) {
            stmt.bindString(5, Pic);
        }
 
        String Desc = entity.getDesc();
        if (Desc != null) {
            stmt.bindString(6, Desc);
        }
 
        String No = entity.getNo();
        if (No != null) {
            stmt.bindString(7, No);
        }
 
        String InvCode = entity.getInvCode();
        if (InvCode != null) {
            stmt.bindString(8, InvCode);
        }
 
        String MyNickName = entity.getMyNickName();
        if (MyNickName != null) {
            stmt.bindString(9, MyNickName);
        }
        // Bound without a null check to match the NOT NULL column, so getExtTargetID must return a
        // non-null string; Android's bindString throws on null.
        stmt.bindString(10, entity.getExtTargetID());
        stmt.bindLong(11, entity.getMaxUserCnt());
        stmt.bindLong(12, entity.getGroupPolicy());
        stmt.bindLong(13, entity.getGID());
        stmt.bindLong(14, entity.getCUID());
        // Booleans are stored as 1 or 0, so IsSave true binds 1L, and readEntity turns any
        // non-zero value back into true.
        stmt.bindLong(15, entity.getIsSave() ? 1L: 0L);
 
        String PMSMembers = entity.getPMSMembers();
        if (PMSMembers != null) {
            stmt.bindString(16, PMSMembers);
        }
        stmt.bindLong(17, entity.getIsTop() ? 1L: 0L);
        stmt.bindLong(18, entity.getNoDisturb() ? 1L: 0L);
        stmt.bindLong(19, entity.getIsMember() ? 1L: 0L);
        stmt.bindLong(20, entity.getUSERID());
 
        // A null date leaves slot 21 NULL; otherwise the column holds epoch milliseconds.
        java.util.Date Date = entity.getDate();
        if (Date != null) {
            stmt.bindLong(21, Date.getTime());
        }
        stmt.bindLong(22, entity.getTipLevel());
        stmt.bindLong(23, entity.getUnReadCount());
        stmt.bindLong(24, entity.getStatus());
    }

    @Override
    protected void attachEntity(PMSessionResult entity) {
        super.attachEntity(entity);
        // Runs after the base class has attached the entity and hands it this DAO's session; with
        // the one-argument constructor that session is null.
        entity.__setDaoSession(daoSession);
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the first column of the row at the given offset, PMSID.
        return cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public PMSessionResult readEntity(Cursor cursor, int offset) {
        // Arguments are positional in column order, offset+0 through offset+23. Nullable text and
        // DATE columns are tested with isNull so that NULL becomes Java null, while NOT NULL
        // columns go straight into primitives.
        PMSessionResult entity = new PMSessionResult(
            cursor.getLong(offset + 0), // PMSID
            cursor.getInt(offset + 1), // Type
            cursor.getInt(offset + 2), // CurUserCnt
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // Name
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // Pic
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // Desc
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // No
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // InvCode
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // MyNickName
            cursor.getString(offset + 9), // ExtTargetID
            cursor.getInt(offset + 10), // MaxUserCnt
            cursor.getInt(offset + 11), // GroupPolicy
            cursor.getLong(offset + 12), // GID
            cursor.getLong(offset + 13), // CUID
            cursor.getShort(offset + 14) != 0, // IsSave
            cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15), // PMSMembers
            cursor.getShort(offset + 16) != 0, // IsTop
            cursor.getShort(offset + 17) != 0, // NoDisturb
            cursor.getShort(offset + 18) != 0, // IsMember
            cursor.getLong(offset + 19), // USERID
            cursor.isNull(offset + 20) ? null : new java.util.Date(cursor.getLong(offset + 20)), // Date
            cursor.getInt(offset + 21), // tipLevel
            cursor.getInt(offset + 22), // unReadCount
            cursor.getInt(offset + 23) // Status
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, PMSessionResult entity, int offset) {
        // Refreshes an existing instance in place with the same column-to-field mapping as the
        // constructor path above.
        entity.setPMSID(cursor.getLong(offset + 0));
        entity.setType(cursor.getInt(offset + 1));
        entity.setCurUserCnt(cursor.getInt(offset + 2));
        entity.setName(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setPic(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setDesc(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setNo(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setInvCode(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setMyNickName(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setExtTargetID(cursor.getString(offset + 9));
        entity.setMaxUserCnt(cursor.getInt(offset + 10));
        entity.setGroupPolicy(cursor.getInt(offset + 11));
        entity.setGID(cursor.getLong(offset + 12));
        entity.setCUID(cursor.getLong(offset + 13));
        entity.setIsSave(cursor.getShort(offset + 14) != 0);
        entity.setPMSMembers(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
        entity.setIsTop(cursor.getShort(offset + 16) != 0);
        entity.setNoDisturb(cursor.getShort(offset + 17) != 0);
        entity.setIsMember(cursor.getShort(offset + 18) != 0);
        entity.setUSERID(cursor.getLong(offset + 19));
        // A NULL DATE column sets the date to null, so a refresh does not keep a stale value.
        entity.setDate(cursor.isNull(offset + 20) ? null : new java.util.Date(cursor.getLong(offset + 20)));
        entity.setTipLevel(cursor.getInt(offset + 21));
        entity.setUnReadCount(cursor.getInt(offset + 22));
        entity.setStatus(cursor.getInt(offset + 23));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(PMSessionResult entity, long rowId) {
        // Writes the SQLite row id back as PMSID; because PMSID is declared INTEGER PRIMARY KEY it
        // is that row id.
        entity.setPMSID(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(PMSessionResult entity) {
        // A null entity gives a null key rather than an exception; otherwise the primitive PMSID
        // is boxed.
        if(entity != null) {
            return entity.getPMSID();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        // True tells the base class that entities may be modified, which it checks before writing
        // keys back through updateKeyAfterInsert.
        return true;
    }
    
}
