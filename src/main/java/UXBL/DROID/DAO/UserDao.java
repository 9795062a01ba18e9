/*
 * Maps User objects to and from the twelve-column USER table for the greenDAO base class,
 * including a boolean stored as an integer. UID is a primitive long key, so it is always bound on
 * insert and never generated. Every column position must agree across Properties, createTable,
 * bindValues and both readEntity methods. Entities the base class attaches receive this DAO's
 * DaoSession through attachEntity.
 */
package UXBL.DROID.DAO;

import UXBL.DROID.MODEL.RELATION.User;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table USER.
*/
public class UserDao extends AbstractDao<User, Long> {

    public static final String TABLENAME = "USER";

    /**
     * Properties of entity User.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * UID is both the Java field and the column name and is the primary key; note the mixed
         * field names, e.g. code and name in lower case, which QueryBuilder refers to through
         * these constants.
         */
        public final static Property UID = new Property(0, long.class, "UID", true, "UID");
        public final static Property Code = new Property(1, String.class, "code", false, "CODE");
        public final static Property Name = new Property(2, String.class, "name", false, "NAME");
        public final static Property Tel = new Property(3, String.class, "tel", false, "TEL");
        public final static Property Gender = new Property(4, int.class, "gender", false, "GENDER");
        public final static Property Pic = new Property(5, String.class, "pic", false, "PIC");
        public final static Property Desc = new Property(6, String.class, "desc", false, "DESC");
        public final static Property RID = new Property(7, long.class, "RID", false, "RID");
        /**
         * A boolean field with no boolean column type: bindValues writes 1 or 0 and the readers
         * turn nonzero back into true.
         */
        public final static Property IsHideTelToStranger = new Property(8, boolean.class, "IsHideTelToStranger", false, "IS_HIDE_TEL_TO_STRANGER");
        public final static Property RName = new Property(9, String.class, "RName", false, "RNAME");
        public final static Property Members = new Property(10, String.class, "Members", false, "MEMBERS");
        public final static Property Key = new Property(11, String.class, "Key", false, "KEY");
    };

    /**
     * Set only by the two-argument constructor, so with the one-argument constructor attachEntity
     * passes null.
     */
    private DaoSession daoSession;

    public UserDao(DaoConfig config) {
        super(config);
    }

    public UserDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Every name is single-quoted, which lets DESC and KEY, both SQL keywords, serve as column
        // names; NOT NULL appears only on the primitive fields UID, GENDER, RID and
        // IS_HIDE_TEL_TO_STRANGER.
        db.execSQL("CREATE TABLE " + constraint + "'USER' (" + //
                "'UID' INTEGER PRIMARY KEY NOT NULL ," + // 0: UID
                "'CODE' TEXT," + // 1: code
                "'NAME' TEXT," + // 2: name
                "'TEL' TEXT," + // 3: tel
                "'GENDER' INTEGER NOT NULL ," + // 4: gender
                "'PIC' TEXT," + // 5: pic
                "'DESC' TEXT," + // 6: desc
                "'RID' INTEGER NOT NULL ," + // 7: RID
                "'IS_HIDE_TEL_TO_STRANGER' INTEGER NOT NULL ," + // 8: IsHideTelToStranger
                "'RNAME' TEXT," + // 9: RName
                "'MEMBERS' TEXT," + // 10: Members
                "'KEY' TEXT);"); // 11: Key
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'USER'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, User entity) {
        // Needed because the statement is reused; without it a null text field would keep the
        // previous User's string at that position.
        stmt.clearBindings();
        stmt.bindLong(1, entity.getUID());
 
        String code = entity.getCode();
        if (code != null) {
            stmt.bindString(2, code);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(3, name);
        }
 
        String tel = entity.getTel();
        if (tel != null) {
            stmt.bindString(4, tel);
        }
        stmt.bindLong(5, entity.getGender());
 
        String pic = entity.getPic();
        if (pic != null) {
            stmt.bindString(6, pic);
        }
 
        String desc = entity.getDesc();
        if (desc != null) {
            stmt.bindString(7, desc);
        }
        stmt.bindLong(8, entity.getRID());
        // Writes true as 1 and false as 0 into parameter 9, ordinal 8 plus one.
        stmt.bindLong(9, entity.getIsHideTelToStranger() ? 1l: 0l);
 
        String RName = entity.getRName();
        if (RName != null) {
            stmt.bindString(10, RName);
        }
 
        String Members = entity.getMembers();
        if (Members != null) {
            stmt.bindString(11, Members);
        }
 
        String Key = entity.getKey();
        if (Key != null) {
            stmt.bindString(12, Key);
        }
    }

    @Override
    protected void attachEntity(User entity) {
        // Base attach work runs first, then the session is set on the entity.
        super.attachEntity(entity);
        entity.__setDaoSession(daoSession);
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // UID is NOT NULL and primitive, so the key is read with getLong and no null check.
        return cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public User readEntity(Cursor cursor, int offset) {
        // Columns are read in the schema order from offset; with offset 2, gender is column 6 and
        // Key column 13.
        User entity = new User( //
            cursor.getLong(offset + 0), // UID
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // code
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // name
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // tel
            cursor.getInt(offset + 4), // gender
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // pic
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // desc
            cursor.getLong(offset + 7), // RID
            cursor.getShort(offset + 8) != 0, // IsHideTelToStranger
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // RName
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // Members
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11) // Key
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, User entity, int offset) {
        entity.setUID(cursor.getLong(offset + 0));
        entity.setCode(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setTel(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setGender(cursor.getInt(offset + 4));
        entity.setPic(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setDesc(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setRID(cursor.getLong(offset + 7));
        // Same boolean rule as the constructor path: nonzero means true.
        entity.setIsHideTelToStranger(cursor.getShort(offset + 8) != 0);
        entity.setRName(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setMembers(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setKey(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(User entity, long rowId) {
        // Because UID is bound explicitly and is the row id, rowId here is the UID that was
        // inserted.
        entity.setUID(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(User entity) {
        if(entity != null) {
            return entity.getUID();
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
