/*
 * Wraps Tencent MTA statistics (StatService) behind one static switch, MTAEnabled. activeMTA
 * starts the service and sets the switch. Every other method does nothing until then and
 * afterwards forwards events, page tracking and error reports. The post...Event helpers build
 * name/value properties under the event ids below, and they catch and print any exception so the
 * caller carries on.
 */
package UCUX.APP.managers;

import UCUX.APP.activitys.GuidActivity;

import UXBL.DROID.MODEL.OTHER.AD;
import UXBL.DROID.MODEL.OTHER.SubApp;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.tencent.stat.MtaSDkException;
import com.tencent.stat.StatConfig;
import com.tencent.stat.StatService;

import java.util.Properties;

public class MTAManager {

    public static final String TAG = "MTAManager";

    /**
     * Starts false, so every reporting method is a no-op until activeMTA succeeds.
     */
    private static boolean MTAEnabled = false;

    static public final String EVENT_PARAMS_NAME = "name";
    static public final String EVENT_PARAMS_AREA = "area";

    /**
     * Custom event ids, passed as the event path to trackCustomKVEvent.
     */
    static public final String EVENT_ID_LOGIN = "101";
    static public final String EVENT_ID_REGISTER = "102";
    static public final String EVENT_ID_FORGET_PWD = "103";
    static public final String EVENT_ID_FOUND_APP = "104";
    static public final String EVENT_ID_AD = "105";
    static public final String EVENT_ID_SUB_APP = "106";

    public static final String PAGE_FBLOG = "3002";

    public static final String PAGE_GROUP_REQUEST_FROM_ADD = "2012";
    public static final String PAGE_JOIN_GROUP_FROM_ADD = "2014";
    public static final String PAGE_INVITE_JOIN_FROM_ADD = "2015";
    public static final String PAGE_SEARCH_MP = "2016";
    public static final String PAGE_ADD_FRIEND_FROM_DETAIL = "2017";
    public static final String PAGE_ADD_MEMBER = "2021" ;
    public static final String PAGE_SHARE_PM_CARD="2022";
    public static final String PAGE_SHARE_MP_CARD="2023";
    public static final String PAGE_SHARE_GROUP_CARD="2024";
    public static final String PAGE_INVITE_MEMBER = "2020";
    public static final String PAGE_ADD = "2010";
    public static final String PAGE_CREATE_GROUP_FROM_ADD = "2013";
    public static final String PAGE_FRIEND_REQUEST_FROM_ADD = "2011";
    public static final String PAGE_GROUP_DETAIL = "2019";

    public static final String PAGE_FBLOG_VCARD = "3001";

    public static final String PAGE_SZY = "4001";
    public static final String PAGE_HDZX = "4002";
    public static final String PAGE_YXYG = "4003";

    public static final String PAGE_SEND_PM_FROM_DETAIL = "2018";

   /**
    * Sends three properties: name, area and "school". Properties rejects null values with
    * NullPointerException, so a null argument drops the event into the catch.
    */
   public static void postLoginEvent(Context context,String name,String area,String schoolName){
        try {
            if (MTAEnabled)
                postCKVEvent(context, EVENT_ID_LOGIN,
                        new String[]{EVENT_PARAMS_NAME,EVENT_PARAMS_AREA,"school"},
                        new String[]{name, area,schoolName});
        }catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Sends the phone number as the only property, under the key "tel".
     */
    public static void postForgetPwdEvent(Context context,String tel){
        try {
            if (MTAEnabled)
                postCKVEvent(context, EVENT_ID_FORGET_PWD,
                        new String[]{
                            "tel",
                        },
                        new String[]{tel}
                );
        }catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * The area property carries the current user's RName from AppDataManager. Any exception while
     * looking that up is caught, and the event is not sent.
     */
    public static void postFoundAppEvent(Context context,SubApp subApp){
        try {
            if (MTAEnabled)
                postCKVEvent(context, EVENT_ID_FOUND_APP,
                        new String[]{EVENT_PARAMS_NAME,EVENT_PARAMS_AREA},
                        new String[]{subApp.getName(),AppDataManager.instance().getUser().getRName()});
        }catch (Exception e)
        {
            e.printStackTrace();
        }
    }


    /**
     * Same property layout as postFoundAppEvent, with the ad title as the name.
     */
    public static void postADEvent(Context context,AD ad){
        try {
            if (MTAEnabled)
                postCKVEvent(context, EVENT_ID_AD,
                        new String[]{EVENT_PARAMS_NAME,EVENT_PARAMS_AREA},
                        new String[]{ad.getTitle(),AppDataManager.instance().getUser().getRName()});
        }catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    public static void postSubAppEvent(Context context,SubApp subApp){
        try {
            if (MTAEnabled)
                postCKVEvent(context, EVENT_ID_SUB_APP,
                        new String[]{EVENT_PARAMS_NAME},
                        new String[]{subApp.getName()});
        }catch (Exception e)
        {
            e.printStackTrace();
        }
    }




    /**
     * After one success, later calls only log. A failed start leaves the switch false, so a later
     * call tries again. A successful start also tracks an "onCreate" custom event before setting
     * the switch.
     */
    public static void activeMTA(GuidActivity activity) {
        if (MTAEnabled) {
            Log.d(TAG, "MTA已激活，不执行激活方法");
        } else {
            try {
                StatService.startStatService(activity.getApplicationContext(), "YOUR_MTA_APP_KEY", "2.0.3");
                StatConfig.setDebugEnable(false);
                Log.d(TAG, "MTA是否开启调试模式：false");
                StatService.trackCustomEvent(activity, "onCreate", "");

                MTAEnabled = true;
                Log.d(TAG, "MTA激活成功");
            } catch (MtaSDkException e) {
                Log.d(TAG, "MTA激活失败，禁用所有MTA功能");
                MTAEnabled = false;
            }
        }
    }

    public static void reportEx(Context context,Exception e) {
        if (MTAEnabled)
            StatService.reportException(context, e);
    }


    /**
     * Joins the tag, the exception message and the stack-trace value into one text and sends it as
     * an error report.
     */
    public static void reportMsg(Context context,String tag, Exception e) {
        if (MTAEnabled)
            StatService.reportError(context, String.format("%s：\nMessage:%s\nStackTrace:%s", tag,e.getMessage(), e.getStackTrace().toString()));
    }

    public static void reportMsg(Context context, String str) {
        if (MTAEnabled)
            StatService.reportError(context, str);
    }

    /**
     * 追踪页面
     * @param context
     * @param locationMp  页面id
     */
    public static void trackBeginPage(Context context, String locationMp) {
        // Null or empty ids are skipped here and in trackEndPage, so an unset page id neither
        // starts nor ends tracking.
        if (MTAEnabled && !TextUtils.isEmpty(locationMp)) {
            StatService.trackBeginPage(context,locationMp);
        }
    }

    /**
     * 追踪结束页面
     * @param context
     * @param locationMp
     */
    public static void trackEndPage(Context context,String locationMp){
        if (MTAEnabled&&!TextUtils.isEmpty(locationMp))
            StatService.trackEndPage(context,locationMp);
    }

    /**
     * Single-property form: the value is always sent under the key "name".
     */
    public static void postCKVEvent(Context context, String eventPath, String paramName) {
        if (MTAEnabled) {
            Properties prop = new Properties();
            prop.setProperty("name", paramName);
            StatService.trackCustomKVEvent(context, eventPath, prop);
        }
    }

    /**
     * Names and values pair by index. paramsValues must be at least as long as paramsNames or the
     * loop throws ArrayIndexOutOfBoundsException, and extra values are ignored. Unlike the
     * post...Event wrappers, this method lets exceptions reach the caller.
     */
    public static void postCKVEvent(Context context, String eventPath, String[] paramsNames, String[] paramsValues) {
        if (MTAEnabled) {
            Properties prop = new Properties();

            for (int i = 0; i < paramsNames.length; i++) {
                prop.setProperty(paramsNames[i], paramsValues[i]);
            }

            StatService.trackCustomKVEvent(context, eventPath, prop);
        }
    }



}
