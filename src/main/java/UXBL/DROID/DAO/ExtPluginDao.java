/*
 * Converts ExtPlugin objects to and from rows of the EXT_PLUGIN table for greenDAO's AbstractDao.
 * The key PLUGIN_ID is a primitive long that bindValues always binds, so inserts store whatever id
 * the object already holds. Reads take five columns from the cursor starting at offset, in the
 * same order as createTable and the Properties ordinals.
 */
package UXBL.DROID.DAO;

import UXBL.DROID.MODEL.OTHER.ExtPlugin;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table EXT_PLUGIN.
*/
public class ExtPluginDao extends AbstractDao<ExtPlugin, Long> {

    public static final String TABLENAME = "EXT_PLUGIN";

    /**
     * Properties of entity ExtPlugin.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * The primary key is a primitive long, so it is never null and an unset value is stored as
         * 0.
         */
        public final static Property PluginID = new Property(0, long.class, "PluginID", true, "PLUGIN_ID");
        public final static Property Name = new Property(1, String.class, "Name", false, "NAME");
        public final static Property Icon = new Property(2, String.class, "Icon", false, "ICON");
        public final static Property Url = new Property(3, String.class, "Url", false, "URL");
        public final static Property SNO = new Property(4, int.class, "SNO", false, "SNO");
    };

    public ExtPluginDao(DaoConfig config) {
        super(config);
    }

    public ExtPluginDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // PLUGIN_ID is an INTEGER PRIMARY KEY and so aliases the SQLite row id. Inserting two
        // plugins with the same id violates the key.
        db.execSQL("CREATE TABLE " + constraint + "'EXT_PLUGIN' (" + //
                "'PLUGIN_ID' INTEGER PRIMARY KEY NOT NULL ," + // 0: PluginID
                "'NAME' TEXT," + // 1: Name
                "'ICON' TEXT," + // 2: Icon
                "'URL' TEXT," + // 3: Url
                "'SNO' INTEGER NOT NULL );"); // 4: SNO
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'EXT_PLUGIN'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, ExtPlugin entity) {
        // Clears bindings left from the statement's previous use, so a null Name, Icon or Url
        // leaves its parameter NULL.
        stmt.clearBindings();
        // The key is always bound, even for new objects, so the row id equals PluginID.
        stmt.bindLong(1, entity.getPluginID());
 
        String Name = entity.getName();
        if (Name != null) {
            stmt.bindString(2, Name);
        }
 
        String Icon = entity.getIcon();
        if (Icon != null) {
            stmt.bindString(3, Icon);
        }
 
        String Url = entity.getUrl();
        if (Url != null) {
            stmt.bindString(4, Url);
        }
        stmt.bindLong(5, entity.getSNO());
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // No null check is made because the key column is NOT NULL.
        return cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public ExtPlugin readEntity(Cursor cursor, int offset) {
        // Columns are read from offset onward, e.g. offset 0 gives PluginID in column 0 and SNO in
        // column 4.
        ExtPlugin entity = new ExtPlugin( //
            cursor.getLong(offset + 0), // PluginID
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // Name
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // Icon
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // Url
            cursor.getInt(offset + 4) // SNO
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, ExtPlugin entity, int offset) {
        entity.setPluginID(cursor.getLong(offset + 0));
        entity.setName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setIcon(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setUrl(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setSNO(cursor.getInt(offset + 4));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(ExtPlugin entity, long rowId) {
        // The row id passed in equals the bound PluginID because the key aliases the row id, so
        // this only restates the object's value.
        entity.setPluginID(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(ExtPlugin entity) {
        // Returns null only for a null entity; otherwise the primitive id is boxed.
        if(entity != null) {
            return entity.getPluginID();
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
