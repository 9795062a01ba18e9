/*
 * Maps AD entities to and from the SQLite table AD on behalf of the greenDAO base class, which
 * calls these methods itself. The methods split the work this way: createTable and dropTable
 * manage the schema, bindValues fills an insert or update statement, the two readEntity forms and
 * readKey rebuild an entity from a cursor row, and updateKeyAfterInsert and getKey tie the
 * entity's ID to the row id. All of them share one column order, ID through End, across
 * Properties, the CREATE TABLE text, the bind indexes and the cursor offsets, so a column must be
 * moved or added in all four together.
 */
package UXBL.DROID.DAO;

import UXBL.DROID.MODEL.OTHER.AD;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table AD.
*/
public class ADDao extends AbstractDao<AD, Long> {

    public static final String TABLENAME = "AD";

    /**
     * Properties of entity AD.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * The first argument is the ordinal that the cursor offsets follow, the boolean marks the
         * primary key, and the last string is the SQL column name, which can differ from the
         * property name, as TYPE_ID does for TypeID.
         */
        public final static Property ID = new Property(0, long.class, "ID", true, "ID");
        public final static Property TypeID = new Property(1, int.class, "TypeID", false, "TYPE_ID");
        public final static Property Title = new Property(2, String.class, "Title", false, "TITLE");
        public final static Property Thumb = new Property(3, String.class, "Thumb", false, "THUMB");
        public final static Property Url = new Property(4, String.class, "Url", false, "URL");
        public final static Property SNO = new Property(5, int.class, "SNO", false, "SNO");
        public final static Property Start = new Property(6, java.util.Date.class, "Start", false, "START");
        public final static Property End = new Property(7, java.util.Date.class, "End", false, "END");
    };

    public ADDao(DaoConfig config) {
        super(config);
    }

    public ADDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true the statement does nothing on an existing table, so it can run on
        // every setup; with false a second call makes execSQL throw.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "'AD' (" + //
                "'ID' INTEGER PRIMARY KEY NOT NULL ," + // 0: ID
                "'TYPE_ID' INTEGER NOT NULL ," + // 1: TypeID
                "'TITLE' TEXT," + // 2: Title
                "'THUMB' TEXT," + // 3: Thumb
                "'URL' TEXT," + // 4: Url
                "'SNO' INTEGER NOT NULL ," + // 5: SNO
                "'START' INTEGER," + // 6: Start
                "'END' INTEGER);"); // 7: End
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'AD'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, AD entity) {
        // Bind indexes are one-based, so the column with ordinal n binds at n + 1. Clearing first
        // leaves every skipped index NULL, which is how a null Title, Thumb, Url, Start or End
        // reaches the table.
        stmt.clearBindings();
        // The key is a primitive long and is always bound, so the row stores whatever ID the
        // entity holds rather than a value SQLite picks.
        stmt.bindLong(1, entity.getID());
        stmt.bindLong(2, entity.getTypeID());
 
        String Title = entity.getTitle();
        if (Title != null) {
            stmt.bindString(3, Title);
        }
 
        String Thumb = entity.getThumb();
        if (Thumb != null) {
            stmt.bindString(4, Thumb);
        }
 
        String Url = entity.getUrl();
        if (Url != null) {
            stmt.bindString(5, Url);
        }
        stmt.bindLong(6, entity.getSNO());
 
        java.util.Date Start = entity.getStart();
        if (Start != null) {
            // Dates are stored as milliseconds since the epoch: a Date 1500 ms after it is written
            // as 1500 and read back as new Date(1500).
            stmt.bindLong(7, Start.getTime());
        }
 
        java.util.Date End = entity.getEnd();
        if (End != null) {
            stmt.bindLong(8, End.getTime());
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public AD readEntity(Cursor cursor, int offset) {
        // Only the nullable columns are checked with isNull; TypeID and SNO are NOT NULL and are
        // read directly. With offset 3, Title comes from column 5 and End from column 10.
        AD entity = new AD( //
            cursor.getLong(offset + 0), // ID
            cursor.getInt(offset + 1), // TypeID
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // Title
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // Thumb
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // Url
            cursor.getInt(offset + 5), // SNO
            cursor.isNull(offset + 6) ? null : new java.util.Date(cursor.getLong(offset + 6)), // Start
            cursor.isNull(offset + 7) ? null : new java.util.Date(cursor.getLong(offset + 7)) // End
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, AD entity, int offset) {
        // Refills an existing instance in place with the same column mapping as the constructor
        // form above, so the two must change together.
        entity.setID(cursor.getLong(offset + 0));
        entity.setTypeID(cursor.getInt(offset + 1));
        entity.setTitle(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setThumb(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setUrl(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setSNO(cursor.getInt(offset + 5));
        entity.setStart(cursor.isNull(offset + 6) ? null : new java.util.Date(cursor.getLong(offset + 6)));
        entity.setEnd(cursor.isNull(offset + 7) ? null : new java.util.Date(cursor.getLong(offset + 7)));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(AD entity, long rowId) {
        // In an INTEGER PRIMARY KEY table the row id is the ID column, so this writes the stored
        // key back and returns it to the base class.
        entity.setID(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(AD entity) {
        if(entity != null) {
            return entity.getID();
        } else {
            return null;
        }
    }

    /** @inheritdoc */    
    @Override    
    protected boolean isEntityUpdateable() {
        // Returning true lets the base class update and refresh AD rows, not only insert and load
        // them.
        return true;
    }
    
}
