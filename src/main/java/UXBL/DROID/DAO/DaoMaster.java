/*
 * Defines the database schema at version 3 and serves as the one place that lists every DAO class.
 * createAllTables and dropAllTables run each DAO's static DDL, the constructor registers each DAO
 * class into daoConfigMap, and newSession hands that map to a DaoSession. OpenHelper plugs this
 * into Android's SQLiteOpenHelper, creating all tables when a database is first made.
 * DevOpenHelper adds the upgrade step by passing both version numbers to DBUpdater. The three DAO
 * lists name the same classes in the same order, and a new DAO needs an entry in all three to be
 * created, dropped and reachable from a session.
 */
package UXBL.DROID.DAO;

import UXBL.DROID.UTILS.DBUpdater;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import de.greenrobot.dao.AbstractDaoMaster;
import de.greenrobot.dao.identityscope.IdentityScopeType;

/**
 * Master of DAO (schema version 3): knows all DAOs.
*/ 
public class DaoMaster extends AbstractDaoMaster {
    /**
     * Passed both to SQLiteOpenHelper and to the base DaoMaster; raising it makes SQLiteOpenHelper
     * call onUpgrade for a database stored at a lower version, for example 2 to 3.
     */
    public static final int SCHEMA_VERSION = 3;

    /** Creates underlying database table using DAOs. */
    public static void createAllTables(SQLiteDatabase db, boolean ifNotExists) {
        // The same ifNotExists flag goes unchanged to every DAO, so one argument decides whether
        // any already existing table is skipped or makes that DAO's execSQL throw.
        StringTableDao.createTable(db, ifNotExists);
        DraftBoxDao.createTable(db, ifNotExists);
        ADDao.createTable(db, ifNotExists);
        BasePushMsgDao.createTable(db, ifNotExists);
        ValueListApiModelDao.createTable(db, ifNotExists);
        GroupsDao.createTable(db, ifNotExists);
        GroupTypeDao.createTable(db, ifNotExists);
        GroupPermissionDao.createTable(db, ifNotExists);
        DiscoverDynamicMenuDao.createTable(db, ifNotExists);
        TagDao.createTable(db, ifNotExists);
        FollowDao.createTable(db, ifNotExists);
        PraiseDao.createTable(db, ifNotExists);
        RoomDao.createTable(db, ifNotExists);
        TopicDao.createTable(db, ifNotExists);
        CommentDao.createTable(db, ifNotExists);
        FavoriteDao.createTable(db, ifNotExists);
        InfoDao.createTable(db, ifNotExists);
        AppSDDao.createTable(db, ifNotExists);
        MPTagDao.createTable(db, ifNotExists);
        MPAccountDao.createTable(db, ifNotExists);
        MPApiMenuDao.createTable(db, ifNotExists);
        SubAppDao.createTable(db, ifNotExists);
        ExtPluginDao.createTable(db, ifNotExists);
        MPMsgDao.createTable(db, ifNotExists);
        UserAddrBookMatchModelDao.createTable(db, ifNotExists);
        UserBookDao.createTable(db, ifNotExists);
        MemberDao.createTable(db, ifNotExists);
        MemberTypeDao.createTable(db, ifNotExists);
        UserDao.createTable(db, ifNotExists);
        UserAddressDao.createTable(db, ifNotExists);
        UserAddressBookDao.createTable(db, ifNotExists);
        UserAppSettingDao.createTable(db,ifNotExists);
        UserFriendDao.createTable(db,ifNotExists);
        UserFriendReqeustDao.createTable(db,ifNotExists);
        UserSettingDao.createTable(db,ifNotExists);
        UserRequestDao.createTable(db,ifNotExists);
        PMSessionResultDao.createTable(db, ifNotExists);
        PMSMembersDao.createTable(db,ifNotExists);
        MPDao.createTable(db,ifNotExists);
        // A DAO created here but missing from dropAllTables would survive a full drop, so both
        // lists must change together.
        MessageQueContainerDao.createTable(db,ifNotExists);
    }
    
    /** Drops underlying database table using DAOs. */
    public static void dropAllTables(SQLiteDatabase db, boolean ifExists) {
        // With ifExists false the first missing table throws and stops the drops after it; true
        // lets the call run on a partly created database.
        StringTableDao.dropTable(db, ifExists);
        DraftBoxDao.dropTable(db, ifExists);
        ADDao.dropTable(db, ifExists);
        BasePushMsgDao.dropTable(db, ifExists);
        ValueListApiModelDao.dropTable(db, ifExists);
        GroupsDao.dropTable(db, ifExists);
        GroupTypeDao.dropTable(db, ifExists);
        GroupPermissionDao.dropTable(db, ifExists);
        DiscoverDynamicMenuDao.dropTable(db, ifExists);
        TagDao.dropTable(db, ifExists);
        FollowDao.dropTable(db, ifExists);
        PraiseDao.dropTable(db, ifExists);
        RoomDao.dropTable(db, ifExists);
        TopicDao.dropTable(db, ifExists);
        CommentDao.dropTable(db, ifExists);
        FavoriteDao.dropTable(db, ifExists);
        InfoDao.dropTable(db, ifExists);
        AppSDDao.dropTable(db, ifExists);
        MPTagDao.dropTable(db, ifExists);
        MPAccountDao.dropTable(db, ifExists);
        MPApiMenuDao.dropTable(db, ifExists);
        SubAppDao.dropTable(db, ifExists);
        ExtPluginDao.dropTable(db, ifExists);
        MPMsgDao.dropTable(db, ifExists);
        UserAddrBookMatchModelDao.dropTable(db, ifExists);
        UserBookDao.dropTable(db, ifExists);
        MemberDao.dropTable(db, ifExists);
        MemberTypeDao.dropTable(db, ifExists);
        UserDao.dropTable(db, ifExists);
        UserAddressDao.dropTable(db, ifExists);
        UserAddressBookDao.dropTable(db, ifExists);
        UserAppSettingDao.dropTable(db,ifExists);
        UserFriendDao.dropTable(db,ifExists);
        UserFriendReqeustDao.dropTable(db,ifExists);
        UserSettingDao.dropTable(db,ifExists);
        UserRequestDao.dropTable(db,ifExists);
        PMSessionResultDao.dropTable(db,ifExists);
        PMSMembersDao.dropTable(db,ifExists);
        MPDao.dropTable(db,ifExists);
        MessageQueContainerDao.dropTable(db,ifExists);
    }
    
    /**
     * onUpgrade is left abstract, so each concrete helper must decide how to bring an existing
     * database up to SCHEMA_VERSION.
     */
    public static abstract class OpenHelper extends SQLiteOpenHelper {

        public OpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            // Fixes the database version to SCHEMA_VERSION, so callers supply only the context,
            // file name and cursor factory.
            super(context, name, factory, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            Log.i("greenDAO", "Creating tables for schema version " + SCHEMA_VERSION);
            // SQLiteOpenHelper calls onCreate only for a database with no version yet, so the
            // tables are expected to be absent and false is passed; a leftover table would make
            // this call throw.
            createAllTables(db, false);
        }
    }
    
    /** Migrates the existing tables through DBUpdater on upgrade. */
    public static class DevOpenHelper extends OpenHelper {
        public DevOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory);
        }

        /**
         * Runs when the stored version is below SCHEMA_VERSION. The schema change is left entirely
         * to DBUpdater.onUpdate with the old and new version numbers; this method itself creates
         * and drops no tables.
         */
        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            Log.i("greenDAO", "Upgrading schema from version " + oldVersion + " to " + newVersion + " by dropping all tables");
            DBUpdater.onUpdate(db, oldVersion, newVersion);
        }
    }

    public DaoMaster(SQLiteDatabase db) {
        // The base class keeps db and SCHEMA_VERSION; each registerDaoClass call that follows
        // builds a DaoConfig for that DAO from db and stores it in daoConfigMap.
        super(db, SCHEMA_VERSION);
        // A DAO left out of these calls would have no configuration in daoConfigMap, so no session
        // created below could serve it.
        registerDaoClass(StringTableDao.class);
        registerDaoClass(DraftBoxDao.class);
        registerDaoClass(ADDao.class);
        registerDaoClass(BasePushMsgDao.class);
        registerDaoClass(ValueListApiModelDao.class);
        registerDaoClass(GroupsDao.class);
        registerDaoClass(GroupTypeDao.class);
        registerDaoClass(GroupPermissionDao.class);
        registerDaoClass(DiscoverDynamicMenuDao.class);
        registerDaoClass(TagDao.class);
        registerDaoClass(FollowDao.class);
        registerDaoClass(PraiseDao.class);
        registerDaoClass(RoomDao.class);
        registerDaoClass(TopicDao.class);
        registerDaoClass(CommentDao.class);
        registerDaoClass(FavoriteDao.class);
        registerDaoClass(InfoDao.class);
        registerDaoClass(AppSDDao.class);
        registerDaoClass(MPTagDao.class);
        registerDaoClass(MPAccountDao.class);
        registerDaoClass(MPApiMenuDao.class);
        registerDaoClass(SubAppDao.class);
        registerDaoClass(ExtPluginDao.class);
        registerDaoClass(MPMsgDao.class);
        registerDaoClass(UserAddrBookMatchModelDao.class);
        registerDaoClass(UserBookDao.class);
        registerDaoClass(MemberDao.class);
        registerDaoClass(MemberTypeDao.class);
        registerDaoClass(UserDao.class);
        registerDaoClass(UserAddressDao.class);
        registerDaoClass(UserAddressBookDao.class);
        registerDaoClass(UserAppSettingDao.class);
        registerDaoClass(UserFriendDao.class);
        registerDaoClass(UserFriendReqeustDao.class);
        registerDaoClass(UserSettingDao.class);
        registerDaoClass(UserRequestDao.class);
        registerDaoClass(PMSessionResultDao.class);
        registerDaoClass(PMSMembersDao.class);
        registerDaoClass(MPDao.class);
        registerDaoClass(MessageQueContainerDao.class);
    }
    
    @Override
    public DaoSession newSession() {
        // Uses IdentityScopeType.Session, so within one session loading the same key again returns
        // the cached object already loaded instead of a new one.
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }
    
    @Override
    public DaoSession newSession(IdentityScopeType type) {
        // Lets the caller choose the identity scope, for example IdentityScopeType.None to get a
        // new object on every load; sessions from either method share this master's db and
        // daoConfigMap.
        return new DaoSession(db, type, daoConfigMap);
    }
    
}
