/*
 * Base class that drives the real app under Robolectric against a Backend started for each test.
 * Activities that the app starts are queued as intents and only run when waitForActivity builds
 * them. The static running list keeps them until they finish or the test ends. waitFor is the
 * single polling loop: settle, waitForStart and waitForAnswers each give it a condition, and it
 * idles the main looper by hand between checks. stopBackend resets the app's statics so that each
 * test begins like a new process.
 */
package UCUX.APP;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import UCUX.APP.activitys.HomeActivity;
import UCUX.APP.activitys.LoginActivity;
import UCUX.APP.managers.AppDataManager;
import UCUX.APP.managers.DBManager;
import UCUX.APP.managers.TheadPoolManager;
import UCUX.APP.network.VolleyUtil;
import UXBL.DROID.MODEL.PB.AppEnv;
import UXBL.DROID.MODEL.PB.AppEnvDef;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import backend.Backend;
import com.android.volley.Request;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.ThreadPoolExecutor;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.simple.eventbus.EventBus;

/**
 * Base of the app's tests: the backend stand-in is up for each test, and the main looper is idled by hand.
 *
 * <p>Users of the stand-in's data file (stubs/backend/data.json), all with the password "123456"
 * (held as its MD5, as the app sends it); each logs in with the phone or the account:
 * <ul>
 * <li>UID 1001 张三, phone 13800000001, account zhangsan01</li>
 * <li>UID 1002 李四, phone 13800000002, account lisi0002</li>
 * <li>UID 1003 王五, phone 13800000003, account wangwu03</li>
 * </ul>
 *
 * <p>{@code login("13800000001", "123456")} starts the app from the launcher, passes the guide, points
 * the login screen at the stand-in (long press on the logo), logs in, leaves the started home
 * screen in {@link #home} and waits until the data that login loads late has arrived
 * ({@link #settle}); {@link #waitForAnswers} waits for the app's requests in flight. Activities that the app starts do not run under Robolectric until built:
 * {@link #waitForActivity} waits for the next start of a class and runs it from its intent
 * ({@link #waitForStart} only returns the intent); finished activities end when the next one runs.
 * {@link #dialogText} and {@link #toastText} read what the app showed last.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    /**
     * Started fresh in startBackend and stopped in stopBackend; its url() is the address the app
     * is pointed at.
     */
    protected Backend backend;

    /** The home screen that {@link #login} reached. */
    protected HomeActivity home;

    /** The activities run by launch() and waitForActivity(), until they finish. */
    private static final List<ActivityController<?>> running = new ArrayList<>();

    /** Pool threads that earlier tests left waiting for ever (their answers died with their looper). */
    private static int stuck;

    @Before
    public void startBackend() {
        backend = Backend.start();
        // Records the pool threads that are already busy, so settle waits only for tasks this test
        // adds.
        stuck = pool().getActiveCount();
    }

    @After
    public void stopBackend() {
        try { // the work in flight ends while the stand-in and the looper are still there
            // Runs before anything is torn down; an AssertionError from a timeout is printed, not
            // thrown, so the cleanup below always happens.
            settle();
        } catch (AssertionError e) {
            System.err.println(e.getMessage());
        }
        // the test's activities end with it (their onDestroy unregisters them from the bus)
        for (int i = running.size() - 1; i >= 0; i--) {
            // Closed newest first, the reverse of the order in which run added them.
            close(running.get(i));
        }
        running.clear();
        backend.stop();
        // The app keeps the login and the user's database in statics: the next test starts as a new process does.
        AppDataManager.instance().logout();
        try {
            // Clearing both DBManager fields by reflection makes the next test open its database
            // anew instead of reusing this test's session.
            for (String name : new String[]{"daoMaster", "daoSession"}) {
                Field f = DBManager.class.getDeclaredField(name);
                f.setAccessible(true);
                f.set(DBManager.instance(), null);
            }
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        // Each test gets a new Application, but UXApp keeps the first one and the bus keeps its subscribers.
        EventBus.getDefault().unregister(UXApp.mInstance);
        // This must come after the unregister call, which needs the instance.
        UXApp.mInstance = null;
    }

    /** Points the app at the stand-in the way LoginActivity's custom-address setting does. */
    protected void useBackend() {
        // Takes the DEF environment, replaces its web site with the backend's url and makes it the
        // current one; the cast relies on DEF yielding an AppEnvDef.
        AppEnv env = AppEnv.instance(AppEnv.AppEnvType.DEF);
        ((AppEnvDef) env).setWEB_SITE(backend.url());
        AppDataManager.instance().setAppEnv(env);
    }

    /** Idles the main looper until the condition holds; fails after 30 seconds (the machine may be busy). */
    protected static void waitFor(String what, Callable<Boolean> condition) {
        long deadline = System.currentTimeMillis() + 30000;
        try {
            // The condition is checked before each idle, so a condition that already holds returns
            // at once without running the looper.
            while (!Boolean.TRUE.equals(condition.call())) {
                if (System.currentTimeMillis() > deadline) {
                    fail("timed out waiting for " + what);
                }
                // Runs the work posted to the main looper, then sleeps 5 ms so pool threads get
                // time to post their results.
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(5);
            }
        } catch (Exception e) {
            throw new AssertionError(what, e);
        }
    }

    /** Starts the app as the launcher does: the manifest's MAIN/LAUNCHER activity (GuidActivity). */
    protected Activity launch() {
        // The package name must match the manifest's; the class is loaded from the launch intent's
        // component.
        Intent it = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage("UCUX.APP");
        try {
            Class<? extends Activity> cls = Class.forName(it.getComponent().getClassName()).asSubclass(Activity.class);
            return run(cls, it);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Waits until the app starts an activity of that class (other starts before it are passed
     * over), then runs it from that intent (created, started, resumed, shown) and returns it.
     */
    protected <T extends Activity> T waitForActivity(Class<T> cls) {
        return run(cls, waitForStart(cls));
    }

    /**
     * Runs an activity from an intent (created, started, resumed, shown) as Android does; then, as
     * Android does once the new one shows, the activities that have finished end (paused, stopped,
     * destroyed). The test's end ends the others.
     */
    protected static <T extends Activity> T run(Class<T> cls, Intent it) {
        // Added to running before setup, so an activity whose setup throws is still closed at the
        // test's end.
        ActivityController<T> c = Robolectric.buildActivity(cls, it);
        running.add(c);
        c.setup();
        // Finished activities end after the new one shows; for example, the guide that started
        // login ends once login runs.
        endFinished();
        return c.get();
    }

    private static void endFinished() {
        // Iterates over a copy because matching controllers are removed from running during the
        // loop.
        for (ActivityController<?> c : new ArrayList<>(running)) {
            if (c.get().isFinishing()) {
                running.remove(c);
                close(c);
            }
        }
    }

    private static void close(ActivityController<?> c) {
        try {
            // A teardown exception is printed so that the remaining activities still close.
            c.pause().stop().destroy();
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
    }

    /** Waits until the app starts an activity of that class and returns the intent (not run). */
    protected static Intent waitForStart(final Class<? extends Activity> cls) {
        // A one-element array lets the anonymous Callable hand the intent back.
        final Intent[] found = new Intent[1];
        waitFor(cls.getSimpleName() + " started", new Callable<Boolean>() {
            public Boolean call() {
                Intent it;
                // Each check drains the queue of started activities and drops intents of other
                // classes. It stops draining at the first match, so later starts stay queued for
                // the next wait.
                while (found[0] == null && (it = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
                    if (it.getComponent() != null && cls.getName().equals(it.getComponent().getClassName())) {
                        found[0] = it;
                    }
                }
                return found[0] != null;
            }
        });
        return found[0];
    }

    /**
     * On the guide pages (first run of a version): taps "next page" until the last page's start
     * button is there, then that one, which opens the login screen.
     */
    protected static void passGuide(Activity guid) {
        ViewPager pager = (ViewPager) guid.findViewById(R.id.mViewPager);
        // At most five taps, ending early when the guide finishes or has no pager.
        for (int i = 0; pager != null && i < 5 && !guid.isFinishing(); i++) {
            List<View> buttons = new ArrayList<>();
            findById(pager, R.id.beginBtn, buttons);
            View last = null;
            for (View b : buttons) {
                // The button tagged guid_islast TRUE is preferred; otherwise the first beginBtn
                // found is tapped to turn the page.
                if (Boolean.TRUE.equals(b.getTag(R.id.guid_islast))) {
                    last = b;
                }
            }
            (last != null ? last : buttons.get(0)).performClick();
        }
    }

    /** The message of the dialog shown last (its content text), or null. */
    protected static String dialogText() {
        Dialog d = ShadowDialog.getLatestDialog();
        // Only dialogs that have a content_text TextView give text; all others give null.
        View v = d == null ? null : d.findViewById(R.id.content_text);
        return v instanceof TextView ? ((TextView) v).getText().toString() : null;
    }

    /** The text of the toast shown last, or null. */
    protected static String toastText() {
        return ShadowToast.getTextOfLatestToast();
    }

    /**
     * Starts the app and reaches the login screen (through the guide pages on a first run), pointed
     * at the stand-in through its own setting: long press on the logo, the custom address, confirm.
     */
    protected LoginActivity openLogin() {
        passGuide(launch());
        LoginActivity login = waitForActivity(LoginActivity.class);
        // The long press opens the address dialog, which the next line takes as the latest dialog.
        login.findViewById(R.id.logoImgV).performLongClick();
        Dialog address = ShadowDialog.getLatestDialog();
        ((EditText) address.findViewById(R.id.ce_input)).setText(backend.url());
        address.findViewById(R.id.confirm_button).performClick();
        return login;
    }

    /** Types the account and password on the login screen and taps the login button. */
    protected void typeLogin(LoginActivity login, String account, String password) {
        ((EditText) login.findViewById(R.id.accETxt)).setText(account);
        ((EditText) login.findViewById(R.id.psdETxt)).setText(password);
        // This only taps the button; callers wait for the outcome themselves, as login waits for
        // HomeActivity.
        login.findViewById(R.id.loginTxtV).performClick();
    }

    /**
     * Logs in as a user of the stand-in from the app's start, and waits for the home screen, which is
     * left in {@link #home}.
     */
    protected void login(String account, String password) {
        typeLogin(openLogin(), account, password);
        home = waitForActivity(HomeActivity.class);
        // Without settle, the data that login loads on pool threads may still be arriving when the
        // test reads the screen.
        settle();
    }

    /**
     * Idles the main looper until the app's background pool (TheadPoolManager, where the data that
     * login loads late, the chat login and the screens' loaders run) has no task running.
     */
    protected static void settle() {
        final ThreadPoolExecutor pool = pool();
        // idle counts the checks in a row where no more than the earlier stuck threads are active,
        // and more than 3 are needed. Example: the counts 1, 0, 0, 0, 0 give idle 0, 1, 2, 3, 4,
        // so the wait ends on the fifth check, and a single quiet check between two tasks does not
        // end it.
        final int[] idle = {0};
        try {
            waitFor("background tasks", new Callable<Boolean>() {
                public Boolean call() {
                    idle[0] = pool.getActiveCount() <= stuck ? idle[0] + 1 : 0;
                    return idle[0] > 3;
                }
            });
        } catch (AssertionError e) { // names the app's threads still running
            StringBuilder sb = new StringBuilder(e.getMessage());
            for (Map.Entry<Thread, StackTraceElement[]> t : Thread.getAllStackTraces().entrySet()) {
                // Only threads whose stack mentions ThreadPoolExecutor are listed, with each frame
                // on its own indented line.
                if (Arrays.toString(t.getValue()).contains("ThreadPoolExecutor")) {
                    sb.append("\n").append(t.getKey().getName()).append(Arrays.toString(t.getValue()).replace(", ", "\n  "));
                }
            }
            throw new AssertionError(sb.toString());
        }
    }

    /**
     * Idles the main looper until the app's Volley queue holds no request to this test's stand-in
     * (the queue outlives a test, with the requests that were in flight when its looper ended).
     */
    protected void waitForAnswers() {
        // Reads Volley's internal mCurrentRequests set by reflection; it is the live set, so each
        // check sees requests as they come and go.
        final Set<Request<?>> current = ReflectionHelpers.getField(VolleyUtil.getInstance(RuntimeEnvironment.getApplication()).getRequestQueue(), "mCurrentRequests");
        waitFor("answers", new Callable<Boolean>() {
            public Boolean call() {
                // The set is locked while iterating, because the queue's threads add and remove
                // requests.
                synchronized (current) {
                    for (Request<?> r : current) {
                        // Only requests whose url starts with this test's backend url count; any
                        // others left in the queue are ignored.
                        if (r.getUrl().startsWith(backend.url())) {
                            return false;
                        }
                    }
                    return true;
                }
            }
        });
    }

    private static ThreadPoolExecutor pool() {
        try {
            // The pool is private in TheadPoolManager, so it is read by reflection; a renamed
            // field fails with an AssertionError.
            Field f = TheadPoolManager.class.getDeclaredField("pool");
            f.setAccessible(true);
            return (ThreadPoolExecutor) f.get(TheadPoolManager.getInstance());
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    private static void findById(View v, int id, List<View> out) {
        // Searches depth-first, including v itself, and collects every view with the id, not just
        // the first.
        if (v.getId() == id) {
            out.add(v);
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                findById(((ViewGroup) v).getChildAt(i), id, out);
            }
        }
    }
}
