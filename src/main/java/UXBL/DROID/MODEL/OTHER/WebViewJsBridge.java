/*
 * Holds one script call: a method name, a map of string parameters, a callback name and the
 * callback's JSON value. Parameters are stored and looked up under upper-cased keys, so names
 * match regardless of case. The typed getters parse the string they find and fall back to 0 or
 * false rather than throwing.
 */
package UXBL.DROID.MODEL.OTHER;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import java.util.HashMap;

public class WebViewJsBridge {
    //JS方法名
    private String method;
    //JS参数
    private HashMap<String, String> params;
    //回调方法
    private String callBack;
    //回调JSON值
    private String callBackJsonValue;


    /**
     * 获取JS方法名
     *
     * @return JS方法名
     */
    public String getMethod() {
        return method;
    }

    /**
     * 设置JS方法名
     *
     * @param method JS方法名
     */
    public void setMethod(String method) {
        this.method = method;
    }

    /**
     * 获取JS参数
     *
     * @return JS参数
     */
    public HashMap<String, String> getParams() {
        return params;
    }

    /**
     * 设置JS参数
     *
     * @param params JS参数
     */
    public void setParams(HashMap<String, String> params) {
        this.params = params;
    }

    /**
     * 获取JS方法回调函数
     *
     * @return JS方法回调函数
     */
    public String getCallBack() {
        return callBack;
    }

    /**
     * 设置JS方法回调函数
     *
     * @param callBack JS方法回调函数
     */
    public void setCallBack(String callBack) {
        this.callBack = callBack;
    }

    /**
     * 获取JS方法回调Json数据
     *
     * @return JS方法回调Json数据
     */
    public String getCallBackJsonValue() {
        return callBackJsonValue;
    }

    /**
     * 设置JS方法回调JSon数据
     *
     * @param callBackJsonValue JS 方法回调Json数据
     */
    public void setCallBackJsonValue(String callBackJsonValue) {
        this.callBackJsonValue = callBackJsonValue;
    }

    /**
     * 加入JS参数
     *
     * @param dkey  字段名
     * @param value 字段值
     */
    @SuppressLint("DefaultLocale")
    public void addParams(String dkey, String value) {
        // An empty or null key is ignored, the map is created on first use, and a null or empty
        // value is stored as an empty string.
        if (!TextUtils.isEmpty(dkey)) {
            if (params == null) {
                params = new HashMap<String, String>();
            }
            // Example: addParams("uid", "7") stores the value under "UID", so getParams("Uid")
            // later finds "7".
            String key = dkey.toUpperCase();
            params.put(key, TextUtils.isEmpty(value) ? "" : value);
        }
    }

    /**
     * 获取JS参数
     *
     * @param dkey 字段名
     * @return 字段值
     */
    public String getParams(String dkey) {

        // Returns an empty string for an empty key, for a map that was never created and for an
        // absent key.
        return !TextUtils.isEmpty(dkey) && params != null && params.containsKey(dkey.toUpperCase()) ?
                params.get(dkey.toUpperCase()) : "";
    }

    /**
     * 获取Int参数
     */
    public int getParamsInt(String dkey) {
        String value = getParams(dkey.toUpperCase());
        int rtnValue = 0;
        try {
            // An empty value and unparsable text such as "12a" both end as 0, because the catch
            // swallows the parse failure.
            rtnValue = TextUtils.isEmpty(value) ? 0 : Integer.parseInt(value);
        } catch (Exception ex) {
        }
        return rtnValue;
    }

    /**
     * 获取Long参数
     */
    public long getParamsLong(String dkey) {
        String value = getParams(dkey.toUpperCase());
        long rtnValue = 0;
        try {
            // With no empty check, parsing "" throws and the catch leaves the result at 0.
            rtnValue = Long.parseLong(value);
        } catch (Exception ex) {
        }
        return rtnValue;
    }

    /**
     * 获取Boolean参数
     */
    @SuppressLint("DefaultLocale")
    public boolean getParamsBool(String dkey) {
        String value = getParams(dkey.toUpperCase()).toUpperCase();
        // Compares the upper-cased value, so "true", "True" and "1" give true, while any other
        // string, including "yes", gives false.
        return "TRUE".equals(value) || "1".equals(value);
    }
}
