/*
 * Maps UserFriend objects to and from the ten-column USER_FRIEND table for the greenDAO base
 * class. FID is a primitive long primary key, always bound on insert, and FUID is the only other
 * required column; the eight text columns may all be NULL. Column order is shared by Properties,
 * createTable, bindValues and both readEntity methods, so they must change together. Entities the
 * base class attaches get this DAO's DaoSession via attachEntity.
 */
package UXBL.DROID.DAO;

import UXBL.DROID.MODEL.RELATION.UserFriend;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table USER_FRIEND.
*/
public class UserFriendDao extends AbstractDao<UserFriend, Long> {

    public static final String TABLENAME = "USER_FRIEND";

    /**
     * Properties of entity UserFriend.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Ordinal 0 and true mark FID as the primary key; tel, pic, desc and remark use lower-case
         * field names but upper-case columns.
         */
        public final static Property FID = new Property(0, long.class, "FID", true, "FID");
        public final static Property FUID = new Property(1, long.class, "FUID", false, "FUID");
        public final static Property FCode = new Property(2, String.class, "FCode", false, "FCODE");
        public final static Property FName = new Property(3, String.class, "FName", false, "FNAME");
        public final static Property Tel = new Property(4, String.class, "tel", false, "TEL");
        public final static Property Pic = new Property(5, String.class, "pic", false, "PIC");
        public final static Property Desc = new Property(6, String.class, "desc", false, "DESC");
        public final static Property RName = new Property(7, String.class, "RName", false, "RNAME");
        public final static Property Remark = new Property(8, String.class, "remark", false, "REMARK");
        /**
         * Last column, position 9: bindValues writes it at parameter 10 and readEntity reads it at
         * offset plus 9.
         */
        public final static Property PY = new Property(9, String.class, "PY", false, "PY");
    };

    /**
     * Holds the session given to the two-argument constructor and is otherwise null; it is only
     * passed on to entities in attachEntity.
     */
    private DaoSession daoSession;

    public UserFriendDao(DaoConfig config) {
        super(config);
    }

    public UserFriendDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // FID is an INTEGER PRIMARY KEY and so the SQLite row id; only FID and FUID are NOT NULL.
        db.execSQL("CREATE TABLE " + constraint + "'USER_FRIEND' (" + //
                "'FID' INTEGER PRIMARY KEY NOT NULL ," + // 0: FID
                "'FUID' INTEGER NOT NULL ," + // 1: FUID
                "'FCODE' TEXT," + // 2: FCode
                "'FNAME' TEXT," + // 3: FName
                "'TEL' TEXT," + // 4: tel
                "'PIC' TEXT," + // 5: pic
                "'DESC' TEXT," + // 6: desc
                "'RNAME' TEXT," + // 7: RName
                "'REMARK' TEXT," + // 8: remark
                "'PY' TEXT);"); // 9: PY
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'USER_FRIEND'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, UserFriend entity) {
        // Clearing first means each null text field below ends up NULL rather than holding the
        // value bound for the previous UserFriend.
        stmt.clearBindings();
        // FID and FUID are primitives and are always bound, at parameters 1 and 2.
        stmt.bindLong(1, entity.getFID());
        stmt.bindLong(2, entity.getFUID());
 
        // From here every field is a nullable string bound at ordinal plus one, e.g. FCode at 3
        // and PY at 10.
        String FCode = entity.getFCode();
        if (FCode != null) {
            stmt.bindString(3, FCode);
        }
 
        String FName = entity.getFName();
        if (FName != null) {
            stmt.bindString(4, FName);
        }
 
        String tel = entity.getTel();
        if (tel != null) {
            stmt.bindString(5, tel);
        }
 
        String pic = entity.getPic();
        if (pic != null) {
            stmt.bindString(6, pic);
        }
 
        String desc = entity.getDesc();
        if (desc != null) {
            stmt.bindString(7, desc);
        }
 
        String RName = entity.getRName();
        if (RName != null) {
            stmt.bindString(8, RName);
        }
 
        String remark = entity.getRemark();
        if (remark != null) {
            stmt.bindString(9, remark);
        }
 
        String PY = entity.getPY();
        if (PY != null) {
            stmt.bindString(10, PY);
        }
    }

    @Override
    protected void attachEntity(UserFriend entity) {
        // The base class attach runs first, then the entity gets the session.
        super.attachEntity(entity);
        entity.__setDaoSession(daoSession);
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // FID is NOT NULL, so the key is read directly with getLong.
        return cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public UserFriend readEntity(Cursor cursor, int offset) {
        // Reads columns offset to offset plus 9; e.g. with offset 4, remark comes from column 12;
        // each text column is null-checked.
        UserFriend entity = new UserFriend( //
            cursor.getLong(offset + 0), // FID
            cursor.getLong(offset + 1), // FUID
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // FCode
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // FName
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // tel
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // pic
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // desc
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // RName
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // remark
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9) // PY
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, UserFriend entity, int offset) {
        // Overwrites every field of an existing instance using the same positions as the
        // constructor path.
        entity.setFID(cursor.getLong(offset + 0));
        entity.setFUID(cursor.getLong(offset + 1));
        entity.setFCode(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setFName(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setTel(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setPic(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setDesc(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setRName(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setRemark(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setPY(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(UserFriend entity, long rowId) {
        // rowId equals the bound FID, because FID is the row id.
        entity.setFID(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(UserFriend entity) {
        // A null entity gives a null key instead of throwing; otherwise FID is boxed.
        if(entity != null) {
            return entity.getFID();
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
