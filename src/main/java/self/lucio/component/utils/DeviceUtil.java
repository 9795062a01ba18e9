/*
 * Supplies the values that identify this device: a random UUID created once and kept in private
 * SharedPreferences, plus the model, manufacturer and OS release read from android.os.Build.
 */
package self.lucio.component.utils;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.SharedPreferences;
import android.os.Build;

import java.util.UUID;

/**
 * Device identity for the server: a generated id kept in the app's preferences, and the build info.
 */
public class DeviceUtil {
    private static final String PREFS = "self_lucio_device";
    private static final String KEY_UUID = "uuid";

    /** A random id made on first use and kept, so the device stays the same one to the server. */
    public static synchronized String getUUID(ContextWrapper context) {
        SharedPreferences sp = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String uuid = sp.getString(KEY_UUID, null);
        // The method is synchronized, so reading, creating and storing the id is one step, and two
        // first calls can't each make a different id.
        if (uuid == null) {
            uuid = UUID.randomUUID().toString();
            // commit() writes synchronously, so the id is stored before it is returned.
            sp.edit().putString(KEY_UUID, uuid).commit();
        }
        return uuid;
    }

    public static String getDeviceModel() {
        return Build.MODEL;
    }

    /**
     * Returns the manufacturer, not a model name.
     */
    public static String getDeviceName() {
        return Build.MANUFACTURER;
    }

    public static String getDeviceOSVerCode() {
        return Build.VERSION.RELEASE;
    }
}
