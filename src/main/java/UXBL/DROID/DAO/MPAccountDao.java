/*
 * Maps MPAccount objects to rows of the MPACCOUNT SQLite table through greenDAO's AbstractDao,
 * keyed by the long AccountID. createTable also builds an index on PMSID, so the table and its
 * index are created together. One column order runs through Properties, the SQL, bindValues and
 * both readEntity methods. In that order, the bind index is the ordinal plus one and the cursor
 * column is the offset plus the ordinal. attachEntity gives each attached MPAccount the session
 * supplied at construction, and getKey and updateKeyAfterInsert keep AccountID as the identity.
 */
package UXBL.DROID.DAO;

import UXBL.DROID.MODEL.RELATION.MPAccount;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table MPACCOUNT.
*/
public class MPAccountDao extends AbstractDao<MPAccount, Long> {

    /**
     * The SQL strings in createTable and dropTable name MPACCOUNT directly rather than reading
     * this constant, so a rename must touch both.
     */
    public static final String TABLENAME = "MPACCOUNT";

    /**
     * Properties of entity MPAccount.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * The arguments are ordinal, Java type, field name, primary-key flag and column name, and
         * AccountID alone is the key. Ordinals 0 to 25 must match the column order in createTable
         * and the positions used in bindValues and both readEntity methods.
         */
        public final static Property AccountID = new Property(0, long.class, "AccountID", true, "ACCOUNT_ID");
        public final static Property Type = new Property(1, int.class, "Type", false, "TYPE");
        public final static Property No = new Property(2, String.class, "No", false, "NO");
        public final static Property Name = new Property(3, String.class, "Name", false, "NAME");
        public final static Property PY = new Property(4, String.class, "PY", false, "PY");
        public final static Property Pic = new Property(5, String.class, "Pic", false, "PIC");
        public final static Property Desc = new Property(6, String.class, "Desc", false, "DESC");
        public final static Property Tel = new Property(7, String.class, "Tel", false, "TEL");
        public final static Property RID = new Property(8, long.class, "RID", false, "RID");
        public final static Property RName = new Property(9, String.class, "RName", false, "RNAME");
        public final static Property FollowST = new Property(10, int.class, "FollowST", false, "FOLLOW_ST");
        /**
         * The boolean flags from FoldSD to AllowReply occupy ordinals 11 to 15. Like RvMsg and
         * MsgNotify, they are stored as 0 or 1.
         */
        public final static Property FoldSD = new Property(11, boolean.class, "FoldSD", false, "FOLD_SD");
        public final static Property FoldContact = new Property(12, boolean.class, "FoldContact", false, "FOLD_CONTACT");
        public final static Property AllowCancel = new Property(13, boolean.class, "AllowCancel", false, "ALLOW_CANCEL");
        public final static Property AllowDel = new Property(14, boolean.class, "AllowDel", false, "ALLOW_DEL");
        public final static Property AllowReply = new Property(15, boolean.class, "AllowReply", false, "ALLOW_REPLY");
        /**
         * PMSID is the column indexed by IDX_MPACCOUNT_PMSID in createTable.
         */
        public final static Property PMSID = new Property(16, long.class, "PMSID", false, "PMSID");
        public final static Property Url = new Property(17, String.class, "Url", false, "URL");
        public final static Property Token = new Property(18, String.class, "Token", false, "TOKEN");
        public final static Property AESKey = new Property(19, String.class, "AESKey", false, "AESKEY");
        public final static Property RvMsg = new Property(20, boolean.class, "RvMsg", false, "RV_MSG");
        public final static Property Menus = new Property(21, String.class, "Menus", false, "MENUS");
        public final static Property Reply = new Property(22, String.class, "Reply", false, "REPLY");
        public final static Property HisUrl = new Property(23, String.class, "HisUrl", false, "HIS_URL");
        public final static Property MsgNotify = new Property(24, boolean.class, "MsgNotify", false, "MSG_NOTIFY");
        public final static Property Ver = new Property(25, int.class, "Ver", false, "VER");
    };

    /**
     * Session given to entities in attachEntity. It is null when the DAO is built with the
     * one-argument constructor.
     */
    private DaoSession daoSession;


    /**
     * No session is stored here, so attached entities receive null.
     */
    public MPAccountDao(DaoConfig config) {
        super(config);
    }
    
    public MPAccountDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // The same prefix is applied to both the table and the index statement.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Every TEXT column is nullable, and every int, long or boolean column is NOT NULL,
        // matching which fields bindValues null-checks. The index statement reuses the constraint
        // prefix. With ifNotExists true, a second call therefore skips both the table and the
        // index instead of failing on the existing index.
        db.execSQL("CREATE TABLE " + constraint + "'MPACCOUNT' (" + //
                "'ACCOUNT_ID' INTEGER PRIMARY KEY NOT NULL ," + // 0: AccountID
                "'TYPE' INTEGER NOT NULL ," + // 1: Type
                "'NO' TEXT," + // 2: No
                "'NAME' TEXT," + // 3: Name
                "'PY' TEXT," + // 4: PY
                "'PIC' TEXT," + // 5: Pic
                "'DESC' TEXT," + // 6: Desc
                "'TEL' TEXT," + // 7: Tel
                "'RID' INTEGER NOT NULL ," + // 8: RID
                "'RNAME' TEXT," + // 9: RName
                "'FOLLOW_ST' INTEGER NOT NULL ," + // 10: FollowST
                "'FOLD_SD' INTEGER NOT NULL ," + // 11: FoldSD
                "'FOLD_CONTACT' INTEGER NOT NULL ," + // 12: FoldContact
                "'ALLOW_CANCEL' INTEGER NOT NULL ," + // 13: AllowCancel
                "'ALLOW_DEL' INTEGER NOT NULL ," + // 14: AllowDel
                "'ALLOW_REPLY' INTEGER NOT NULL ," + // 15: AllowReply
                "'PMSID' INTEGER NOT NULL ," + // 16: PMSID
                "'URL' TEXT," + // 17: Url
                "'TOKEN' TEXT," + // 18: Token
                "'AESKEY' TEXT," + // 19: AESKey
                "'RV_MSG' INTEGER NOT NULL ," + // 20: RvMsg
                "'MENUS' TEXT," + // 21: Menus
                "'REPLY' TEXT," + // 22: Reply
                "'HIS_URL' TEXT," + // 23: HisUrl
                "'MSG_NOTIFY' INTEGER NOT NULL ," + // 24: MsgNotify
                "'VER' INTEGER NOT NULL );"); // 25: Ver
        // Add Indexes
        db.execSQL("CREATE INDEX " + constraint + "IDX_MPACCOUNT_PMSID ON MPACCOUNT" +
                " (PMSID);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // In SQLite, dropping the table also removes IDX_MPACCOUNT_PMSID. With ifExists false, a
        // missing table makes execSQL throw.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'MPACCOUNT'";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, MPAccount entity) {
        // The insert statement is reused across entities, and null strings below are never bound.
        // Clearing first makes those parameters NULL instead of keeping the values bound for the
        // previous account.
        stmt.clearBindings();
 
        // AccountID at ordinal 0 binds at index 1, and Type binds at 2. The key is always bound,
        // so the row keeps the entity's own AccountID.
        stmt.bindLong(1, entity.getAccountID());
        stmt.bindLong(2, entity.getType());
 
        // Null strings are left unbound, which after clearBindings stores NULL. For example, a
        // null No leaves parameter 3 as NULL.
        String No = entity.getNo();
        if (No != null) {
            stmt.bindString(3, No);
        }
 
        String Name = entity.getName();
        if (Name != null) {
            stmt.bindString(4, Name);
        }
 
        String PY = entity.getPY();
        if (PY != null) {
            stmt.bindString(5, PY);
        }
 
        String Pic = entity.getPic();
        if (Pic != null) {
            stmt.bindString(6, Pic);
        }
 
        String Desc = entity.getDesc();
        if (Desc != null) {
            stmt.bindString(7, Desc);
        }
 
        String Tel = entity.getTel();
        if (Tel != null) {
            stmt.bindString(8, Tel);
        }
        // RID at ordinal 8 binds at 9, between the nullable Tel and RName. Because its column is
        // NOT NULL, it is bound unconditionally.
        stmt.bindLong(9, entity.getRID());
 
        String RName = entity.getRName();
        if (RName != null) {
            stmt.bindString(10, RName);
        }
        stmt.bindLong(11, entity.getFollowST());
        // Booleans bind as 1L for true and 0L for false.
        stmt.bindLong(12, entity.getFoldSD() ? 1L: 0L);
        stmt.bindLong(13, entity.getFoldContact() ? 1L: 0L);
        stmt.bindLong(14, entity.getAllowCancel() ? 1L: 0L);
        stmt.bindLong(15, entity.getAllowDel() ? 1L: 0L);
        stmt.bindLong(16, entity.getAllowReply() ? 1L: 0L);
        // PMSID always gets a value, since its indexed column is NOT NULL.
        stmt.bindLong(17, entity.getPMSID());
 
        String Url = entity.getUrl();
        if (Url != null) {
            stmt.bindString(18, Url);
        }
 
        String Token = entity.getToken();
        if (Token != null) {
            stmt.bindString(19, Token);
        }
 
        String AESKey = entity.getAESKey();
        if (AESKey != null) {
            stmt.bindString(20, AESKey);
        }
        // RvMsg at ordinal 20 binds at 21, as 1 or 0.
        stmt.bindLong(21, entity.getRvMsg() ? 1L: 0L);
 
        String Menus = entity.getMenus();
        if (Menus != null) {
            stmt.bindString(22, Menus);
        }
 
        String Reply = entity.getReply();
        if (Reply != null) {
            stmt.bindString(23, Reply);
        }
 
        String HisUrl = entity.getHisUrl();
        if (HisUrl != null) {
            stmt.bindString(24, HisUrl);
        }
        stmt.bindLong(25, entity.getMsgNotify() ? 1L: 0L);
        // Ver at ordinal 25 is the last parameter, 26, one per property.
        stmt.bindLong(26, entity.getVer());
    }

    @Override
    protected void attachEntity(MPAccount entity) {
        // The base class attaches the entity first, and then the stored session, possibly null, is
        // handed to it.
        super.attachEntity(entity);
        entity.__setDaoSession(daoSession);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads only the AccountID column at the entity's starting offset, so the key is available
        // without building the MPAccount.
        return cursor.getLong(offset + 0);
    }    

    @Override
    public MPAccount readEntity(Cursor cursor, int offset) {
        // Constructor arguments follow column order, each read at offset plus ordinal. With offset
        // 0, Name comes from column 3, and with offset 5 it comes from column 8. Nullable text is
        // checked with isNull so NULL becomes null instead of being passed to getString.
        MPAccount entity = new MPAccount( //
            cursor.getLong(offset + 0), // AccountID
            cursor.getInt(offset + 1), // Type
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // No
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // Name
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // PY
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // Pic
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // Desc
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // Tel
            cursor.getLong(offset + 8), // RID
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // RName
            cursor.getInt(offset + 10), // FollowST
            cursor.getShort(offset + 11) != 0, // FoldSD
            cursor.getShort(offset + 12) != 0, // FoldContact
            cursor.getShort(offset + 13) != 0, // AllowCancel
            cursor.getShort(offset + 14) != 0, // AllowDel
            cursor.getShort(offset + 15) != 0, // AllowReply
            cursor.getLong(offset + 16), // PMSID
            cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17), // Url
            cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18), // Token
            cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19), // AESKey
            cursor.getShort(offset + 20) != 0, // RvMsg
            cursor.isNull(offset + 21) ? null : cursor.getString(offset + 21), // Menus
            cursor.isNull(offset + 22) ? null : cursor.getString(offset + 22), // Reply
            cursor.isNull(offset + 23) ? null : cursor.getString(offset + 23), // HisUrl
            cursor.getShort(offset + 24) != 0, // MsgNotify
            cursor.getInt(offset + 25) // Ver
        );
        return entity;
    }
     
    /**
     * Overwrites every field of an existing MPAccount from the row, with the same offsets as the
     * constructor-based version above. Keep the two in step when adding columns.
     */
    @Override
    public void readEntity(Cursor cursor, MPAccount entity, int offset) {
        entity.setAccountID(cursor.getLong(offset + 0));
        entity.setType(cursor.getInt(offset + 1));
        // A NULL column becomes a null field, while stored text is copied through getString.
        entity.setNo(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setName(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setPY(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setPic(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setDesc(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setTel(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setRID(cursor.getLong(offset + 8));
        entity.setRName(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setFollowST(cursor.getInt(offset + 10));
        // Any nonzero stored value reads as true, so values other than 1 still count as set.
        entity.setFoldSD(cursor.getShort(offset + 11) != 0);
        entity.setFoldContact(cursor.getShort(offset + 12) != 0);
        entity.setAllowCancel(cursor.getShort(offset + 13) != 0);
        entity.setAllowDel(cursor.getShort(offset + 14) != 0);
        entity.setAllowReply(cursor.getShort(offset + 15) != 0);
        // PMSID is read as a long with no null check, since its column is NOT NULL.
        entity.setPMSID(cursor.getLong(offset + 16));
        entity.setUrl(cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17));
        entity.setToken(cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18));
        entity.setAESKey(cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19));
        entity.setRvMsg(cursor.getShort(offset + 20) != 0);
        entity.setMenus(cursor.isNull(offset + 21) ? null : cursor.getString(offset + 21));
        entity.setReply(cursor.isNull(offset + 22) ? null : cursor.getString(offset + 22));
        entity.setHisUrl(cursor.isNull(offset + 23) ? null : cursor.getString(offset + 23));
        entity.setMsgNotify(cursor.getShort(offset + 24) != 0);
        // Ver is the last column, at offset plus 25.
        entity.setVer(cursor.getInt(offset + 25));
     }
    
    @Override
    protected Long updateKeyAfterInsert(MPAccount entity, long rowId) {
        // The inserted row's id is copied into AccountID. ACCOUNT_ID is an INTEGER PRIMARY KEY and
        // therefore aliases the rowid, so this equals the key bound in bindValues.
        entity.setAccountID(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(MPAccount entity) {
        // A null entity yields a null key. Otherwise the primitive AccountID is boxed into a Long.
        if(entity != null) {
            return entity.getAccountID();
        } else {
            return null;
        }
    }

    @Override    
    protected boolean isEntityUpdateable() {
        // True lets the base class run updates that rewrite a stored account's columns from its
        // current fields.
        return true;
    }
    
}
