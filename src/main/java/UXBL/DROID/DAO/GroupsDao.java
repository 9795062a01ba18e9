/*
 * Maps Groups objects, each with 36 fields, to rows of the GROUPS SQLite table for greenDAO's
 * AbstractDao, which calls these hooks to write, read, key and attach entities. On the way in,
 * bindValues copies each field into a reused statement, turning booleans into 1 or 0 and the Date
 * into epoch milliseconds, and binding null strings or dates as NULL. On the way out, the two
 * readEntity methods reverse those conversions from a cursor block that begins at a
 * caller-supplied offset. One column layout is shared by Properties, createTable, bindValues and
 * readEntity, so any added, removed or reordered field must be changed in all four.
 */
package UXBL.DROID.DAO;

import UXBL.DROID.MODEL.RELATION.Groups;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table GROUPS.
*/
public class GroupsDao extends AbstractDao<Groups, Long> {

    /**
     * The name matches the literal 'GROUPS' in createTable and dropTable, which both spell it out
     * instead of using this constant.
     */
    public static final String TABLENAME = "GROUPS";

    /**
     * Properties of entity Groups.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * This is the only property flagged as primary key. Each ordinal here is both the cursor
         * offset read in readEntity and one less than the bind index in bindValues; for example,
         * CardNo at ordinal 1 binds at index 2.
         */
        public final static Property GID = new Property(0, long.class, "GID", true, "GID");
        public final static Property CardNo = new Property(1, long.class, "cardNo", false, "CARD_NO");
        public final static Property CTypeName = new Property(2, String.class, "CTypeName", false, "CTYPE_NAME");
        public final static Property CTypeSNO = new Property(3, int.class, "CTypeSNO", false, "CTYPE_SNO");
        public final static Property GTypeID = new Property(4, long.class, "GTypeID", false, "GTYPE_ID");
        public final static Property GTypeName = new Property(5, String.class, "GTypeName", false, "GTYPE_NAME");
        public final static Property GTypeSNO = new Property(6, int.class, "GTypeSNO", false, "GTYPE_SNO");
        /**
         * level and SNO are shorts read with getShort, while CTypeSNO and GTypeSNO are ints read
         * with getInt. The types here, in readEntity and in the entity must agree.
         */
        public final static Property Level = new Property(7, short.class, "level", false, "LEVEL");
        public final static Property PGID = new Property(8, long.class, "PGID", false, "PGID");
        public final static Property PGName = new Property(9, String.class, "PGName", false, "PGNAME");
        public final static Property RID = new Property(10, long.class, "RID", false, "RID");
        public final static Property RName = new Property(11, String.class, "RName", false, "RNAME");
        public final static Property Pic = new Property(12, String.class, "pic", false, "PIC");
        public final static Property Name = new Property(13, String.class, "name", false, "NAME");
        public final static Property PY = new Property(14, String.class, "PY", false, "PY");
        public final static Property FName = new Property(15, String.class, "FName", false, "FNAME");
        public final static Property Desc = new Property(16, String.class, "desc", false, "DESC");
        public final static Property SNO = new Property(17, short.class, "SNO", false, "SNO");
        public final static Property JMode = new Property(18, int.class, "JMode", false, "JMODE");
        public final static Property InCode = new Property(19, String.class, "InCode", false, "IN_CODE");
        public final static Property InGroup = new Property(20, boolean.class, "inGroup", false, "IN_GROUP");
        public final static Property Requested = new Property(21, boolean.class, "requested", false, "REQUESTED");
        public final static Property AdmCnt = new Property(22, int.class, "admCnt", false, "ADM_CNT");
        public final static Property MemberCnt = new Property(23, int.class, "memberCnt", false, "MEMBER_CNT");
        public final static Property UnRelateCnt = new Property(24, int.class, "unRelateCnt", false, "UN_RELATE_CNT");
        public final static Property AllowSendInfo = new Property(25, boolean.class, "allowSendInfo", false, "ALLOW_SEND_INFO");
        public final static Property ShowContact = new Property(26, boolean.class, "showContact", false, "SHOW_CONTACT");
        public final static Property Recommend = new Property(27, boolean.class, "recommend", false, "RECOMMEND");
        public final static Property IsCust = new Property(28, boolean.class, "IsCust", false, "IS_CUST");
        public final static Property AllowCreateGroup = new Property(29, boolean.class, "allowCreateGroup", false, "ALLOW_CREATE_GROUP");
        public final static Property Props = new Property(30, String.class, "props", false, "PROPS");
        public final static Property Phase = new Property(31, String.class, "phase", false, "PHASE");
        public final static Property Grade = new Property(32, int.class, "grade", false, "GRADE");
        public final static Property ClassNO = new Property(33, int.class, "classNO", false, "CLASS_NO");
        public final static Property HasSD = new Property(34, boolean.class, "HasSD", false, "HAS_SD");
        /**
         * This is the only property whose type is neither primitive nor String. It is kept as
         * epoch milliseconds in an INTEGER column, as bindValues and readEntity show.
         */
        public final static Property Date = new Property(35, java.util.Date.class, "Date", false, "DATE");
    };

    /**
     * Set only by the two-argument constructor; with the one-argument constructor it stays null,
     * and attachEntity then passes null to entities.
     */
    private DaoSession daoSession;


    public GroupsDao(DaoConfig config) {
        super(config);
    }
    
    public GroupsDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // Adding IF NOT EXISTS makes the call do nothing when GROUPS already exists; without it,
        // execSQL throws for an existing table.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Primitive fields map to INTEGER NOT NULL columns and String fields to nullable TEXT.
        // DATE is the one nullable INTEGER column, so a missing date round-trips as NULL. The
        // quotes around each name allow the reserved word DESC to serve as a column name.
        db.execSQL("CREATE TABLE " + constraint + "'GROUPS' (" + //
                "'GID' INTEGER PRIMARY KEY NOT NULL ," + // 0: GID
                "'CARD_NO' INTEGER NOT NULL ," + // 1: cardNo
                "'CTYPE_NAME' TEXT," + // 2: CTypeName
                "'CTYPE_SNO' INTEGER NOT NULL ," + // 3: CTypeSNO
                "'GTYPE_ID' INTEGER NOT NULL ," + // 4: GTypeID
                "'GTYPE_NAME' TEXT," + // 5: GTypeName
                "'GTYPE_SNO' INTEGER NOT NULL ," + // 6: GTypeSNO
                "'LEVEL' INTEGER NOT NULL ," + // 7: level
                "'PGID' INTEGER NOT NULL ," + // 8: PGID
                "'PGNAME' TEXT," + // 9: PGName
                "'RID' INTEGER NOT NULL ," + // 10: RID
                "'RNAME' TEXT," + // 11: RName
                "'PIC' TEXT," + // 12: pic
                "'NAME' TEXT," + // 13: name
                "'PY' TEXT," + // 14: PY
                "'FNAME' TEXT," + // 15: FName
                "'DESC' TEXT," + // 16: desc
                "'SNO' INTEGER NOT NULL ," + // 17: SNO
                "'JMODE' INTEGER NOT NULL ," + // 18: JMode
                "'IN_CODE' TEXT," + // 19: InCode
                "'IN_GROUP' INTEGER NOT NULL ," + // 20: inGroup
                "'REQUESTED' INTEGER NOT NULL ," + // 21: requested
                "'ADM_CNT' INTEGER NOT NULL ," + // 22: admCnt
                "'MEMBER_CNT' INTEGER NOT NULL ," + // 23: memberCnt
                "'UN_RELATE_CNT' INTEGER NOT NULL ," + // 24: unRelateCnt
                "'ALLOW_SEND_INFO' INTEGER NOT NULL ," + // 25: allowSendInfo
                "'SHOW_CONTACT' INTEGER NOT NULL ," + // 26: showContact
                "'RECOMMEND' INTEGER NOT NULL ," + // 27: recommend
                "'IS_CUST' INTEGER NOT NULL ," + // 28: IsCust
                "'ALLOW_CREATE_GROUP' INTEGER NOT NULL ," + // 29: allowCreateGroup
                "'PROPS' TEXT," + // 30: props
                "'PHASE' TEXT," + // 31: phase
                "'GRADE' INTEGER NOT NULL ," + // 32: grade
                "'CLASS_NO' INTEGER NOT NULL ," + // 33: classNO
                "'HAS_SD' INTEGER NOT NULL ," + // 34: HasSD
                "'DATE' INTEGER);"); // 35: Date
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // When ifExists is false, dropping a table that does not exist makes execSQL throw.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'GROUPS'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, Groups entity) {
        // The statement is reused for each row, so bindings left from the previous entity must be
        // cleared; any nullable value skipped below then binds as NULL.
        stmt.clearBindings();
        // The key is always bound, so an insert writes the entity's own GID rather than letting
        // SQLite choose one.
        stmt.bindLong(1, entity.getGID());
        stmt.bindLong(2, entity.getCardNo());
 
        String CTypeName = entity.getCTypeName();
        // Each String is bound only when it is non-null. A null leaves the cleared slot, which
        // SQLite stores as NULL in the TEXT column.
        if (CTypeName != null) {
            stmt.bindString(3, CTypeName);
        }
        stmt.bindLong(4, entity.getCTypeSNO());
        stmt.bindLong(5, entity.getGTypeID());
 
        String GTypeName = entity.getGTypeName();
        if (GTypeName != null) {
            stmt.bindString(6, GTypeName);
        }
        stmt.bindLong(7, entity.getGTypeSNO());
        stmt.bindLong(8, entity.getLevel());
        stmt.bindLong(9, entity.getPGID());
 
        String PGName = entity.getPGName();
        if (PGName != null) {
            stmt.bindString(10, PGName);
        }
        stmt.bindLong(11, entity.getRID());
 
        String RName = entity.getRName();
        if (RName != null) {
            stmt.bindString(12, RName);
        }
 
        String pic = entity.getPic();
        if (pic != null) {
            stmt.bindString(13, pic);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(14, name);
        }
 
        String PY = entity.getPY();
        if (PY != null) {
            stmt.bindString(15, PY);
        }
 
        String FName = entity.getFName();
        if (FName != null) {
            stmt.bindString(16, FName);
        }
 
        String desc = entity.getDesc();
        if (desc != null) {
            stmt.bindString(17, desc);
        }
        stmt.bindLong(18, entity.getSNO());
        stmt.bindLong(19, entity.getJMode());
 
        String InCode = entity.getInCode();
        if (InCode != null) {
            stmt.bindString(20, InCode);
        }
        // Booleans become 1 or 0. For example, inGroup true binds 1 at index 21, and readEntity
        // reads column offset + 20 back as true because it is nonzero.
        stmt.bindLong(21, entity.getInGroup() ? 1l: 0l);
        stmt.bindLong(22, entity.getRequested() ? 1l: 0l);
        // The counters bind as long, and admCnt, memberCnt and unRelateCnt are read back with
        // getInt.
        stmt.bindLong(23, entity.getAdmCnt());
        stmt.bindLong(24, entity.getMemberCnt());
        stmt.bindLong(25, entity.getUnRelateCnt());
        stmt.bindLong(26, entity.getAllowSendInfo() ? 1l: 0l);
        stmt.bindLong(27, entity.getShowContact() ? 1l: 0l);
        stmt.bindLong(28, entity.getRecommend() ? 1l: 0l);
        stmt.bindLong(29, entity.getIsCust() ? 1l: 0l);
        stmt.bindLong(30, entity.getAllowCreateGroup() ? 1l: 0l);
 
        String props = entity.getProps();
        if (props != null) {
            stmt.bindString(31, props);
        }
 
        String phase = entity.getPhase();
        if (phase != null) {
            stmt.bindString(32, phase);
        }
        stmt.bindLong(33, entity.getGrade());
        stmt.bindLong(34, entity.getClassNO());
        stmt.bindLong(35, entity.getHasSD() ? 1l: 0l);
 
        // Dates are stored as milliseconds since the epoch from getTime, so a Date of 1000 ms
        // binds 1000 and readEntity rebuilds new Date(1000). A null date leaves index 36 NULL.
        java.util.Date Date = entity.getDate();
        if (Date != null) {
            stmt.bindLong(36, Date.getTime());
        }
    }

    @Override
	protected void attachEntity(Groups entity) {
		super.attachEntity(entity);
		// Runs after the base class's own attach step and hands the entity this DAO's session.
		entity.__setDaoSession(daoSession);
	}
    
    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key sits in the first column of the entity's block, so it is read from offset
        // itself.
        return cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public Groups readEntity(Cursor cursor, int offset) {
        // Creates a new entity from the 36 columns that start at offset; with offset 10, GID comes
        // from column 10 and Date from column 45. Text and DATE columns are null-checked, while
        // primitive columns are read directly because the schema makes them NOT NULL.
        Groups entity = new Groups( //
            cursor.getLong(offset + 0), // GID
            cursor.getLong(offset + 1), // cardNo
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // CTypeName
            cursor.getInt(offset + 3), // CTypeSNO
            cursor.getLong(offset + 4), // GTypeID
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // GTypeName
            cursor.getInt(offset + 6), // GTypeSNO
            cursor.getShort(offset + 7), // level
            cursor.getLong(offset + 8), // PGID
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // PGName
            cursor.getLong(offset + 10), // RID
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // RName
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // pic
            cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // name
            cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14), // PY
            cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15), // FName
            cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16), // desc
            cursor.getShort(offset + 17), // SNO
            cursor.getInt(offset + 18), // JMode
            cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19), // InCode
            cursor.getShort(offset + 20) != 0, // inGroup
            cursor.getShort(offset + 21) != 0, // requested
            cursor.getInt(offset + 22), // admCnt
            cursor.getInt(offset + 23), // memberCnt
            cursor.getInt(offset + 24), // unRelateCnt
            cursor.getShort(offset + 25) != 0, // allowSendInfo
            cursor.getShort(offset + 26) != 0, // showContact
            cursor.getShort(offset + 27) != 0, // recommend
            cursor.getShort(offset + 28) != 0, // IsCust
            cursor.getShort(offset + 29) != 0, // allowCreateGroup
            cursor.isNull(offset + 30) ? null : cursor.getString(offset + 30), // props
            cursor.isNull(offset + 31) ? null : cursor.getString(offset + 31), // phase
            cursor.getInt(offset + 32), // grade
            cursor.getInt(offset + 33), // classNO
            cursor.getShort(offset + 34) != 0, // HasSD
            cursor.isNull(offset + 35) ? null : new java.util.Date(cursor.getLong(offset + 35)) // Date
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, Groups entity, int offset) {
        // Overwrites every field of an existing instance from the same columns as the constructing
        // readEntity, so the two methods must use identical offsets and null checks.
        entity.setGID(cursor.getLong(offset + 0));
        entity.setCardNo(cursor.getLong(offset + 1));
        entity.setCTypeName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setCTypeSNO(cursor.getInt(offset + 3));
        entity.setGTypeID(cursor.getLong(offset + 4));
        entity.setGTypeName(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setGTypeSNO(cursor.getInt(offset + 6));
        entity.setLevel(cursor.getShort(offset + 7));
        entity.setPGID(cursor.getLong(offset + 8));
        entity.setPGName(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setRID(cursor.getLong(offset + 10));
        entity.setRName(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setPic(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setName(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setPY(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        entity.setFName(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
        entity.setDesc(cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16));
        entity.setSNO(cursor.getShort(offset + 17));
        entity.setJMode(cursor.getInt(offset + 18));
        entity.setInCode(cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19));
        entity.setInGroup(cursor.getShort(offset + 20) != 0);
        entity.setRequested(cursor.getShort(offset + 21) != 0);
        entity.setAdmCnt(cursor.getInt(offset + 22));
        entity.setMemberCnt(cursor.getInt(offset + 23));
        entity.setUnRelateCnt(cursor.getInt(offset + 24));
        entity.setAllowSendInfo(cursor.getShort(offset + 25) != 0);
        entity.setShowContact(cursor.getShort(offset + 26) != 0);
        entity.setRecommend(cursor.getShort(offset + 27) != 0);
        entity.setIsCust(cursor.getShort(offset + 28) != 0);
        entity.setAllowCreateGroup(cursor.getShort(offset + 29) != 0);
        entity.setProps(cursor.isNull(offset + 30) ? null : cursor.getString(offset + 30));
        entity.setPhase(cursor.isNull(offset + 31) ? null : cursor.getString(offset + 31));
        entity.setGrade(cursor.getInt(offset + 32));
        entity.setClassNO(cursor.getInt(offset + 33));
        entity.setHasSD(cursor.getShort(offset + 34) != 0);
        // A NULL DATE column resets the field to null instead of leaving the previous value.
        entity.setDate(cursor.isNull(offset + 35) ? null : new java.util.Date(cursor.getLong(offset + 35)));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(Groups entity, long rowId) {
        // Writes the SQLite row id back as GID. Since GID is INTEGER PRIMARY KEY it is an alias of
        // the row id, so the value matches the key that was bound.
        entity.setGID(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(Groups entity) {
        // Returns null for a null entity; otherwise it boxes the GID value into a Long.
        if(entity != null) {
            return entity.getGID();
        } else {
            return null;
        }
    }

    /** @inheritdoc */    
    @Override
    protected boolean isEntityUpdateable() {
        // Returning true tells AbstractDao it may write into existing instances, which
        // updateKeyAfterInsert and the three-argument readEntity rely on.
        return true;
    }
    
}
