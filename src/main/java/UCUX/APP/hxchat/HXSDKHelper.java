/*
 * Keeps the chat id and password in memory and in a private SharedPreferences file, and creates
 * the HXNotifier once onInit has a context. The static instance is whichever object was
 * constructed last, so getInstance returns null until one exists. onInit must run before the
 * setters, or their values are not written to disk.
 */
package UCUX.APP.hxchat;

import android.content.Context;
import android.content.SharedPreferences;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;

/**
 * The app's hold on the IM SDK: the chat account (id and password, kept across runs) and the
 * notifier of new messages. The one instance is the one the application creates.
 */
public class HXSDKHelper {

    private static final String PREFS = "hx_sdk_helper";
    private static final String KEY_ID = "hx_id";
    private static final String KEY_PASSWORD = "hx_password";

    private static HXSDKHelper me;

    protected Context appContext;
    private HXNotifier notifier;
    private String hxId;
    private String password;

    public HXSDKHelper() {
        me = this;
    }

    public static HXSDKHelper getInstance() {
        return me;
    }

    public synchronized void onInit(Context context) {
        // The application context is kept rather than the caller's, so an Activity passed in is
        // not held after it closes.
        appContext = context.getApplicationContext();
        SharedPreferences sp = prefs();
        hxId = sp.getString(KEY_ID, null);
        password = sp.getString(KEY_PASSWORD, null);
        notifier = new HXNotifier(appContext);
    }

    public HXNotifier getNotifier() {
        return notifier;
    }

    /** Logged in to the chat server since the account was last set, and not logged out. */
    public boolean isLogined() {
        return hxId != null && password != null;
    }

    public String getHXId() {
        return hxId;
    }

    public void setHXId(String hxId) {
        this.hxId = hxId;
        save(KEY_ID, hxId);
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
        save(KEY_PASSWORD, password);
    }

    /** Forgets the chat password (the account counts as logged out) and leaves the chat server. */
    public void logout(boolean unbindDeviceToken, EMCallBack callback) {
        // putString with a null value removes the key, so after a restart isLogined still reports
        // false.
        setPassword(null);
        EMChatManager.getInstance().logout(callback);
    }

    private SharedPreferences prefs() {
        return appContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /**
     * Before onInit, appContext is null and nothing is written; onInit then replaces the in-memory
     * value with the stored one.
     */
    private void save(String key, String value) {
        if (appContext != null) {
            prefs().edit().putString(key, value).commit();
        }
    }
}
