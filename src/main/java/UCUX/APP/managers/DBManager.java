/*
 * Keeps one greenDAO database open under the name supplied by AppDataManager and hands out its
 * DaoMaster and DaoSession, opening them lazily. When that name changes, connect() closes the
 * previous database before opening the new one.
 */
package UCUX.APP.managers;

import UCUX.APP.UXApp;

import UXBL.DROID.DAO.DaoMaster;
import UXBL.DROID.DAO.DaoSession;

import android.text.TextUtils;

import de.greenrobot.dao.identityscope.IdentityScopeType;
import de.greenrobot.dao.query.QueryBuilder;

/**
 * 数据库管理器
 */
public class DBManager {
	private static final String TAG = DBManager.class.getSimpleName();

	private String DBName = "";
	private DaoMaster daoMaster;
	private DaoSession daoSession;

	private DBManager() {

	}

	private static class SingleHolder {
		/**
		 * Holder-class idiom: class initialization builds the instance on the first call to
		 * instance(), once and thread-safely.
		 */
		private static DBManager instance = new DBManager();
	}

	public static DBManager instance() {
		return SingleHolder.instance;
	}

	/**
	 * 清除会话标识缓存
	 */
	public void clearIdentityScope() {
		try {
			// Any error, including a session not yet created, is ignored.
			instance().daoSession.clear();
		} catch (Exception ex) {
		}
	}

	public void connect() {
		String dbName = AppDataManager.instance().getDBName();
		if (TextUtils.isEmpty(dbName)) {
			throw new IllegalArgumentException("参数错误，数据库名字不能为空");
		}
		// The reopen is skipped when the same database is already open, so repeated calls are
		// cheap.
		if (!dbName.equals(DBName) || this.daoMaster == null) {
			if (this.daoMaster != null) {
				daoMaster.getDatabase().close();
				daoMaster = null;
			}
			this.DBName = dbName;
			connectDB();
		}
	}

	private void connectDB() {
		// greenDAO's DevOpenHelper drops and recreates all tables on a schema upgrade, so stored
		// data is lost then.
		DaoMaster.OpenHelper helper = new DaoMaster.DevOpenHelper(UXApp.instance(), DBName, null);
		daoMaster = new DaoMaster(helper.getWritableDatabase());
		QueryBuilder.LOG_SQL = false;
		QueryBuilder.LOG_VALUES = false;
		// IdentityScopeType.None turns off the entity cache, so each query builds new objects.
		daoSession = daoMaster.newSession(IdentityScopeType.None);
	}

	public String getDBName() {
		return DBName;
	}

	public DaoMaster getDaoMaster() {
		if (daoMaster == null) {
			// With no name yet, connect() fetches it and throws IllegalArgumentException if it is
			// still empty.
			if (TextUtils.isEmpty(DBName)) {
				connect();
			} else {
				connectDB();
			}
		}
		return daoMaster;
	}

	public DaoSession getDaoSession() {
		if (daoSession == null) {
			if (daoMaster == null) {
				daoMaster = getDaoMaster();
			}
			daoSession = daoMaster.newSession(IdentityScopeType.None);
		}

		return daoSession;
	}

}
