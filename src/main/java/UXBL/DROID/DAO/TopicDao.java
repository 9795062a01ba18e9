/*
 * Maps Topic entities to the SQLite table TOPIC through greenDAO's AbstractDao, keyed by the long
 * TOPIC_ID. createTable and dropTable manage the schema. bindValues turns an entity into statement
 * parameters for writes, and readKey and the two readEntity methods turn cursor rows back into
 * entities. All of them rely on one fixed column order: the Properties ordinals, the CREATE TABLE
 * column list, the bind indexes (ordinal plus one) and the cursor positions (offset plus ordinal)
 * must stay in step. Adding or moving a column therefore means editing each of them together.
 */
package UXBL.DROID.DAO;

import UXBL.DROID.MODEL.INFO.Topic;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

public class TopicDao extends AbstractDao<Topic, Long> {

    /**
     * Table name for this DAO; it must match the quoted name used in createTable and dropTable.
     */
    public static final String TABLENAME = "TOPIC";

    /**
     * Properties of entity Topic.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each Property gives the ordinal, Java type, property name, primary-key flag and column
         * name. Only TopicID is flagged as the key, and its ordinal 0 is why readKey reads the
         * column at offset + 0.
         */
        public final static Property TopicID = new Property(0, long.class, "TopicID", true, "TOPIC_ID");
        public final static Property RoomID = new Property(1, long.class, "roomID", false, "ROOM_ID");
        public final static Property Hot = new Property(2, int.class, "hot", false, "HOT");
        public final static Property ContType = new Property(3, int.class, "contType", false, "CONT_TYPE");
        public final static Property Cont = new Property(4, String.class, "cont", false, "CONT");
        public final static Property UID = new Property(5, long.class, "UID", false, "UID");
        public final static Property UName = new Property(6, String.class, "UName", false, "UNAME");
        public final static Property UPic = new Property(7, String.class, "UPic", false, "UPIC");
        public final static Property PID = new Property(8, long.class, "PID", false, "PID");
        /**
         * The three Date properties are kept in INTEGER columns as milliseconds since the epoch,
         * converted by bindValues and readEntity.
         */
        public final static Property CDate = new Property(9, java.util.Date.class, "CDate", false, "CDATE");
        public final static Property RplDate = new Property(10, java.util.Date.class, "RplDate", false, "RPL_DATE");
        public final static Property PushDate = new Property(11, java.util.Date.class, "PushDate", false, "PUSH_DATE");
        public final static Property SubTopicCnt = new Property(12, int.class, "subTopicCnt", false, "SUB_TOPIC_CNT");
        public final static Property CmtCnt = new Property(13, int.class, "cmtCnt", false, "CMT_CNT");
        public final static Property PraiseCnt = new Property(14, int.class, "praiseCnt", false, "PRAISE_CNT");
        /**
         * IsDel, IsTop and IsPraise are booleans kept in INTEGER columns as 1 or 0.
         */
        public final static Property IsDel = new Property(15, boolean.class, "isDel", false, "IS_DEL");
        public final static Property IsTop = new Property(16, boolean.class, "isTop", false, "IS_TOP");
        public final static Property TopComments = new Property(17, String.class, "topComments", false, "TOP_COMMENTS");
        public final static Property TopPraises = new Property(18, String.class, "topPraises", false, "TOP_PRAISES");
        public final static Property IsPraise = new Property(19, boolean.class, "isPraise", false, "IS_PRAISE");
        public final static Property FloorNo = new Property(20, int.class, "floorNo", false, "FLOOR_NO");
        public final static Property FollowerStatus = new Property(21, int.class, "FollowerStatus", false, "FOLLOWER_STATUS");
    }

    /**
     * Session passed to the two-argument constructor and handed to each attached entity; it stays
     * null when the one-argument constructor is used.
     */
    private DaoSession daoSession;


    public TopicDao(DaoConfig config) {
        super(config);
    }
    
    public TopicDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true the statement does nothing when TOPIC already exists; with false,
        // execSQL throws an SQLException in that case.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Primitive fields map to INTEGER NOT NULL columns, while String and Date fields map to
        // nullable TEXT or INTEGER columns, matching the null checks in bindValues and readEntity.
        // TOPIC_ID declared INTEGER PRIMARY KEY is SQLite's rowid alias, which
        // updateKeyAfterInsert depends on.
        db.execSQL("CREATE TABLE " + constraint + "'TOPIC' (" +
                "'TOPIC_ID' INTEGER PRIMARY KEY NOT NULL ," + // 0: TopicID
                "'ROOM_ID' INTEGER NOT NULL ," + // 1: roomID
                "'HOT' INTEGER NOT NULL ," + // 2: hot
                "'CONT_TYPE' INTEGER NOT NULL ," + // 3: contType
                "'CONT' TEXT," + // 4: cont
                "'UID' INTEGER NOT NULL ," + // 5: UID
                "'UNAME' TEXT," + // 6: UName
                "'UPIC' TEXT," + // 7: UPic
                "'PID' INTEGER NOT NULL ," + // 8: PID
                "'CDATE' INTEGER," + // 9: CDate
                "'RPL_DATE' INTEGER," + // 10: RplDate
                "'PUSH_DATE' INTEGER," + // 11: PushDate
                "'SUB_TOPIC_CNT' INTEGER NOT NULL ," + // 12: subTopicCnt
                "'CMT_CNT' INTEGER NOT NULL ," + // 13: cmtCnt
                "'PRAISE_CNT' INTEGER NOT NULL ," + // 14: praiseCnt
                "'IS_DEL' INTEGER NOT NULL ," + // 15: isDel
                "'IS_TOP' INTEGER NOT NULL ," + // 16: isTop
                "'TOP_COMMENTS' TEXT," + // 17: topComments
                "'TOP_PRAISES' TEXT," + // 18: topPraises
                "'IS_PRAISE' INTEGER NOT NULL ," + // 19: isPraise
                "'FLOOR_NO' INTEGER NOT NULL ," + // 20: floorNo
                "'FOLLOWER_STATUS' INTEGER NOT NULL );"); // 21: FollowerStatus
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // With ifExists false, dropping a table that is not there makes execSQL throw.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'TOPIC'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, Topic entity) {
        // Old values are cleared first so that a parameter skipped below because its field is null
        // ends up NULL rather than holding whatever was bound to the statement earlier.
        stmt.clearBindings();
 
        // Bind indexes are 1-based, one above each Property ordinal: TopicID (ordinal 0) goes to
        // parameter 1 and FollowerStatus (21) to 22. The key is always bound from the entity, so
        // an inserted row takes the entity's own TopicID as its rowid.
        stmt.bindLong(1, entity.getTopicID());
        stmt.bindLong(2, entity.getRoomID());
        stmt.bindLong(3, entity.getHot());
        stmt.bindLong(4, entity.getContType());
 
        String cont = entity.getCont();
        // A null content leaves parameter 5 NULL, which the nullable CONT column accepts; the same
        // pattern holds for each String below.
        if (cont != null) {
            stmt.bindString(5, cont);
        }
        stmt.bindLong(6, entity.getUID());
 
        String UName = entity.getUName();
        if (UName != null) {
            stmt.bindString(7, UName);
        }
 
        String UPic = entity.getUPic();
        if (UPic != null) {
            stmt.bindString(8, UPic);
        }
        stmt.bindLong(9, entity.getPID());
 
        // Dates are bound as getTime() milliseconds, so a Date 1500 ms after the epoch is stored
        // as 1500. A null date leaves its column NULL.
        java.util.Date CDate = entity.getCDate();
        if (CDate != null) {
            stmt.bindLong(10, CDate.getTime());
        }
 
        java.util.Date RplDate = entity.getRplDate();
        if (RplDate != null) {
            stmt.bindLong(11, RplDate.getTime());
        }
 
        java.util.Date PushDate = entity.getPushDate();
        if (PushDate != null) {
            stmt.bindLong(12, PushDate.getTime());
        }
        stmt.bindLong(13, entity.getSubTopicCnt());
        stmt.bindLong(14, entity.getCmtCnt());
        stmt.bindLong(15, entity.getPraiseCnt());
        // Booleans are written as 1 or 0; readEntity reads any nonzero value back as true.
        stmt.bindLong(16, entity.getIsDel() ? 1L: 0L);
        stmt.bindLong(17, entity.getIsTop() ? 1L: 0L);
 
        String topComments = entity.getTopComments();
        if (topComments != null) {
            stmt.bindString(18, topComments);
        }
 
        String topPraises = entity.getTopPraises();
        if (topPraises != null) {
            stmt.bindString(19, topPraises);
        }
        stmt.bindLong(20, entity.getIsPraise() ? 1L: 0L);
        stmt.bindLong(21, entity.getFloorNo());
        // Parameter 22 is the last of the 22 columns, FOLLOWER_STATUS.
        stmt.bindLong(22, entity.getFollowerStatus());
    }

    /**
     * Runs the base attachment first, then gives the entity this DAO's session, so entity and DAO
     * share one DaoSession; a DAO built without a session passes null.
     */
    @Override
    protected void attachEntity(Topic entity) {
        super.attachEntity(entity);
        entity.__setDaoSession(daoSession);
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the first of the entity's columns, so it sits at offset itself.
        return cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public Topic readEntity(Cursor cursor, int offset) {
        // Builds a new Topic from columns offset through offset + 21, where offset is the position
        // of this entity's first column in the cursor. For example, with offset 3 the CONT column
        // is read at position 7. Nullable columns are tested with isNull first so that NULL yields
        // a null field.
        Topic entity = new Topic(
            cursor.getLong(offset + 0), // TopicID
            cursor.getLong(offset + 1), // roomID
            cursor.getInt(offset + 2), // hot
            cursor.getInt(offset + 3), // contType
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // cont
            cursor.getLong(offset + 5), // UID
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // UName
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // UPic
            cursor.getLong(offset + 8), // PID
            cursor.isNull(offset + 9) ? null : new java.util.Date(cursor.getLong(offset + 9)), // CDate
            cursor.isNull(offset + 10) ? null : new java.util.Date(cursor.getLong(offset + 10)), // RplDate
            cursor.isNull(offset + 11) ? null : new java.util.Date(cursor.getLong(offset + 11)), // PushDate
            cursor.getInt(offset + 12), // subTopicCnt
            cursor.getInt(offset + 13), // cmtCnt
            cursor.getInt(offset + 14), // praiseCnt
            cursor.getShort(offset + 15) != 0, // isDel
            cursor.getShort(offset + 16) != 0, // isTop
            cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17), // topComments
            cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18), // topPraises
            cursor.getShort(offset + 19) != 0, // isPraise
            cursor.getInt(offset + 20), // floorNo
            cursor.getInt(offset + 21) // FollowerStatus
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, Topic entity, int offset) {
        // Overwrites every field of an existing Topic from the same columns, in the same order as
        // the constructor form above; a column added to one form must be added to the other.
        entity.setTopicID(cursor.getLong(offset + 0));
        entity.setRoomID(cursor.getLong(offset + 1));
        entity.setHot(cursor.getInt(offset + 2));
        entity.setContType(cursor.getInt(offset + 3));
        entity.setCont(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setUID(cursor.getLong(offset + 5));
        entity.setUName(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setUPic(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setPID(cursor.getLong(offset + 8));
        // A NULL date column sets the field to null; otherwise the stored milliseconds become a
        // new Date.
        entity.setCDate(cursor.isNull(offset + 9) ? null : new java.util.Date(cursor.getLong(offset + 9)));
        entity.setRplDate(cursor.isNull(offset + 10) ? null : new java.util.Date(cursor.getLong(offset + 10)));
        entity.setPushDate(cursor.isNull(offset + 11) ? null : new java.util.Date(cursor.getLong(offset + 11)));
        entity.setSubTopicCnt(cursor.getInt(offset + 12));
        entity.setCmtCnt(cursor.getInt(offset + 13));
        entity.setPraiseCnt(cursor.getInt(offset + 14));
        // Boolean columns read as true for any nonzero short and false only for 0.
        entity.setIsDel(cursor.getShort(offset + 15) != 0);
        entity.setIsTop(cursor.getShort(offset + 16) != 0);
        entity.setTopComments(cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17));
        entity.setTopPraises(cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18));
        entity.setIsPraise(cursor.getShort(offset + 19) != 0);
        entity.setFloorNo(cursor.getInt(offset + 20));
        entity.setFollowerStatus(cursor.getInt(offset + 21));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(Topic entity, long rowId) {
        // Writes the SQLite rowid back into TopicID. Because TOPIC_ID aliases the rowid and
        // bindValues always binds it, this is the bound value: inserting a Topic with TopicID 42
        // returns 42.
        entity.setTopicID(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(Topic entity) {
        // Returns null only for a null entity; otherwise the primitive TopicID is boxed, so a
        // non-null entity never yields a null key.
        if(entity != null) {
            return entity.getTopicID();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        // Constant answer to AbstractDao that Topic entities are updateable.
        return true;
    }

}
