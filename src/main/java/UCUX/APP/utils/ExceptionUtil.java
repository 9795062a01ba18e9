/*
 * Turns any Exception into a short Chinese message for display by checking its type in a fixed
 * order, where the first matching branch wins. Network failures get fixed texts per Volley error
 * class, and server errors include the HTTP status when a response exists. For an
 * ExecutionException the wrapped cause decides the text. The result can be null when the chosen
 * exception or cause has no message.
 */
package UCUX.APP.utils;

import UCUX.APP.network.ApiException;

import android.text.TextUtils;

import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;

import java.net.UnknownHostException;
import java.util.concurrent.ExecutionException;

import self.lucio.tools.CustomException;

public class ExceptionUtil {

    public static String getMessage(Exception ex) {
        String errorMsg = "";

        // Checked first so a CustomException keeps its own message even if it would also match a
        // later branch.
        if (ex instanceof CustomException)
            errorMsg = ex.getMessage();
        else if (ex instanceof RuntimeException) {
            if (ex instanceof NullPointerException) {
                errorMsg = "空异常";
            } else {
                // The raw message is appended, so an exception without one yields the prefix
                // followed by "null".
                errorMsg = "网络请求失败：" + ex.getMessage();
            }
        } else if (ex instanceof VolleyError) {
            VolleyError volleyError = (VolleyError) ex;

            if (volleyError instanceof ApiException) {
                ApiException apiException = (ApiException) volleyError;

                // The server's message is used only when a result object exists and its text is
                // non-empty; otherwise a generic failure text is used.
                if (apiException.getApiResult() != null && !TextUtils.isEmpty(apiException.getApiMessage())) {
                    errorMsg = apiException.getApiMessage();
                } else {
                    errorMsg = "请求失败。";
                }
            } else if (volleyError instanceof TimeoutError) {
                errorMsg = "网络请求超时！";
            } else if (volleyError instanceof NoConnectionError) {
                errorMsg = "当前无网络连接，请检查您的网络。";
            } else if (volleyError instanceof NetworkError) {
                errorMsg = "网络异常。";
            } else if (volleyError instanceof ServerError) {
                if (volleyError.networkResponse != null)
                    errorMsg = String.format("服务器异常（%d）", volleyError.networkResponse.statusCode);
                else
                    errorMsg = "服务器异常。";
            } else {
                errorMsg = "请求服务器失败";
            }
        } else if (ex instanceof ExecutionException) {
            if (ex.getCause() != null) {
                // Compares exact classes, so subclasses of these cause types fall through to the
                // message-based branch.
                if (ex.getCause().getClass() == UnknownHostException.class) {
                    errorMsg = "网络错误：当前网络或服务器异常。";
                } else if (ex.getCause().getClass() == NoConnectionError.class) {
                    errorMsg = "网络不给力。";
                } else {
                    // Prefers the cause's text and falls back to the wrapper's own message, which
                    // may itself be null.
                    if (!TextUtils.isEmpty(ex.getCause().getMessage()))
                        errorMsg = ex.getCause().getMessage();
                    else
                        errorMsg = ex.getMessage();
                }
            } else {
                errorMsg = ex.getMessage();
            }
        } else if (ex instanceof UnknownHostException) {

            errorMsg = "网络错误：当前网络或服务器异常。";
        } else {
            // Also the result for a null argument, since instanceof is false for null.
            errorMsg = "抱歉，运行出错了。";
        }

        return errorMsg;
    }
}
