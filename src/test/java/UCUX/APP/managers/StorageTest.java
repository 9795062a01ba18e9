package UCUX.APP.managers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import UCUX.APP.AppTest;
import UCUX.APP.biz.SDBiz;
import UCUX.APP.biz.SessionBiz;
import UCUX.APP.biz.UserBiz;
import UXBL.DROID.ENUM.SDType;
import UXBL.DROID.MODEL.INFO.AppSD;
import UXBL.DROID.MODEL.OTHER.AccessToken;
import UXBL.DROID.MODEL.RELATION.User;
import UXBL.DROID.MODEL.RELATION.UserRequest;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import org.junit.Before;
import org.junit.Test;

/** The storage rules of the *Biz classes, on the user's own database as DBManager opens it. */
public class StorageTest extends AppTest {
    private static final long ME = 501;

    @Before
    public void openUserDb() {
        useBackend();
        AccessToken t = new AccessToken();
        t.setUID(ME);
        t.setToken(backend.store().issueToken(ME));
        AppDataManager.instance().setAccessToken(t);
        DBManager.instance().connect();
    }

    private static UserRequest request(long seqId, long reqId, long time) {
        return new UserRequest(seqId, reqId, null, "req" + reqId, null, null, 0, new Date(time), 0, 0);
    }

    @Test
    public void newUserRequestsKeepOneRowPerRequestIdNewestFirst() {
        UserBiz.saveNewUserRequest(Arrays.asList(request(1, 100, 1000), request(2, 200, 2000)));
        UserBiz.saveNewUserRequest(Collections.singletonList(request(3, 100, 3000)));
        List<UserRequest> rows = UserBiz.getUserRequestsLocal();
        assertEquals(2, rows.size());
        assertEquals(200, rows.get(0).getReqID());
        assertEquals(1, UserBiz.getUserRequestLocal(100).getSeqID());
    }

    @Test
    public void blackListLeavesOutTheCurrentUser() {
        UserBiz.saveUser(new User(ME));
        UserBiz.addBlackList(new User(77));
        List<User> black = UserBiz.getBlackList();
        assertEquals(1, black.size());
        assertEquals(77, black.get(0).getUID());
        assertTrue(UserBiz.isInBlackList(77));
        assertFalse(UserBiz.isInBlackList(ME));
        UserBiz.removeBlackList(77);
        assertFalse(UserBiz.isInBlackList(77));
    }

    /** The notice session of group 12 as the server sends it. */
    private static AppSD session(String title) {
        AppSD sd = new AppSD(9);
        sd.setSDType(SDType.Info.getValue());
        sd.setBID(12);
        sd.setTitle(title);
        return sd;
    }

    /** A reload from the server keeps the session's local message, time and unread count. */
    @Test
    public void reloadedSessionsKeepTheirLocalState() {
        SDBiz.saveAppSDs(Collections.singletonList(session("Class 3")));
        AppSD stored = SDBiz.getAppSDByGid(12);
        assertEquals("暂未有新的消息", stored.getDesc());
        stored.setDesc("Exam on Friday");
        stored.setUnReadCnt(4);
        stored.setDate(new Date(5000));
        SessionBiz.updateSD(stored);
        SDBiz.saveAppSDs(Collections.singletonList(session("Class 3A")));
        stored = SDBiz.getAppSDByGid(12);
        assertEquals("Class 3A", stored.getTitle());
        assertEquals("Exam on Friday", stored.getDesc());
        assertEquals(4, stored.getUnreadCnt());
        assertEquals(5000, stored.getDate().getTime());
    }
}
