/*
 * Maps DiscoverDynamicMenu entities to and from the table DISCOVER_DYNAMIC_MENU, keyed by menuID.
 * It converts between entities and rows for the greenDAO base class, which calls bindValues when
 * writing and the readEntity pair when reading. Unlike the simpler DAOs, it keeps its session and
 * gives it to each entity it hands out, through attachEntity. The column order menuID through
 * tipDesc is shared by Properties, the CREATE TABLE text, the bind indexes and the cursor offsets,
 * so these must always change together.
 */
package UXBL.DROID.DAO;

import UXBL.DROID.MODEL.OTHER.DiscoverDynamicMenu;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table DISCOVER_DYNAMIC_MENU.
*/
public class DiscoverDynamicMenuDao extends AbstractDao<DiscoverDynamicMenu, Long> {

    public static final String TABLENAME = "DISCOVER_DYNAMIC_MENU";

    /**
     * Properties of entity DiscoverDynamicMenu.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * The third argument is the Java property name and the last is the SQL column, so menuID
         * maps to MENU_ID and GTypeID maps to GTYPE_ID. Queries built from these constants use the
         * SQL name.
         */
        public final static Property MenuID = new Property(0, long.class, "menuID", true, "MENU_ID");
        public final static Property Icon = new Property(1, String.class, "icon", false, "ICON");
        public final static Property Name = new Property(2, String.class, "name", false, "NAME");
        public final static Property GTypeID = new Property(3, long.class, "GTypeID", false, "GTYPE_ID");
        public final static Property MTypeID = new Property(4, long.class, "MTypeID", false, "MTYPE_ID");
        public final static Property Cmd = new Property(5, String.class, "cmd", false, "CMD");
        /**
         * GNO and SNO are shorts in Java but INTEGER columns in SQL. bindValues widens them with
         * bindLong, and readEntity narrows them back with getShort.
         */
        public final static Property GNO = new Property(6, short.class, "GNO", false, "GNO");
        public final static Property SNO = new Property(7, short.class, "SNO", false, "SNO");
        public final static Property TipIcon = new Property(8, String.class, "tipIcon", false, "TIP_ICON");
        public final static Property TipDesc = new Property(9, String.class, "tipDesc", false, "TIP_DESC");
    };

    /**
     * Set only by the two-argument constructor. With the one-argument constructor it stays null,
     * and attachEntity then passes null to each entity.
     */
    private DaoSession daoSession;

    public DiscoverDynamicMenuDao(DaoConfig config) {
        super(config);
    }

    public DiscoverDynamicMenuDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // Only MENU_ID, GTYPE_ID, MTYPE_ID, GNO and SNO are NOT NULL; every text column may be
        // NULL.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "'DISCOVER_DYNAMIC_MENU' (" + //
                "'MENU_ID' INTEGER PRIMARY KEY NOT NULL ," + // 0: menuID
                "'ICON' TEXT," + // 1: icon
                "'NAME' TEXT," + // 2: name
                "'GTYPE_ID' INTEGER NOT NULL ," + // 3: GTypeID
                "'MTYPE_ID' INTEGER NOT NULL ," + // 4: MTypeID
                "'CMD' TEXT," + // 5: cmd
                "'GNO' INTEGER NOT NULL ," + // 6: GNO
                "'SNO' INTEGER NOT NULL ," + // 7: SNO
                "'TIP_ICON' TEXT," + // 8: tipIcon
                "'TIP_DESC' TEXT);"); // 9: tipDesc
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'DISCOVER_DYNAMIC_MENU'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, DiscoverDynamicMenu entity) {
        // Each column binds at its ordinal plus one, so tipDesc, ordinal 9, binds at index 10.
        // Clearing first leaves any skipped text parameter NULL; for example, a null cmd leaves
        // index 6 NULL.
        stmt.clearBindings();
        stmt.bindLong(1, entity.getMenuID());
 
        String icon = entity.getIcon();
        if (icon != null) {
            stmt.bindString(2, icon);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(3, name);
        }
        // GTypeID and MTypeID are primitive longs and are always bound, so an entity that never
        // set them stores 0 in these NOT NULL columns.
        stmt.bindLong(4, entity.getGTypeID());
        stmt.bindLong(5, entity.getMTypeID());
 
        String cmd = entity.getCmd();
        if (cmd != null) {
            stmt.bindString(6, cmd);
        }
        stmt.bindLong(7, entity.getGNO());
        stmt.bindLong(8, entity.getSNO());
 
        String tipIcon = entity.getTipIcon();
        if (tipIcon != null) {
            stmt.bindString(9, tipIcon);
        }
 
        String tipDesc = entity.getTipDesc();
        if (tipDesc != null) {
            stmt.bindString(10, tipDesc);
        }
    }

    /**
     * The base class calls this for entities it loads or inserts, before handing them back. Here
     * it also gives each entity the session, so the entity can reach this session's other DAOs on
     * its own.
     */
    @Override
    protected void attachEntity(DiscoverDynamicMenu entity) {
        super.attachEntity(entity);
        entity.__setDaoSession(daoSession);
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the first of this entity's columns; offset shifts all reads when other
        // columns come before them in the row.
        return cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public DiscoverDynamicMenu readEntity(Cursor cursor, int offset) {
        // Only text columns are checked with isNull, since the numeric ones are NOT NULL. With
        // offset 0, GNO comes from column 6; with offset 4 it comes from column 10.
        DiscoverDynamicMenu entity = new DiscoverDynamicMenu( //
            cursor.getLong(offset + 0), // menuID
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // icon
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // name
            cursor.getLong(offset + 3), // GTypeID
            cursor.getLong(offset + 4), // MTypeID
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // cmd
            cursor.getShort(offset + 6), // GNO
            cursor.getShort(offset + 7), // SNO
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // tipIcon
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9) // tipDesc
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, DiscoverDynamicMenu entity, int offset) {
        // Refills an existing instance in place, as a refresh needs, using the same column mapping
        // as the constructor form above.
        entity.setMenuID(cursor.getLong(offset + 0));
        entity.setIcon(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setGTypeID(cursor.getLong(offset + 3));
        entity.setMTypeID(cursor.getLong(offset + 4));
        entity.setCmd(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setGNO(cursor.getShort(offset + 6));
        entity.setSNO(cursor.getShort(offset + 7));
        entity.setTipIcon(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setTipDesc(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(DiscoverDynamicMenu entity, long rowId) {
        // The row id of an INTEGER PRIMARY KEY table is MENU_ID itself, so this copies the stored
        // key onto the entity and returns it to the base class.
        entity.setMenuID(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(DiscoverDynamicMenu entity) {
        // A null entity gives a null key rather than an exception.
        if(entity != null) {
            return entity.getMenuID();
        } else {
            return null;
        }
    }

    /** @inheritdoc */    
    @Override    
    protected boolean isEntityUpdateable() {
        // Returning true allows updates and refreshes of stored menu rows as well as inserts and
        // loads.
        return true;
    }
    
}
