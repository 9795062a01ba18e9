/*
 * Maps GroupPermission objects to the GROUP_PERMISSION table for greenDAO's AbstractDao. It keeps
 * the DaoSession it was built with, which attachEntity passes to every entity the base class
 * attaches. The key is a nullable _id, so bindValues leaves it NULL for unsaved objects and
 * updateKeyAfterInsert then stores the row id SQLite assigned. Reads take seven columns from a
 * cursor starting at offset, in the order of createTable and the Properties ordinals.
 */
package UXBL.DROID.DAO;

import UXBL.DROID.MODEL.RELATION.GroupPermission;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table GROUP_PERMISSION.
*/
public class GroupPermissionDao extends AbstractDao<GroupPermission, Long> {

    public static final String TABLENAME = "GROUP_PERMISSION";

    /**
     * Properties of entity GroupPermission.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * The key is a boxed Long, so null marks an object that has not been inserted yet.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property GID = new Property(1, long.class, "GID", false, "GID");
        public final static Property MTypeID = new Property(2, long.class, "MTypeID", false, "MTYPE_ID");
        public final static Property Per = new Property(3, int.class, "Per", false, "PER");
        public final static Property Param1 = new Property(4, long.class, "Param1", false, "PARAM1");
        public final static Property Param2 = new Property(5, long.class, "Param2", false, "PARAM2");
        public final static Property Desc = new Property(6, String.class, "Desc", false, "DESC");
    };

    /**
     * Null when the one-argument constructor was used; attachEntity passes it on either way.
     */
    private DaoSession daoSession;

    public GroupPermissionDao(DaoConfig config) {
        super(config);
    }

    public GroupPermissionDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // All columns except _id and DESC are NOT NULL, matching the primitive fields read below
        // without isNull checks.
        db.execSQL("CREATE TABLE " + constraint + "'GROUP_PERMISSION' (" + //
                "'_id' INTEGER PRIMARY KEY ," + // 0: id
                "'GID' INTEGER NOT NULL ," + // 1: GID
                "'MTYPE_ID' INTEGER NOT NULL ," + // 2: MTypeID
                "'PER' INTEGER NOT NULL ," + // 3: Per
                "'PARAM1' INTEGER NOT NULL ," + // 4: Param1
                "'PARAM2' INTEGER NOT NULL ," + // 5: Param2
                "'DESC' TEXT);"); // 6: Desc
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'GROUP_PERMISSION'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, GroupPermission entity) {
        // Clears the previous bindings so a null id or Desc leaves its parameter NULL.
        stmt.clearBindings();
 
        Long id = entity.getId();
        // With a null id the _id parameter stays NULL and SQLite assigns a row id, e.g. 5 when the
        // largest existing id is 4.
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // The numeric fields are primitives and always bound; Per is an int widened to long.
        stmt.bindLong(2, entity.getGID());
        stmt.bindLong(3, entity.getMTypeID());
        stmt.bindLong(4, entity.getPer());
        stmt.bindLong(5, entity.getParam1());
        stmt.bindLong(6, entity.getParam2());
 
        String Desc = entity.getDesc();
        if (Desc != null) {
            stmt.bindString(7, Desc);
        }
    }

    @Override
    protected void attachEntity(GroupPermission entity) {
        // Runs the base attachment before giving the entity this DAO's session.
        super.attachEntity(entity);
        entity.__setDaoSession(daoSession);
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // A NULL _id is returned as null rather than read as a number.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public GroupPermission readEntity(Cursor cursor, int offset) {
        // Reads seven columns from offset onward; with offset 3, the id is column 3 and Desc is
        // column 9.
        GroupPermission entity = new GroupPermission( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getLong(offset + 1), // GID
            cursor.getLong(offset + 2), // MTypeID
            cursor.getInt(offset + 3), // Per
            cursor.getLong(offset + 4), // Param1
            cursor.getLong(offset + 5), // Param2
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6) // Desc
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, GroupPermission entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setGID(cursor.getLong(offset + 1));
        entity.setMTypeID(cursor.getLong(offset + 2));
        entity.setPer(cursor.getInt(offset + 3));
        entity.setParam1(cursor.getLong(offset + 4));
        entity.setParam2(cursor.getLong(offset + 5));
        entity.setDesc(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(GroupPermission entity, long rowId) {
        // Fills the object's id with the row id from the insert, so an object inserted with a null
        // id now carries its key.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(GroupPermission entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */    
    @Override    
    protected boolean isEntityUpdateable() {
        // True lets the base class refill existing instances, as updateKeyAfterInsert and the
        // three-argument readEntity do.
        return true;
    }
    
}
