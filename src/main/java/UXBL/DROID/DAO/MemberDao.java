/*
 * Maps Member objects to rows of the SQLite table Members and back, on top of greenDAO's
 * AbstractDao with a Long key held in the _id column. createTable and dropTable manage the schema
 * and its four lookup indexes. bindValues copies an entity into a prepared statement for writing,
 * while readKey and the two readEntity methods pull a row out of a cursor. Column position is the
 * shared contract: the Properties ordinal, the column order in createTable, the bind index minus
 * one and the cursor offset step must all agree. After an insert the new row ID is stored back
 * into the entity as its id, and each attached entity gets the session held here.
 */
package UXBL.DROID.DAO;

import UXBL.DROID.MODEL.RELATION.Member;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table "Members".
*/
public class MemberDao extends AbstractDao<Member, Long> {

    /**
     * Must stay equal to the table name quoted in createTable and dropTable.
     */
    public static final String TABLENAME = "Members";

    /**
     * Properties of entity Member.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each Property gives its ordinal, Java type, entity field name, whether it is the primary
         * key, and the column name. The ordinal is the cursor offset used by readEntity and is one
         * less than the bind index in bindValues. Id is the only key and the only boxed numeric
         * type here, so a new Member may carry a null id.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property MID = new Property(1, long.class, "MID", false, "MID");
        public final static Property GID = new Property(2, long.class, "GID", false, "GID");
        /**
         * Typed short, so the entity holds values only in the short range; readEntity reads the
         * INTEGER column back with getShort.
         */
        public final static Property MTypeID = new Property(3, short.class, "MTypeID", false, "MTYPE_ID");
        public final static Property MTypeName = new Property(4, String.class, "MTypeName", false, "MTYPE_NAME");
        public final static Property Name = new Property(5, String.class, "name", false, "NAME");
        public final static Property Title = new Property(6, String.class, "title", false, "TITLE");
        public final static Property GTitle = new Property(7, String.class, "GTitle", false, "GTITLE");
        public final static Property PTel = new Property(8, String.class, "PTel", false, "PTEL");
        public final static Property PTitle = new Property(9, String.class, "PTitle", false, "PTITLE");
        public final static Property ChildMID = new Property(10, long.class, "childMID", false, "CHILD_MID");
        public final static Property UID = new Property(11, long.class, "UID", false, "UID");
        public final static Property UCode = new Property(12, String.class, "UCode", false, "UCODE");
        public final static Property UName = new Property(13, String.class, "UName", false, "UNAME");
        public final static Property Tel = new Property(14, String.class, "tel", false, "TEL");
        public final static Property Pic = new Property(15, String.class, "pic", false, "PIC");
        public final static Property PY = new Property(16, String.class, "PY", false, "PY");
        public final static Property AppST = new Property(17, int.class, "appST", false, "APP_ST");
        public final static Property AdmLevel = new Property(18, int.class, "admLevel", false, "ADM_LEVEL");
        /**
         * Booleans are stored as INTEGER 1 or 0 by bindValues and read back as true for any
         * nonzero value.
         */
        public final static Property Banned = new Property(19, boolean.class, "banned", false, "BANNED");
        public final static Property AllowSendInfo = new Property(20, boolean.class, "allowSendInfo", false, "ALLOW_SEND_INFO");
        public final static Property Props = new Property(21, String.class, "props", false, "PROPS");
    };

    /**
     * Session handed to each attached entity; it stays null when the one-argument constructor is
     * used, and attachEntity then passes null on.
     */
    private DaoSession daoSession;


    public MemberDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * Keeps the session both in the base class and locally so attachEntity can give it to
     * entities.
     */
    public MemberDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // The same prefix is reused for the four CREATE INDEX statements, so with ifNotExists true
        // a repeat call leaves the existing table and indexes alone instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Column order here fixes the positions that bindValues and readEntity rely on. _id is
        // INTEGER PRIMARY KEY AUTOINCREMENT, so SQLite assigns it when no id is bound, and the NOT
        // NULL columns correspond to the primitive fields of Member.
        db.execSQL("CREATE TABLE " + constraint + "'Members' (" +
                "'_id' INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "'MID' INTEGER NOT NULL ," + // 1: MID
                "'GID' INTEGER NOT NULL ," + // 2: GID
                "'MTYPE_ID' INTEGER NOT NULL ," + // 3: MTypeID
                "'MTYPE_NAME' TEXT," + // 4: MTypeName
                "'NAME' TEXT," + // 5: name
                "'TITLE' TEXT," + // 6: title
                "'GTITLE' TEXT," + // 7: GTitle
                "'PTEL' TEXT," + // 8: PTel
                "'PTITLE' TEXT," + // 9: PTitle
                "'CHILD_MID' INTEGER NOT NULL ," + // 10: childMID
                "'UID' INTEGER NOT NULL ," + // 11: UID
                "'UCODE' TEXT," + // 12: UCode
                "'UNAME' TEXT," + // 13: UName
                "'TEL' TEXT," + // 14: tel
                "'PIC' TEXT," + // 15: pic
                "'PY' TEXT," + // 16: PY
                "'APP_ST' INTEGER NOT NULL ," + // 17: appST
                "'ADM_LEVEL' INTEGER NOT NULL ," + // 18: admLevel
                "'BANNED' INTEGER NOT NULL ," + // 19: banned
                "'ALLOW_SEND_INFO' INTEGER NOT NULL ," + // 20: allowSendInfo
                "'PROPS' TEXT);"); // 21: props
        // Add Indexes
        db.execSQL("CREATE INDEX " + constraint + "IDX_Members_MID ON Members" +
                " (MID);");
        // Like the MID index above, these take the same optional IF NOT EXISTS prefix and cover
        // GID, CHILD_MID and UID; no text column is indexed.
        db.execSQL("CREATE INDEX " + constraint + "IDX_Members_GID ON Members" +
                " (GID);");
        db.execSQL("CREATE INDEX " + constraint + "IDX_Members_CHILD_MID ON Members" +
                " (CHILD_MID);");
        db.execSQL("CREATE INDEX " + constraint + "IDX_Members_UID ON Members" +
                " (UID);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // With ifExists false, dropping a missing table makes execSQL throw; SQLite removes the
        // table's indexes along with it.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'Members'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, Member entity) {
        // Clearing first resets every parameter to NULL, so any field skipped below because it is
        // null is written as NULL instead of a value left over from an earlier bind on this
        // statement.
        stmt.clearBindings();
 
        // Bind indices are the Property ordinals plus one; id is bound only when set, so on insert
        // a null id lets SQLite pick the next _id.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getMID());
        stmt.bindLong(3, entity.getGID());
        stmt.bindLong(4, entity.getMTypeID());
 
        String MTypeName = entity.getMTypeName();
        if (MTypeName != null) {
            stmt.bindString(5, MTypeName);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(6, name);
        }
 
        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(7, title);
        }
 
        String GTitle = entity.getGTitle();
        if (GTitle != null) {
            stmt.bindString(8, GTitle);
        }
 
        String PTel = entity.getPTel();
        if (PTel != null) {
            stmt.bindString(9, PTel);
        }
 
        String PTitle = entity.getPTitle();
        if (PTitle != null) {
            stmt.bindString(10, PTitle);
        }
        stmt.bindLong(11, entity.getChildMID());
        stmt.bindLong(12, entity.getUID());
 
        String UCode = entity.getUCode();
        if (UCode != null) {
            stmt.bindString(13, UCode);
        }
 
        String UName = entity.getUName();
        if (UName != null) {
            stmt.bindString(14, UName);
        }
 
        String tel = entity.getTel();
        if (tel != null) {
            stmt.bindString(15, tel);
        }
 
        String pic = entity.getPic();
        if (pic != null) {
            stmt.bindString(16, pic);
        }
 
        String PY = entity.getPY();
        if (PY != null) {
            stmt.bindString(17, PY);
        }
        stmt.bindLong(18, entity.getAppST());
        stmt.bindLong(19, entity.getAdmLevel());
        // For example, banned true and allowSendInfo false bind 1 at index 20 and 0 at index 21.
        stmt.bindLong(20, entity.getBanned() ? 1L: 0L);
        stmt.bindLong(21, entity.getAllowSendInfo() ? 1L: 0L);
 
        String props = entity.getProps();
        if (props != null) {
            stmt.bindString(22, props);
        }
    }

    /**
     * Runs when an entity is attached to this DAO; after the base class registers it, the entity
     * is given this DAO's session, which may be null.
     */
    @Override
    protected void attachEntity(Member entity) {
        super.attachEntity(entity);
        entity.__setDaoSession(daoSession);
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key sits at offset + 0 because _id is the first column; a NULL _id yields a null key
        // rather than a number.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public Member readEntity(Cursor cursor, int offset) {
        // Builds a new Member from columns offset through offset + 21 in Properties order;
        // nullable columns map NULL to null, while NOT NULL columns are read directly.
        Member entity = new Member(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getLong(offset + 1), // MID
            cursor.getLong(offset + 2), // GID
            cursor.getShort(offset + 3), // MTypeID
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // MTypeName
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // name
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // title
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // GTitle
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // PTel
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // PTitle
            cursor.getLong(offset + 10), // childMID
            cursor.getLong(offset + 11), // UID
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // UCode
            cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // UName
            cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14), // tel
            cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15), // pic
            cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16), // PY
            cursor.getInt(offset + 17), // appST
            cursor.getInt(offset + 18), // admLevel
            cursor.getShort(offset + 19) != 0, // banned
            cursor.getShort(offset + 20) != 0, // allowSendInfo
            cursor.isNull(offset + 21) ? null : cursor.getString(offset + 21) // props
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, Member entity, int offset) {
        // Overwrites every field of an existing entity using the same layout and the same null and
        // boolean rules as the constructing readEntity, so the two must change together.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setMID(cursor.getLong(offset + 1));
        entity.setGID(cursor.getLong(offset + 2));
        entity.setMTypeID(cursor.getShort(offset + 3));
        entity.setMTypeName(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setName(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setTitle(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setGTitle(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setPTel(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setPTitle(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setChildMID(cursor.getLong(offset + 10));
        entity.setUID(cursor.getLong(offset + 11));
        entity.setUCode(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setUName(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setTel(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        entity.setPic(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
        entity.setPY(cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16));
        entity.setAppST(cursor.getInt(offset + 17));
        entity.setAdmLevel(cursor.getInt(offset + 18));
        entity.setBanned(cursor.getShort(offset + 19) != 0);
        entity.setAllowSendInfo(cursor.getShort(offset + 20) != 0);
        entity.setProps(cursor.isNull(offset + 21) ? null : cursor.getString(offset + 21));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(Member entity, long rowId) {
        // _id is an INTEGER PRIMARY KEY, so SQLite's row ID is its value; writing it back tells a
        // new Member its id, for example row ID 42 becomes id 42.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(Member entity) {
        // A null entity gives a null key instead of throwing; a Member whose id was never set also
        // gives null.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        // Returning true lets the base class write changes to rows that already exist.
        return true;
    }
    
}
