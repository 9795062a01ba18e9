/*
 * Wraps the API 16 View.postOnAnimation call so a Runnable runs on the next animation frame.
 */
package UCUX.APP.hxchat;

import android.annotation.TargetApi;
import android.view.View;

@TargetApi(16)
public class SDK16
{
    public static void postOnAnimation(View view, Runnable r)
    {
        view.postOnAnimation(r);
    }
}
