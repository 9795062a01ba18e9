/*
 * Keeps one boolean per help key in the private preferences file "help_guid", recording which help
 * images the user has already tapped away. showHelpDialog reads the flag and shows a HelpDialog
 * only while it is false; HelpDialog sets it to true when tapped. The keys are the constants
 * below, and all access goes through the application instance.
 */
package UCUX.APP.views.alerts;

import UCUX.APP.UXApp;

import android.content.Context;
import android.content.SharedPreferences;

public class HelpDialogHelper {

    private static final String FILE_NAME_PRE = "help_guid";

    public static final String HELP_CONTACT = "HELP_CONTACT";
    public static final String HELP_FBLOG_ADD = "HELP_FBLOG_ADD";
    public static final String HELP_CONTACT_JOIN = "HELP_CONTACT_JOIN";
    public static final String HELP_CONTACT_ADD = "HELP_CONTACT_ADD";
    public static final String HELP_SETTOMG = "HELP_SETTOMG";
    public static final String HELP_UX_QUICK = "HELP_UX_QUICK";



    public static boolean getValue(String HelpName){
        SharedPreferences sp = UXApp.instance()
                .getSharedPreferences(FILE_NAME_PRE, Context.MODE_PRIVATE);
        // A key that was never stored reads as false, meaning not yet shown.
        return sp.getBoolean(HelpName,false);
    }


    public static void setValue(String key,boolean value){
        SharedPreferences sp = UXApp.instance()
                .getSharedPreferences(FILE_NAME_PRE, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean(key, value);
        // apply writes to disk in the background, but the in-memory value changes at once, so the
        // next getValue already sees true.
        editor.apply();
    }

    public static void clear() {
        SharedPreferences sp = UXApp.instance()
                .getSharedPreferences(FILE_NAME_PRE, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.clear();
        // commit clears every flag synchronously on the calling thread, so every help dialog
        // becomes eligible to show again.
        editor.commit();
    }

    public static void showHelpDialog(Context context, int imgRes, String key, HelpDialog.OnHelpDialogListener listener) {
        // A dialog that was shown but never tapped leaves its flag false, so it is shown again on
        // the next call.
        boolean isShown = HelpDialogHelper.getValue(key);
        if (!isShown){
            new HelpDialog(context,imgRes,listener).setShowKey(key).show();
        }
    }

}
