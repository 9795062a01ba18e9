/*
 * Persists MP objects in the MP SQLite table through greenDAO's AbstractDao, which calls
 * bindValues to write rows and calls readKey and the readEntity overloads to read them back. The
 * eighteen columns keep one order throughout: Property ordinal n is cursor offset n and bind index
 * n+1. Dates are stored as millisecond longs and booleans as 1 or 0. Indexes on PMORDER and
 * CHAT_TYPE are created with the table. A DaoSession given to the two-argument constructor is kept
 * and set on each entity the base class attaches.
 */
package UXBL.DROID.DAO;

import UXBL.DROID.MODEL.CHAT.MP;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "MP".
*/
public class MPDao extends AbstractDao<MP, Long> {

    public static final String TABLENAME = "MP";

    /**
     * Properties of entity MP.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The key is a primitive long marked as primary key, so every entity already carries an ID
         * when written; there is no null key for SQLite to fill in.
         */
        public final static Property ID = new Property(0, long.class, "ID", true, "ID");
        public final static Property PMID = new Property(1, long.class, "PMID", false, "PMID");
        public final static Property PMSID = new Property(2, Long.class, "PMSID", false, "PMSID");
        public final static Property SDID = new Property(3, Long.class, "SDID", false, "SDID");
        public final static Property SendUserID = new Property(4, Long.class, "SendUserID", false, "SEND_USER_ID");
        public final static Property HeadPic = new Property(5, String.class, "HeadPic", false, "HEAD_PIC");
        public final static Property UserName = new Property(6, String.class, "UserName", false, "USER_NAME");
        public final static Property MemberName = new Property(7, String.class, "MemberName", false, "MEMBER_NAME");
        public final static Property RemarkName = new Property(8, String.class, "RemarkName", false, "REMARK_NAME");
        public final static Property Content = new Property(9, String.class, "Content", false, "CONTENT");
        public final static Property ContentType = new Property(10, int.class, "ContentType", false, "CONTENT_TYPE");
        /**
         * Mapped to an INTEGER column holding the Date.getTime() milliseconds.
         */
        public final static Property SendDate = new Property(11, java.util.Date.class, "SendDate", false, "SEND_DATE");
        /**
         * The three boolean properties map to INTEGER columns holding 1 or 0.
         */
        public final static Property IsTimeStamp = new Property(12, boolean.class, "IsTimeStamp", false, "IS_TIME_STAMP");
        public final static Property IsReaded = new Property(13, boolean.class, "IsReaded", false, "IS_READED");
        public final static Property IsDeleted = new Property(14, boolean.class, "IsDeleted", false, "IS_DELETED");
        public final static Property Guid = new Property(15, String.class, "Guid", false, "GUID");
        public final static Property PMOrder = new Property(16, long.class, "PMOrder", false, "PMORDER");
        public final static Property ChatType = new Property(17, int.class, "ChatType", false, "CHAT_TYPE");
    };

    /**
     * Stays null when the single-argument constructor is used, so attachEntity then sets a null
     * session on each entity.
     */
    private DaoSession daoSession;


    public MPDao(DaoConfig config) {
        super(config);
    }
    
    public MPDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // The prefix is applied to the CREATE TABLE and to both CREATE INDEX statements, so with
        // ifNotExists true all three are skipped for objects that already exist.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // REMARK_NAME, GUID and SEND_DATE are NOT NULL, matching bindValues, which binds them
        // without a null check; PMSID, SDID, SEND_USER_ID and the other text columns accept NULL.
        db.execSQL("CREATE TABLE " + constraint + "'MP' (" + //
                "'ID' INTEGER PRIMARY KEY NOT NULL ," + // 0: ID
                "'PMID' INTEGER NOT NULL ," + // 1: PMID
                "'PMSID' INTEGER," + // 2: PMSID
                "'SDID' INTEGER," + // 3: SDID
                "'SEND_USER_ID' INTEGER," + // 4: SendUserID
                "'HEAD_PIC' TEXT," + // 5: HeadPic
                "'USER_NAME' TEXT," + // 6: UserName
                "'MEMBER_NAME' TEXT," + // 7: MemberName
                "'REMARK_NAME' TEXT NOT NULL ," + // 8: RemarkName
                "'CONTENT' TEXT," + // 9: Content
                "'CONTENT_TYPE' INTEGER NOT NULL ," + // 10: ContentType
                "'SEND_DATE' INTEGER NOT NULL ," + // 11: SendDate
                "'IS_TIME_STAMP' INTEGER NOT NULL ," + // 12: IsTimeStamp
                "'IS_READED' INTEGER NOT NULL ," + // 13: IsReaded
                "'IS_DELETED' INTEGER NOT NULL ," + // 14: IsDeleted
                "'GUID' TEXT NOT NULL ," + // 15: Guid
                "'PMORDER' INTEGER NOT NULL ," + // 16: PMOrder
                "'CHAT_TYPE' INTEGER NOT NULL );"); // 17: ChatType
        // Add Indexes
        db.execSQL("CREATE INDEX " + constraint + "IDX_MP_PMORDER ON MP" +
                " (PMORDER);");
        // These are two separate single-column indexes rather than one composite index, so a query
        // filtering on either column alone can use an index.
        db.execSQL("CREATE INDEX " + constraint + "IDX_MP_CHAT_TYPE ON MP" +
                " (CHAT_TYPE);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // Dropping the table also removes its two indexes in SQLite.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'MP'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, MP entity) {
        // The statement is reused, so clearing first turns every nullable column skipped below
        // into NULL instead of the previous entity's value.
        stmt.clearBindings();
        // ID is bound even when it is 0, so the row is stored under whatever ID the entity holds.
        stmt.bindLong(1, entity.getID());
        stmt.bindLong(2, entity.getPMID());
 
        Long PMSID = entity.getPMSID();
        if (PMSID != null) {
            stmt.bindLong(3, PMSID);
        }
 
        Long SDID = entity.getSDID();
        if (SDID != null) {
            stmt.bindLong(4, SDID);
        }
 
        Long SendUserID = entity.getSendUserID();
        if (SendUserID != null) {
            stmt.bindLong(5, SendUserID);
        }
 
        String HeadPic = entity.getHeadPic();
        if (HeadPic != null) {
            stmt.bindString(6, HeadPic);
        }
 
        String UserName = entity.getUserName();
        if (UserName != null) {
            stmt.bindString(7, UserName);
        }
 
        String MemberName = entity.getMemberName();
        if (MemberName != null) {
            stmt.bindString(8, MemberName);
        }
        // RemarkName is bound unchecked, so the entity must hold a non-null value here: Android's
        // bindString does not accept null, and the column is NOT NULL.
        stmt.bindString(9, entity.getRemarkName());
 
        String Content = entity.getContent();
        if (Content != null) {
            stmt.bindString(10, Content);
        }
        stmt.bindLong(11, entity.getContentType());
        // Precondition: SendDate is non-null, since getTime() is called on it; the stored value is
        // milliseconds since the epoch, e.g. a Date built from 1500 stores 1500.
        stmt.bindLong(12, entity.getSendDate().getTime());
        // true binds 1 and false binds 0; the same rule applies to the next two flags.
        stmt.bindLong(13, entity.getIsTimeStamp() ? 1L: 0L);
        stmt.bindLong(14, entity.getIsReaded() ? 1L: 0L);
        stmt.bindLong(15, entity.getIsDeleted() ? 1L: 0L);
        // Guid, like RemarkName, must be non-null when this method is called.
        stmt.bindString(16, entity.getGuid());
        stmt.bindLong(17, entity.getPMOrder());
        stmt.bindLong(18, entity.getChatType());
    }

    /** @inheritdoc */
    @Override
    protected void attachEntity(MP entity) {
        super.attachEntity(entity);
        entity.__setDaoSession(daoSession);
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // There is no null check here, unlike in MPApiMenuDao, because ID is declared NOT NULL.
        return cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public MP readEntity(Cursor cursor, int offset) {
        // Boolean columns are read as short, and any non-zero value counts as true, so a stored 2
        // still reads as true; SEND_DATE becomes a new Date built from the stored milliseconds.
        MP entity = new MP( //
            cursor.getLong(offset + 0), // ID
            cursor.getLong(offset + 1), // PMID
            cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2), // PMSID
            cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3), // SDID
            cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4), // SendUserID
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // HeadPic
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // UserName
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // MemberName
            cursor.getString(offset + 8), // RemarkName
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // Content
            cursor.getInt(offset + 10), // ContentType
            new java.util.Date(cursor.getLong(offset + 11)), // SendDate
            cursor.getShort(offset + 12) != 0, // IsTimeStamp
            cursor.getShort(offset + 13) != 0, // IsReaded
            cursor.getShort(offset + 14) != 0, // IsDeleted
            cursor.getString(offset + 15), // Guid
            cursor.getLong(offset + 16), // PMOrder
            cursor.getInt(offset + 17) // ChatType
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, MP entity, int offset) {
        // Refresh path: fills an existing instance with the same mapping as the constructor
        // overload above, so both must stay in step with the column order.
        entity.setID(cursor.getLong(offset + 0));
        entity.setPMID(cursor.getLong(offset + 1));
        entity.setPMSID(cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2));
        entity.setSDID(cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3));
        entity.setSendUserID(cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4));
        entity.setHeadPic(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setUserName(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setMemberName(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setRemarkName(cursor.getString(offset + 8));
        entity.setContent(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setContentType(cursor.getInt(offset + 10));
        entity.setSendDate(new java.util.Date(cursor.getLong(offset + 11)));
        entity.setIsTimeStamp(cursor.getShort(offset + 12) != 0);
        entity.setIsReaded(cursor.getShort(offset + 13) != 0);
        entity.setIsDeleted(cursor.getShort(offset + 14) != 0);
        entity.setGuid(cursor.getString(offset + 15));
        entity.setPMOrder(cursor.getLong(offset + 16));
        entity.setChatType(cursor.getInt(offset + 17));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(MP entity, long rowId) {
        // Since ID is INTEGER PRIMARY KEY, the SQLite rowid and the bound ID are the same value,
        // so this rewrites the ID the entity was inserted with.
        entity.setID(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(MP entity) {
        // A null entity yields a null key rather than an exception.
        if(entity != null) {
            return entity.getID();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        // Returning true tells the base class that existing MP instances may be updated and
        // refreshed in place.
        return true;
    }
    
}
