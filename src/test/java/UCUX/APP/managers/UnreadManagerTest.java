package UCUX.APP.managers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import UCUX.APP.AppTest;
import UCUX.APP.biz.BasePushMsgBiz;
import UCUX.APP.biz.SDBiz;
import UCUX.APP.biz.SessionBiz;
import UXBL.DROID.ENUM.MPFollowStatus;
import UXBL.DROID.ENUM.PushCmd;
import UXBL.DROID.ENUM.SDType;
import UXBL.DROID.ENUM.SendState;
import UXBL.DROID.MODEL.INFO.AppSD;
import UXBL.DROID.MODEL.OTHER.AccessToken;
import UXBL.DROID.MODEL.OTHER.BasePushMsg;
import java.util.List;
import org.junit.Before;
import org.junit.Test;

/** The unread rules the home tabs read: which sessions each tab counts, and the push marks. */
public class UnreadManagerTest extends AppTest {

    @Before
    public void openUserDb() {
        useBackend();
        AccessToken t = new AccessToken();
        t.setUID(601);
        t.setToken(backend.store().issueToken(601));
        AppDataManager.instance().setAccessToken(t);
        DBManager.instance().connect();
    }

    private static void session(long sdid, SDType type, int tipLevel, int unread, String desc) {
        AppSD sd = new AppSD(sdid);
        sd.setSDType(type.getValue());
        sd.setTipLevel((short) tipLevel);
        sd.setUnReadCnt(unread);
        sd.setDesc(desc);
        sd.setFollowST(type == SDType.MP ? MPFollowStatus.FollowBySys.getValue() : 0);
        SessionBiz.insertOrReplaceSD(sd);
    }

    /** A push message that its executor has taken up (Sending) and not yet seen. */
    private static void pending(long pid, PushCmd cmd, String msg) {
        DBManager.instance().getDaoSession().getBasePushMsgDao().insert(
                new BasePushMsg(pid, 0, cmd.getValue(), null, msg, SendState.Sending.getValue(), 0, null, 0));
    }

    /** The UX tab counts notice and chat sessions with a message, the message tab system accounts. */
    @Test
    public void sessionsCountOnTheirTab() {
        session(1, SDType.Info, 1, 3, "Exam on Friday");
        session(2, SDType.Info, 0, 5, "Sports day");
        session(3, SDType.PM, 1, 6, null);
        session(4, SDType.MP, 1, 2, "Weekly news");
        List<AppSD> ux = SDBiz.getUxAppSDs();
        assertEquals(2, ux.size());
        UnreadManager.UnreadBean count = UnreadManager.instance().getSessionBean(ux.get(0));
        UnreadManager.UnreadBean dot = UnreadManager.instance().getSessionBean(ux.get(1));
        assertEquals(1, count.tipType);
        assertEquals(3, count.unreadCount);
        assertEquals(0, dot.tipType);
        List<AppSD> msg = SDBiz.getMsgAppSDs();
        assertEquals(1, msg.size());
        assertEquals(2, UnreadManager.instance().getSessionBean(msg.get(0)).unreadCount);
    }

    /** Contact and circle marks stay until their screen clears them; a room clears only its own. */
    @Test
    public void pushMarksStayUntilCleared() {
        pending(1, PushCmd.NewFriendNotify, null);
        pending(2, PushCmd.GetFBlogComment, null);
        pending(3, PushCmd.GetFBlogComment, null);
        pending(4, PushCmd.GetRoomMainTopic, "{\"RoomID\":9}");
        assertTrue(BasePushMsgBiz.hasNewFriendNotifyMsg());
        assertEquals(2, BasePushMsgBiz.getFblogSendingCmmtPushMsgs().size());
        UnreadManager.instance().clearNewFriendNotify();
        UnreadManager.instance().clearFBlogCommentNotify();
        UnreadManager.instance().clearFblogMainTopicNotify(8);
        assertFalse(BasePushMsgBiz.hasNewFriendNotifyMsg());
        assertEquals(0, BasePushMsgBiz.getFblogSendingCmmtPushMsgs().size());
        assertEquals(1, BasePushMsgBiz.getFblogSendingMainTopicPushMsgs().size());
        UnreadManager.instance().clearFblogMainTopicNotify(9);
        assertNull(BasePushMsgBiz.getFblogSendingMainTopicPushMsgs(9));
    }
}
