/*
 * Persists Room objects to the nineteen-column ROOM table and rebuilds them from query results
 * through the greenDAO hooks below. Column positions follow the Properties ordinals 0 to 18, so
 * each value is bound at ordinal+1 and read at offset+ordinal. For example, the date at ordinal 11
 * is bound at index 12 and read at offset+11. Strings and dates are optional and become NULL when
 * absent, while the ints, the boolean and the two IDs are always written. Dates are stored as
 * millisecond counts and booleans as 1 or 0, and entities attached through this DAO receive the
 * session it was built with.
 */
package UXBL.DROID.DAO;

import UXBL.DROID.MODEL.INFO.Room;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table ROOM.
*/
public class RoomDao extends AbstractDao<Room, Long> {

    public static final String TABLENAME = "ROOM";

    /**
     * Properties of entity Room.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * ROOM_ID is the primary key and, being a primitive long, always comes from the entity;
         * readKey and getKey both use it.
         */
        public final static Property RoomID = new Property(0, long.class, "RoomID", true, "ROOM_ID");
        public final static Property GID = new Property(1, long.class, "GID", false, "GID");
        public final static Property Name = new Property(2, String.class, "name", false, "NAME");
        public final static Property Desc = new Property(3, String.class, "desc", false, "DESC");
        public final static Property Pic = new Property(4, String.class, "pic", false, "PIC");
        public final static Property Remark = new Property(5, String.class, "remark", false, "REMARK");
        public final static Property No = new Property(6, String.class, "no", false, "NO");
        public final static Property Privacy = new Property(7, int.class, "privacy", false, "PRIVACY");
        public final static Property FollowPolicy = new Property(8, int.class, "followPolicy", false, "FOLLOW_POLICY");
        public final static Property InvCode = new Property(9, String.class, "invCode", false, "INV_CODE");
        public final static Property Tags = new Property(10, String.class, "tags", false, "TAGS");
        /**
         * java.util.Date properties map to INTEGER columns, converted with getTime on write and
         * new Date on read.
         */
        public final static Property Date = new Property(11, java.util.Date.class, "date", false, "DATE");
        public final static Property Admins = new Property(12, String.class, "admins", false, "ADMINS");
        public final static Property Status = new Property(13, int.class, "status", false, "STATUS");
        /**
         * Declared boolean but stored in an INTEGER column as 1 or 0.
         */
        public final static Property IsFollowed = new Property(14, boolean.class, "isFollowed", false, "IS_FOLLOWED");
        public final static Property TopicCnt = new Property(15, int.class, "topicCnt", false, "TOPIC_CNT");
        public final static Property UserCnt = new Property(16, int.class, "userCnt", false, "USER_CNT");
        public final static Property NewTopicDesc = new Property(17, String.class, "NewTopicDesc", false, "NEW_TOPIC_DESC");
        /**
         * Uses the same conversion as Date: epoch milliseconds in an INTEGER column.
         */
        public final static Property NewTopicData = new Property(18, java.util.Date.class, "NewTopicData", false, "NEW_TOPIC_DATA");
    };

    /**
     * Only the two-argument constructor sets this; with the one-argument constructor it stays null
     * and attachEntity passes null to each entity.
     */
    private DaoSession daoSession;

    public RoomDao(DaoConfig config) {
        super(config);
    }

    public RoomDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // The column order here must match the Properties ordinals exactly, because binding and
        // reading go by position, not by name.
        db.execSQL("CREATE TABLE " + constraint + "'ROOM' (" + //
                "'ROOM_ID' INTEGER PRIMARY KEY NOT NULL ," + // 0: RoomID
                "'GID' INTEGER NOT NULL ," + // 1: GID
                "'NAME' TEXT," + // 2: name
                "'DESC' TEXT," + // 3: desc
                "'PIC' TEXT," + // 4: pic
                "'REMARK' TEXT," + // 5: remark
                "'NO' TEXT," + // 6: no
                "'PRIVACY' INTEGER NOT NULL ," + // 7: privacy
                "'FOLLOW_POLICY' INTEGER NOT NULL ," + // 8: followPolicy
                "'INV_CODE' TEXT," + // 9: invCode
                "'TAGS' TEXT," + // 10: tags
                "'DATE' INTEGER," + // 11: date
                "'ADMINS' TEXT," + // 12: admins
                "'STATUS' INTEGER NOT NULL ," + // 13: status
                "'IS_FOLLOWED' INTEGER NOT NULL ," + // 14: isFollowed
                "'TOPIC_CNT' INTEGER NOT NULL ," + // 15: topicCnt
                "'USER_CNT' INTEGER NOT NULL ," + // 16: userCnt
                "'NEW_TOPIC_DESC' TEXT," + // 17: NewTopicDesc
                "'NEW_TOPIC_DATA' INTEGER);"); // 18: NewTopicData
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'ROOM'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, Room entity) {
        // Every optional field below is skipped when null, and clearing turns those gaps into NULL
        // instead of values left from the previous row bound on this reused statement.
        stmt.clearBindings();
        // Index 1 is ROOM_ID and is always bound, so an insert keeps the entity's own ID.
        stmt.bindLong(1, entity.getRoomID());
        stmt.bindLong(2, entity.getGID());
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(3, name);
        }
 
        String desc = entity.getDesc();
        if (desc != null) {
            stmt.bindString(4, desc);
        }
 
        String pic = entity.getPic();
        if (pic != null) {
            stmt.bindString(5, pic);
        }
 
        String remark = entity.getRemark();
        if (remark != null) {
            stmt.bindString(6, remark);
        }
 
        String no = entity.getNo();
        if (no != null) {
            stmt.bindString(7, no);
        }
        // Privacy and follow policy map to NOT NULL int columns, so they are bound unconditionally
        // and an unset 0 is written as 0.
        stmt.bindLong(8, entity.getPrivacy());
        stmt.bindLong(9, entity.getFollowPolicy());
 
        String invCode = entity.getInvCode();
        if (invCode != null) {
            stmt.bindString(10, invCode);
        }
 
        String tags = entity.getTags();
        if (tags != null) {
            stmt.bindString(11, tags);
        }
 
        java.util.Date date = entity.getDate();
        if (date != null) {
            // Stored as milliseconds since the epoch; a Date of 1500 ms is written as 1500.
            stmt.bindLong(12, date.getTime());
        }
 
        String admins = entity.getAdmins();
        if (admins != null) {
            stmt.bindString(13, admins);
        }
        stmt.bindLong(14, entity.getStatus());
        // A true flag is written as 1 and false as 0.
        stmt.bindLong(15, entity.getIsFollowed() ? 1l: 0l);
        stmt.bindLong(16, entity.getTopicCnt());
        stmt.bindLong(17, entity.getUserCnt());
 
        String NewTopicDesc = entity.getNewTopicDesc();
        if (NewTopicDesc != null) {
            stmt.bindString(18, NewTopicDesc);
        }
 
        java.util.Date NewTopicData = entity.getNewTopicData();
        if (NewTopicData != null) {
            // Index 19 is the last column, NEW_TOPIC_DATA, stored in milliseconds like DATE.
            stmt.bindLong(19, NewTopicData.getTime());
        }
    }

    @Override
    protected void attachEntity(Room entity) {
        // Lets the base class attach the entity first, then hands it the session kept in
        // daoSession.
        super.attachEntity(entity);
        entity.__setDaoSession(daoSession);
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Read without a null check because ROOM_ID is NOT NULL.
        return cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public Room readEntity(Cursor cursor, int offset) {
        // Arguments are passed by position in column order, so swapping two adjacent String
        // columns would still compile but load values into the wrong fields.
        Room entity = new Room( //
            cursor.getLong(offset + 0), // RoomID
            cursor.getLong(offset + 1), // GID
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // name
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // desc
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // pic
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // remark
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // no
            cursor.getInt(offset + 7), // privacy
            cursor.getInt(offset + 8), // followPolicy
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // invCode
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // tags
            cursor.isNull(offset + 11) ? null : new java.util.Date(cursor.getLong(offset + 11)), // date
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // admins
            cursor.getInt(offset + 13), // status
            cursor.getShort(offset + 14) != 0, // isFollowed
            cursor.getInt(offset + 15), // topicCnt
            cursor.getInt(offset + 16), // userCnt
            cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17), // NewTopicDesc
            cursor.isNull(offset + 18) ? null : new java.util.Date(cursor.getLong(offset + 18)) // NewTopicData
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, Room entity, int offset) {
        // Refills an existing object in place from the same positions the constructor path reads,
        // so both readEntity methods must be kept in step.
        entity.setRoomID(cursor.getLong(offset + 0));
        entity.setGID(cursor.getLong(offset + 1));
        entity.setName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setDesc(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setPic(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setRemark(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setNo(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setPrivacy(cursor.getInt(offset + 7));
        entity.setFollowPolicy(cursor.getInt(offset + 8));
        entity.setInvCode(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setTags(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        // A NULL DATE gives null; otherwise the stored milliseconds become a Date again.
        entity.setDate(cursor.isNull(offset + 11) ? null : new java.util.Date(cursor.getLong(offset + 11)));
        entity.setAdmins(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setStatus(cursor.getInt(offset + 13));
        // Any non-zero value reads as true, so a stored 2 also gives true.
        entity.setIsFollowed(cursor.getShort(offset + 14) != 0);
        entity.setTopicCnt(cursor.getInt(offset + 15));
        entity.setUserCnt(cursor.getInt(offset + 16));
        entity.setNewTopicDesc(cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17));
        entity.setNewTopicData(cursor.isNull(offset + 18) ? null : new java.util.Date(cursor.getLong(offset + 18)));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(Room entity, long rowId) {
        // The rowid returned by the insert becomes ROOM_ID; with an INTEGER PRIMARY KEY column it
        // equals the ID that was bound.
        entity.setRoomID(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(Room entity) {
        // A null entity gives a null key rather than an exception.
        if(entity != null) {
            return entity.getRoomID();
        } else {
            return null;
        }
    }

    /** @inheritdoc */    
    @Override    
    protected boolean isEntityUpdateable() {
        return true;
    }
    
}
