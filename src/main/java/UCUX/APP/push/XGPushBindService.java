/*
 * Registers the device with the XG push SDK, retrying on a Handler with growing delays, and then
 * hands push delivery to PushBiz.startPushScheduleTask. onCreate sets the SDK access ID and key
 * before any registration. A successful registration stores the token and posts it to the server.
 * After a server reply the service starts the schedule task with 2, while a server error, or a
 * failure once all tries are used without success, starts it with 1. Each outcome ends with
 * stopSelf, and onDestroy removes any retry still pending.
 */
package UCUX.APP.push;

import UCUX.APP.UXApp;
import UCUX.APP.biz.PushBiz;
import UCUX.APP.managers.AppDataManager;
import UCUX.APP.managers.InitialManager;
import UCUX.APP.network.APIRequest;
import UCUX.APP.network.VolleyUtil;

import UXBL.DROID.MODEL.PB.APIResult;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.tencent.android.tpush.XGIOperateCallback;
import com.tencent.android.tpush.XGPushConfig;
import com.tencent.android.tpush.XGPushManager;

import self.lucio.component.utils.CommonUtil;

/**
 * 信鸽绑定服务
 */
public class XGPushBindService extends Service implements XGIOperateCallback {
    /**
     * Delay before the next bind, grown by BIND_INTERVAL on each attempt.
     */
    private long curTime = 0;
    Handler mHandler;
    Runnable mRunnable;
    private int bindedCnt = 0;
    private boolean isBinding = false;
    /**
     * Set on a successful registration so a later retry that fails does not switch to polling and
     * stop the service.
     */
    private boolean isSuccess = false;
    private static final int BIND_INTERVAL = 30 * 1000;//轮询绑定间隔 30秒
    private static final int MAX_BIND_CNT = 3; //最大访问信鸽绑定的次数

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        XGPushConfig.setAccessId(getApplicationContext(), AppDataManager.instance().getPushID());
        XGPushConfig.setAccessKey(getApplicationContext(), AppDataManager.instance().getPushKey());
        XGPushConfig.enableDebug(getApplicationContext(), false);
        this.mHandler = new Handler();
        this.mRunnable = new Runnable() {
            @Override
            public void run() {
                bind();
            }
        };
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (mHandler == null) this.mHandler = new Handler();
        if (mRunnable == null) {
            this.mRunnable = new Runnable() {
                @Override
                public void run() {
                    bind();
                }
            };
        }
        if (!this.isBinding) {
            this.mHandler.post(this.mRunnable);
            Log.d("XG_PUSH", "还未开始执行绑定任务，执行");
        } else {
            Log.d("XG_PUSH", "已经在执行绑定任务");
        }
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d("XG_PUSH", "onDestroy,移除handler所有回调");
        bindedCnt = 0;
        curTime = 0;
        // Removing the runnable stops the scheduled retries, so no registration runs after the
        // service has stopped.
        this.mHandler.removeCallbacks(mRunnable);
        this.isBinding = false;
    }

    /**
     * 注册信鸽绑定
     */
    private void bind() {
        // Delays grow as 30 s, then 60 s, then 90 s: the first bind runs at once, the second 30 s
        // later, and the third 60 s after that; the run scheduled 90 s later finds bindedCnt at 3
        // and does nothing.
        if (bindedCnt < MAX_BIND_CNT) {
            bindedCnt++;
            // The SDK reports the outcome to onSuccess or onFail on this object.
            XGPushManager.registerPush(getApplicationContext(), this /* 带 XGIOperateCallback 的操作回调 */);
            Log.d("XG_PUSH", String.format("当前第%d次执行信鸽绑定。", this.bindedCnt));
            this.curTime += BIND_INTERVAL;
            Log.d("XG_PUSH", String.format("下一次执行绑定时间:%d", this.curTime));
            this.mHandler.postDelayed(this.mRunnable, this.curTime);
        }
    }

    /**
     * 注册失败
     */
    @Override
    public void onFail(Object data, int errCode, String msg) {
        Log.e("XG_PUSH", "绑定失败:errCode:" + errCode + "  msg:" + msg);
        // Failures before the third try are ignored because the next retry is already scheduled.
        if (bindedCnt >= MAX_BIND_CNT) {
            if (!isSuccess) {
                Log.d("XG_PUSH", String.format("当前绑定次数%d已经达到最多绑定请求的发送次数，停止绑定，启动推送轮询服务", bindedCnt, MAX_BIND_CNT));
                PushBiz.startPushScheduleTask(this, 1);
                stopSelf();
            }
        }
    }

    /**
     * 注册成功
     */
    @Override
    public void onSuccess(Object data, int errorCode) {
        try {
            Log.d("XG_PUSH", String.format("信鸽绑定成功，停止绑定服务。\n arg0:%s\narg1:%d", (data != null) ? data.toString() : "", errorCode));
            if (errorCode == 0) {
                isSuccess = true;
                // The SDK is expected to pass the token as a String; a cast failure lands in the
                // catch below.
                String token = (String) data;
                InitialManager.setPushToken(token);

                //绑定Push Token
                String url = PushBiz.getPushBindUrl(true, token);
                APIRequest apiRequest = new APIRequest(Request.Method.POST, url, "", new Response.Listener<APIResult>() {
                    public void onResponse(APIResult response) {
                        Log.d("bindAsync", "success");
                        //启动periodic task实时推送监听
                        if (CommonUtil.isServiceRunning(XGPushBindService.this, PushScheduleService.class.getName())) {
                            Intent it = new Intent(XGPushBindService.this, PushScheduleService.class);
                            stopService(it);
                        }
                        PushBiz.startPushScheduleTask(XGPushBindService.this, 2);
                        stopSelf();
                    }
                }, new Response.ErrorListener() {
                    public void onErrorResponse(VolleyError ex) {
                        Log.d("bindAsync", "error");
                        PushBiz.startPushScheduleTask(XGPushBindService.this, 1);  //绑定失败就改为轮询获取push指令
                        stopSelf();
                    }
                });
                VolleyUtil.start(UXApp.instance(), apiRequest);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
