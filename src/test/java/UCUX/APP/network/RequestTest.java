package UCUX.APP.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import UCUX.APP.AppTest;
import UCUX.APP.UXApp;
import UCUX.APP.activitys.LoginActivity;
import UCUX.APP.biz.PBBiz;
import UCUX.APP.biz.UserBiz;
import UCUX.APP.managers.AppDataManager;
import UCUX.APP.managers.DBManager;
import UXBL.DROID.MODEL.OTHER.AccessToken;
import UXBL.DROID.MODEL.RELATION.User;
import android.content.Intent;
import android.os.Looper;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import java.util.concurrent.Callable;
import org.junit.Test;

/** Requests through VolleyUtil and APITRequest against the stand-in. */
public class RequestTest extends AppTest {
    private User user;
    private Thread deliveredOn;
    private VolleyError error;

    /** A user on the stand-in, signed in the way LoginExcutor.onTokenRespone does it. */
    private long signIn(String token) {
        useBackend();
        JSONObject u = new JSONObject();
        u.put("Name", "Lin Wei");
        long uid = backend.store().addUser(u);
        AccessToken t = new AccessToken();
        t.setUID(uid);
        t.setToken(token == null ? backend.store().issueToken(uid) : token);
        AppDataManager.instance().setAccessToken(t);
        DBManager.instance().connect();
        return uid;
    }

    private void requestCurUser() {
        VolleyUtil.start(UXApp.instance(), UserBiz.getCurUserAsync(new PBBiz.OnBizSuccessListener<User>() {
            @Override
            public void onBizSuccessBack(User data) {
                user = data;
                deliveredOn = Thread.currentThread();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError e) {
                error = e;
            }
        }));
        waitFor("an answer", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return user != null || error != null;
            }
        });
    }

    @Test
    public void answerReachesListenerOnMainThreadAndIsStored() {
        long uid = signIn(null);
        requestCurUser();
        assertEquals(null, error);
        assertEquals("Lin Wei", user.getName());
        assertSame(Looper.getMainLooper().getThread(), deliveredOn);
        assertEquals("Lin Wei", UserBiz.getUserLocal(uid).getName());
        assertEquals(uid, AppDataManager.instance().getUser().getUID());
    }

    /** Ret 3 for a token the server never issued: EVENT_TOKEN_DENY logs the app out and opens login. */
    @Test
    public void refusedTokenLogsOut() {
        signIn("never-issued");
        assertTrue(AppDataManager.instance().isLogin());
        requestCurUser();
        assertTrue(String.valueOf(error), error instanceof TokenDenyException);
        assertFalse(AppDataManager.instance().isLogin());
        Intent login = shadowOf(UXApp.instance()).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertEquals(1, login.getIntExtra("EXTRA_TYPE", 0));
    }
}
