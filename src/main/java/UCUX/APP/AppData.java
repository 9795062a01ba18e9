/*
 * Holds the logged-in session: user id, token, credentials, database name, last login time,
 * environment and latest version info. The environment object is built on demand from the stored
 * environment type and is left out of fastjson serialization, so only the type is saved and the
 * object is rebuilt on read. The database name is also built on first read, from the environment's
 * prefix and the uid.
 */
package UCUX.APP;

import UXBL.DROID.MODEL.OTHER.AccessToken;
import UXBL.DROID.MODEL.OTHER.UpdateVer;
import UXBL.DROID.MODEL.PB.AppEnv;

import android.text.TextUtils;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.Date;

public class AppData {

	/**
	 * Sentinel uid meaning no user has logged in. It is also the starting value of uid.
	 */
	public static final long NO_LAST_LOGIN_UID = -1;

	private long uid = NO_LAST_LOGIN_UID;
	// tokenCode
	private String token;
	// 当前登录用户名
	private String userCode;
	// 当前登录密码
	private String psd;
	// 数据库name
	private String dbName;
	// 最后登陆时间(系统时间)
	private Date lastLoginDate;
	// 当前环境信息
	private AppEnv appEnv;
	// 当前环境类型
	private AppEnv.AppEnvType appEnvType = AppEnv.AppEnvType.PRD;
	// 当前app最新版本信息
	private UpdateVer ver;
	private AccessToken accessToken;
	
	public long getUid() {
		return uid;
	}

	public void setUid(long uid) {
		this.uid = uid;
	}

	public UpdateVer getVer() {
		return ver;
	}

	public void setVer(UpdateVer ver) {
		this.ver = ver;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public String getUserCode() {
		return userCode;
	}

	public void setUserCode(String userCode) {
		this.userCode = userCode;
	}

	public String getPsd() {
		return psd;
	}

	public void setPsd(String psd) {
		this.psd = psd;
	}

	@JSONField(serialize = false)
	public AppEnv getAppEnv() {
		// The object is rebuilt when it is absent or when setAppEnvType changed the type, so the
		// returned environment always matches appEnvType.
		if (appEnv == null || appEnv.getEnvType() != appEnvType) {
			this.appEnv = AppEnv.instance(appEnvType);
		}
		return appEnv;
	}

	@JSONField(serialize = false)
	public void setAppEnv(AppEnv appEnv) {
		this.appEnv = appEnv;
		// The type is kept in step with the object so that the next getAppEnv keeps this object
		// instead of replacing it.
		appEnvType = appEnv.getEnvType();
	}

	public String getDbName() {
		if (TextUtils.isEmpty(dbName)) {
			// The name is cached once built, so a later setUid does not change it unless setDbName
			// resets it. With the default uid, the name ends in "-1".
			dbName = getAppEnv().getDbNamePre() + this.uid;
		}
		return dbName;
	}

	public void setDbName(String dbName) {
		this.dbName = dbName;
	}

	public Date getLastLoginDate() {
		return lastLoginDate;
	}

	public void setLastLoginDate(Date lastLoginDate) {
		this.lastLoginDate = lastLoginDate;
	}

	public AppEnv.AppEnvType getAppEnvType() {
		return appEnvType;
	}

	public void setAppEnvType(AppEnv.AppEnvType appEnvType) {
		this.appEnvType = appEnvType;
	}

	public AccessToken getAccessToken() {
		return accessToken;
	}

	public void setAccessToken(AccessToken accessToken) {
		this.accessToken = accessToken;
	}

	
	
}
