/*
 * Maps PMSMembers objects to rows of PMSMEMBERS, keyed by the Long PMSMID stored in the second
 * column. createTable and dropTable manage the table, bindValues writes an entity into a
 * statement, and readKey and the two readEntity methods read it back, all using the column
 * positions given in Properties. Every numeric and boolean field is a primitive, so only UName,
 * UPic and PY can be NULL, and each attached entity receives the session held here.
 */
package UXBL.DROID.DAO;

import UXBL.DROID.MODEL.CHAT.PMSMembers;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table "PMSMEMBERS".
*/
public class PMSMembersDao extends AbstractDao<PMSMembers, Long> {

    public static final String TABLENAME = "PMSMEMBERS";

    /**
     * Properties of entity PMSMembers.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property PMSID = new Property(0, long.class, "PMSID", false, "PMSID");
        /**
         * PMSMID is the key even though PMSID comes first, so key reads use offset + 1.
         */
        public final static Property PMSMID = new Property(1, long.class, "PMSMID", true, "PMSMID");
        public final static Property UID = new Property(2, long.class, "UID", false, "UID");
        public final static Property Type = new Property(3, int.class, "Type", false, "TYPE");
        public final static Property UName = new Property(4, String.class, "UName", false, "UNAME");
        public final static Property UPic = new Property(5, String.class, "UPic", false, "UPIC");
        public final static Property PY = new Property(6, String.class, "PY", false, "PY");
        /**
         * IsAdmin is stored as INTEGER 1 or 0 and read back as true for any nonzero value.
         */
        public final static Property IsAdmin = new Property(7, boolean.class, "IsAdmin", false, "IS_ADMIN");
    };

    /**
     * Null when the one-argument constructor is used, and then passed on as null by attachEntity.
     */
    private DaoSession daoSession;


    public PMSMembersDao(DaoConfig config) {
        super(config);
    }
    
    public PMSMembersDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // PMSMID is an INTEGER PRIMARY KEY, so it serves as SQLite's row ID and must be unique
        // across rows.
        db.execSQL("CREATE TABLE " + constraint + "'PMSMEMBERS' (" +
                "'PMSID' INTEGER NOT NULL ," + // 0: PMSID
                "'PMSMID' INTEGER PRIMARY KEY NOT NULL ," + // 1: PMSMID
                "'UID' INTEGER NOT NULL ," + // 2: UID
                "'TYPE' INTEGER NOT NULL ," + // 3: Type
                "'UNAME' TEXT," + // 4: UName
                "'UPIC' TEXT," + // 5: UPic
                "'PY' TEXT," + // 6: PY
                "'IS_ADMIN' INTEGER NOT NULL );"); // 7: IsAdmin
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'PMSMEMBERS'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, PMSMembers entity) {
        // Clearing makes the text fields skipped below store as NULL. PMSMID is always bound, so
        // an insert uses the entity's value as the key instead of letting SQLite choose one.
        stmt.clearBindings();
        stmt.bindLong(1, entity.getPMSID());
        stmt.bindLong(2, entity.getPMSMID());
        stmt.bindLong(3, entity.getUID());
        stmt.bindLong(4, entity.getType());
 
        String UName = entity.getUName();
        if (UName != null) {
            stmt.bindString(5, UName);
        }
 
        String UPic = entity.getUPic();
        if (UPic != null) {
            stmt.bindString(6, UPic);
        }
 
        String PY = entity.getPY();
        if (PY != null) {
            stmt.bindString(7, PY);
        }
        // True binds 1 and false binds 0.
        stmt.bindLong(8, entity.getIsAdmin() ? 1L: 0L);
    }

    @Override
    protected void attachEntity(PMSMembers entity) {
        super.attachEntity(entity);
        entity.__setDaoSession(daoSession);
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads the key with getLong and no null check, since PMSMID is declared NOT NULL.
        return cursor.getLong(offset + 1);
    }    

    /** @inheritdoc */
    @Override
    public PMSMembers readEntity(Cursor cursor, int offset) {
        // Builds the entity from offsets 0 through 7; only the three text columns map NULL to
        // null.
        PMSMembers entity = new PMSMembers(
            cursor.getLong(offset + 0), // PMSID
            cursor.getLong(offset + 1), // PMSMID
            cursor.getLong(offset + 2), // UID
            cursor.getInt(offset + 3), // Type
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // UName
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // UPic
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // PY
            cursor.getShort(offset + 7) != 0 // IsAdmin
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, PMSMembers entity, int offset) {
        // Same mapping as the constructing readEntity, applied to an existing entity; keep both in
        // step.
        entity.setPMSID(cursor.getLong(offset + 0));
        entity.setPMSMID(cursor.getLong(offset + 1));
        entity.setUID(cursor.getLong(offset + 2));
        entity.setType(cursor.getInt(offset + 3));
        entity.setUName(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setUPic(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setPY(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setIsAdmin(cursor.getShort(offset + 7) != 0);
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(PMSMembers entity, long rowId) {
        // Because PMSMID is the row ID, the returned row ID equals the bound PMSMID, for example
        // inserting PMSMID 7 yields row ID 7; setting it again keeps the entity in step.
        entity.setPMSMID(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(PMSMembers entity) {
        // A null entity gives null; otherwise the primitive PMSMID is boxed, so the key is never
        // null.
        if(entity != null) {
            return entity.getPMSMID();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        // Lets the base class update existing rows, matched by PMSMID.
        return true;
    }
    
}
