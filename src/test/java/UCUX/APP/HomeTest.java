/*
 * Checks the home screen after a login: clicking each of the five bottom tabs shows that tab's own
 * fragment and hides the others, and an unread count posted for a session appears as the number on
 * the UX tab's badge. Both tests depend on AppTest's login helper leaving the home activity in the
 * inherited home field. They also idle the main looper so that queued fragment transactions and
 * unread updates run before the assertions.
 */
package UCUX.APP;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import UCUX.APP.biz.SessionBiz;
import UCUX.APP.contact.ContactFragment;
import UCUX.APP.fragments.CircleFragment;
import UCUX.APP.fragments.DiscoverFragment;
import UCUX.APP.fragments.MsgFragment;
import UCUX.APP.fragments.UXFragment2;
import UCUX.APP.managers.UnreadManager;
import UXBL.DROID.ENUM.SDType;
import UXBL.DROID.MODEL.INFO.AppSD;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;
import org.junit.Test;

/** The home screen's bottom tabs and their unread marks. */
public class HomeTest extends AppTest {

    @Test
    public void tabsSwitchTheirScreens() {
        login("13800000001", "123456");
        // tabs and screens are parallel arrays: index i pairs a tab id with the fragment class it
        // must show. Fragments are looked up by the tab id turned into a string tag, so reordering
        // one array without the other breaks the check.
        int[] tabs = {R.id.tabContact, R.id.tabCircle, R.id.tabMsg, R.id.tabDisc, R.id.tabUx};
        Class<?>[] screens = {ContactFragment.class, CircleFragment.class, MsgFragment.class, DiscoverFragment.class, UXFragment2.class};
        for (int i = 0; i < tabs.length; i++) {
            home.findViewById(tabs[i]).performClick();
            // Fragment transactions commit asynchronously, and idling the main looper runs them
            // before the lookups below.
            shadowOf(Looper.getMainLooper()).idle();
            for (int j = 0; j < tabs.length; j++) {
                Fragment f = home.getSupportFragmentManager().findFragmentByTag(String.valueOf(tabs[j]));
                if (j == i) {
                    assertTrue(screens[i].isInstance(f) && f.isVisible());
                } else {
                    // A tab not yet opened has no fragment (null); a tab opened earlier keeps its
                    // fragment, hidden.
                    assertTrue(f == null || f.isHidden());
                }
            }
        }
        // Once every tab has been visited, all five fragments are kept in the manager rather than
        // replaced, so the count is exactly five.
        assertEquals(5, home.getSupportFragmentManager().getFragments().size());
    }

    @Test
    public void sessionUnreadShowsOnItsTab() {
        login("13800000001", "123456");
        TextView uxUnread = (TextView) home.findViewById(R.id.uxUnRead);
        // An empty badge counts as 0; otherwise its text is parsed, so a badge showing 2 makes the
        // expected text below 5.
        int before = uxUnread.getText().length() == 0 ? 0 : Integer.parseInt(uxUnread.getText().toString());
        AppSD sd = new AppSD(900001);
        sd.setSDType(SDType.Info.getValue());
        sd.setBID(900001);
        sd.setTitle("三年级2班");
        sd.setTipLevel((short) 1);
        sd.setUnReadCnt(3);
        SessionBiz.insertOrUpdate(sd); // as a new notice leaves it
        UnreadManager.instance().postUpdateAppSd(sd);
        // The unread update is delivered on the main looper, and idling runs it so the badge shows
        // the 3 new unread on top of the earlier count.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, uxUnread.getVisibility());
        assertEquals(String.valueOf(before + 3), uxUnread.getText().toString());
    }
}
