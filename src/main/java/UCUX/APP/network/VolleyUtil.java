/*
 * Holds one process-wide Volley RequestQueue behind a lazily built singleton, with static helpers
 * that queue requests and cancel them by tag. start tags an untagged request with its context, so
 * passing that same context to cancleRequest drops everything the screen started. addToQueue
 * queues the request as it is.
 */
package UCUX.APP.network;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

/**
 * The app's one Volley request queue, built on the application context. Screens tag their
 * requests (Request.setTag) and cancel them by that tag when they close.
 */
public class VolleyUtil {

    private static VolleyUtil instance;

    private final RequestQueue requestQueue;

    /**
     * The queue outlives any screen, so it is built on the application context rather than keeping
     * the first caller's activity alive.
     */
    private VolleyUtil(Context context) {
        requestQueue = Volley.newRequestQueue(context.getApplicationContext());
    }

    /**
     * Synchronized so two threads asking at once cannot build two queues; the context matters only
     * on the first call.
     */
    public static synchronized VolleyUtil getInstance(Context context) {
        if (instance == null) {
            instance = new VolleyUtil(context);
        }
        return instance;
    }

    public RequestQueue getRequestQueue() {
        return requestQueue;
    }

    /**
     * Queues a request; one that carries no tag yet is tagged with the context that started it.
     */
    public static void start(Context context, Request<?> request) {
        if (request.getTag() == null) {
            request.setTag(context);
        }
        addToQueue(context, request);
    }

    /**
     * Adds no tag, so cancleRequest can reach a request queued here only if it was tagged
     * beforehand.
     */
    public static void addToQueue(Context context, Request<?> request) {
        getInstance(context).getRequestQueue().add(request);
    }

    /**
     * Cancels every queued or running request that carries the tag.
     */
    public static void cancleRequest(Context context, Object tag) {
        getInstance(context).getRequestQueue().cancelAll(tag);
    }
}
