/*
 * Runs one full start of the app as a JUnit test. AppTest's login drives the launcher, the guide
 * and the login screen against the test's Backend, and then the visible texts of the screen it
 * reaches are printed as an indented tree.
 */
package UCUX.APP;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import org.junit.Test;

/**
 * The app's start (not a test): the backend stand-in comes up, GuidActivity, the manifest's
 * launcher activity, runs under Robolectric, the login screen is pointed at the stand-in, a user of
 * the stand-in's data file logs in, and the screen reached is printed. Run it with
 * {@code mvn -B test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false}.
 */
public class AppStart extends AppTest {

    @Test
    public void start() {
        System.out.println("backend stand-in: " + backend.url());
        login("13800000001", "123456"); // 张三, UID 1001, from stubs/backend/data.json
        // home is set by login once HomeActivity runs and the background tasks have settled.
        System.out.println("screen reached: " + home.getClass().getName());
        print(home.getWindow().getDecorView(), "  ");
    }

    /** The texts shown, one line each, indented by the views that hold them. */
    private static void print(View v, String indent) {
        // isShown is false for a view under a hidden parent, so a hidden view ends its whole
        // branch.
        if (!v.isShown()) {
            return;
        }
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            System.out.println(indent + v.getClass().getSimpleName() + ": " + ((TextView) v).getText());
        }
        // Each level adds two spaces, so the nesting in the output follows the view tree.
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                print(((ViewGroup) v).getChildAt(i), indent + "  ");
            }
        }
    }
}
