/*
 * Static, stateless helpers that each take a Context and look up the system service they need. The
 * network methods share getActiveNetwork, which also covers a missing ConnectivityManager. Every
 * intent launcher goes through start, which adds FLAG_ACTIVITY_NEW_TASK when the context is not an
 * Activity.
 */
package self.lucio.component.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.text.TextPaint;
import android.util.TypedValue;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import java.io.File;
import java.util.List;

/**
 * Small Android helpers: units, keyboard, clipboard, network, process state and common intents.
 */
public class CommonUtil {

    /**
     * None means no connected active network; every connected type other than Wi-Fi is reported as
     * Mobile.
     */
    public enum NetworkType {
        None, Wifi, Mobile
    }

    public static int dip2Px(Context context, float dip) {
        // Adding 0.5 before truncating rounds positive values to the nearest pixel, e.g. 3dp at
        // density 1.5 gives 4.5 + 0.5 = 5 rather than 4.
        return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /** value in the given TypedValue unit (COMPLEX_UNIT_DIP, COMPLEX_UNIT_SP, ...) as pixels. */
    public static float getUnitValue(Context context, int unit, float value) {
        return TypedValue.applyDimension(unit, value, context.getResources().getDisplayMetrics());
    }

    public static int getTextHeight(TextPaint paint) {
        android.graphics.Paint.FontMetrics fm = paint.getFontMetrics();
        // Ascent is negative, so descent minus ascent is the full line height; ceil rounds any
        // fraction up.
        return (int) Math.ceil(fm.descent - fm.ascent);
    }

    public static void closeKeyboard(Activity activity) {
        View view = activity.getCurrentFocus();
        // With nothing focused, the decor view's token still points the hide request at this
        // activity's window.
        if (view == null)
            view = activity.getWindow().getDecorView();
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public static void showKeyboardForce(Context context, EditText editText) {
        // Focus comes first so the keyboard attaches to this field; SHOW_FORCED keeps it open
        // until it is hidden on purpose.
        editText.requestFocus();
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(editText, InputMethodManager.SHOW_FORCED);
    }

    public static void copyToClipboard(Context context, String text) {
        ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // "text" is only the clip's label; the clip holds text.
        cm.setPrimaryClip(ClipData.newPlainText("text", text));
    }

    public static boolean isOnLine(Context context) {
        NetworkInfo info = getActiveNetwork(context);
        // A null network, e.g. with no connection at all, counts as offline.
        return info != null && info.isConnected();
    }

    public static NetworkType getCurNetworkType(Context context) {
        NetworkInfo info = getActiveNetwork(context);
        if (info == null || !info.isConnected())
            return NetworkType.None;
        return info.getType() == ConnectivityManager.TYPE_WIFI ? NetworkType.Wifi : NetworkType.Mobile;
    }

    private static NetworkInfo getActiveNetwork(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm == null ? null : cm.getActiveNetworkInfo();
    }

    /** versionName from the manifest, or "" when it can't be read. */
    public static String getAppVersionName(Context context) {
        try {
            String name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            // versionName is null when the manifest sets none, so callers get "" in both failure
            // cases.
            return name == null ? "" : name;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /** Compares version names part by part, numerically where both parts are numbers, so "1.10" is after "1.9". */
    public static int compareVersion(String a, String b) {
        // The dot is escaped because split takes a regex; a missing part counts as "0", so "1.0"
        // equals "1".
        String[] pa = a.split("\\.");
        String[] pb = b.split("\\.");
        for (int i = 0; i < Math.max(pa.length, pb.length); i++) {
            String sa = i < pa.length ? pa[i].trim() : "0";
            String sb = i < pb.length ? pb[i].trim() : "0";
            int c;
            try {
                // Both parts numeric: compared as numbers, e.g. 10 against 9 puts "1.10" after
                // "1.9". Otherwise they are compared as text ignoring case, so only the sign of
                // the result has meaning.
                c = Long.valueOf(sa).compareTo(Long.valueOf(sb));
            } catch (NumberFormatException e) {
                c = sa.compareToIgnoreCase(sb);
            }
            if (c != 0) {
                return c;
            }
        }
        return 0;
    }

    /** True when this app's process is the foreground one. */
    public static boolean isAppRunningForeground(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Only the process named exactly as the package is checked; processes with a suffixed name
        // are not matched.
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        if (processes == null)
            return false;
        for (ActivityManager.RunningAppProcessInfo process : processes) {
            if (process.processName.equals(context.getPackageName()))
                return process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
        }
        return false;
    }

    public static boolean isServiceRunning(Context context, String className) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Integer.MAX_VALUE sets no practical cap on the list; className must be the full class
        // name, matched exactly.
        List<ActivityManager.RunningServiceInfo> services = am.getRunningServices(Integer.MAX_VALUE);
        if (services == null)
            return false;
        for (ActivityManager.RunningServiceInfo service : services) {
            if (service.service.getClassName().equals(className))
                return true;
        }
        return false;
    }

    /**
     * Opens url outside the app's own web view (the system browser, or whatever handles it, e.g. an
     * .apk download). The library can't see the app's InnerBrowser, so this is a plain ACTION_VIEW.
     */
    public static void openWithInnerBrowser(Context context, String url) {
        start(context, new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    /** Opens the dialer with the number filled in. */
    public static void callPhone(Context context, String phoneNo) {
        // ACTION_DIAL only fills in the dialer and places no call, so no call permission is
        // needed.
        start(context, new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phoneNo)));
    }

    public static void sendSMS(Context context, String phoneNo, String body) {
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + phoneNo));
        // "sms_body" is the extra that messaging apps read as the prefilled message text.
        intent.putExtra("sms_body", body);
        start(context, intent);
    }

    /** Lets the user pick a mail app; title heads the chooser. */
    public static void sendMail(Context context, String[] to, String title, String subject, String text) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        // The message/rfc822 type narrows the choice to apps that handle email.
        intent.setType("message/rfc822");
        intent.putExtra(Intent.EXTRA_EMAIL, to);
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        intent.putExtra(Intent.EXTRA_TEXT, text);
        start(context, Intent.createChooser(intent, title));
    }

    /** Asks the media scanner to add the file, so the gallery shows it. */
    public static void scanningPathFile(Context context, String path) {
        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(path))));
    }

    private static void start(Context context, Intent intent) {
        // Starting an activity from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK, or
        // Android refuses the start.
        if (!(context instanceof Activity))
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
