/*
 * Maps UserFriendReqeust objects to and from the seven-column USER_FRIEND_REQEUST table for the
 * greenDAO base class. ReqID is a primitive long primary key and is always supplied on insert. The
 * columns FUID, SCENE and STATUS are required numbers; TITLE, PIC and MSG are optional text. The
 * DaoSession passed to the second constructor goes only to the base class, and entities are not
 * given it.
 */
package UXBL.DROID.DAO;

import UXBL.DROID.MODEL.RELATION.UserFriendReqeust;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table USER_FRIEND_REQEUST.
*/
public class UserFriendReqeustDao extends AbstractDao<UserFriendReqeust, Long> {

    /**
     * Keeps the spelling REQEUST, which the SQL in createTable and dropTable repeats; all three
     * must match.
     */
    public static final String TABLENAME = "USER_FRIEND_REQEUST";

    /**
     * Properties of entity UserFriendReqeust.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Ordinals 0 to 6 fix the positions; Scene and Status are ints at 5 and 6.
         */
        public final static Property ReqID = new Property(0, long.class, "ReqID", true, "REQ_ID");
        public final static Property FUID = new Property(1, long.class, "FUID", false, "FUID");
        public final static Property Title = new Property(2, String.class, "Title", false, "TITLE");
        public final static Property Pic = new Property(3, String.class, "Pic", false, "PIC");
        public final static Property Msg = new Property(4, String.class, "Msg", false, "MSG");
        public final static Property Scene = new Property(5, int.class, "Scene", false, "SCENE");
        public final static Property Status = new Property(6, int.class, "Status", false, "STATUS");
    };

    public UserFriendReqeustDao(DaoConfig config) {
        super(config);
    }

    public UserFriendReqeustDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Only TITLE, PIC and MSG lack NOT NULL, matching the String fields; the other four back
        // primitive fields.
        db.execSQL("CREATE TABLE " + constraint + "'USER_FRIEND_REQEUST' (" + //
                "'REQ_ID' INTEGER PRIMARY KEY NOT NULL ," + // 0: ReqID
                "'FUID' INTEGER NOT NULL ," + // 1: FUID
                "'TITLE' TEXT," + // 2: Title
                "'PIC' TEXT," + // 3: Pic
                "'MSG' TEXT," + // 4: Msg
                "'SCENE' INTEGER NOT NULL ," + // 5: Scene
                "'STATUS' INTEGER NOT NULL );"); // 6: Status
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'USER_FRIEND_REQEUST'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, UserFriendReqeust entity) {
        // Clears the previous bindings so an absent Title, Pic or Msg becomes NULL and not an
        // earlier request's text.
        stmt.clearBindings();
        stmt.bindLong(1, entity.getReqID());
        stmt.bindLong(2, entity.getFUID());
 
        String Title = entity.getTitle();
        if (Title != null) {
            stmt.bindString(3, Title);
        }
 
        String Pic = entity.getPic();
        if (Pic != null) {
            stmt.bindString(4, Pic);
        }
 
        String Msg = entity.getMsg();
        if (Msg != null) {
            stmt.bindString(5, Msg);
        }
        // Scene and Status are ints widened to long and bound at parameters 6 and 7, their
        // ordinals plus one.
        stmt.bindLong(6, entity.getScene());
        stmt.bindLong(7, entity.getStatus());
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // REQ_ID is NOT NULL, so getLong is used without a null check.
        return cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public UserFriendReqeust readEntity(Cursor cursor, int offset) {
        // Reads seven columns from offset; with offset 1, Scene is column 6 and Status column 7,
        // and only text columns are null-checked.
        UserFriendReqeust entity = new UserFriendReqeust( //
            cursor.getLong(offset + 0), // ReqID
            cursor.getLong(offset + 1), // FUID
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // Title
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // Pic
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // Msg
            cursor.getInt(offset + 5), // Scene
            cursor.getInt(offset + 6) // Status
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, UserFriendReqeust entity, int offset) {
        entity.setReqID(cursor.getLong(offset + 0));
        entity.setFUID(cursor.getLong(offset + 1));
        entity.setTitle(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setPic(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setMsg(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setScene(cursor.getInt(offset + 5));
        entity.setStatus(cursor.getInt(offset + 6));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(UserFriendReqeust entity, long rowId) {
        // ReqID is bound on insert and is the row id, so rowId returns that same value.
        entity.setReqID(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(UserFriendReqeust entity) {
        // Returns null for a null entity; otherwise the primitive ReqID boxed as a Long.
        if(entity != null) {
            return entity.getReqID();
        } else {
            return null;
        }
    }

    /** @inheritdoc */    
    @Override    
    protected boolean isEntityUpdateable() {
        // Returns true unconditionally, telling the base class this entity type can be updated.
        return true;
    }
    
}
