package com.seldeno.h5game;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.os.AsyncTask;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.game.protocol.ZWConstant;
import com.game.protocol.ZWSPUtils;
import com.raldeto.maiysdk.ui.activity.MLLoginActivity;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.security.Permission;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;

import standin.CalendarProviderStandIn;
import standin.StandInServer;

/**
 * Runs the app in Robolectric as Android would: the stand-in server and calendar provider up and
 * the manifest's providers started (before the test), the manifest's launcher activity first (Robolectric has made the application already), started activities opened on
 * top, finished ones closed, the main looper and background tasks let run. A JUnit rule: after the
 * test it clears the SDKs' singletons so the next test starts the app afresh.
 */
public class AppHost extends ExternalResource {
    /** "class#static field" of the singletons that outlive a test. */
    private static final String[] SINGLETONS = {
            "com.valtevik.sdk.STSSAggSdk#instance", "com.valtevik.sdk.ActivityCallBack#instance",
            "com.valtevik.sdk.STSSAggChannelSdk#instance", "com.valtevik.sdk.plugin.STSSAggUser#instance",
            "com.valtevik.sdk.plugin.STSSAggPay#instance", "com.valtevik.sdk.plugin.STSSAggShare#instance",
            "com.valtevik.sdk.plugin.STSSAggIdentify#instance", "com.valtevik.sdk.plugin.STSSAggDownload#instance",
            "com.valtevik.sdk.plugin.STSSAggAnalytics#instance", "com.valtevik.sdk.utils.PluginFactory#instance",
            "com.valtevik.sdk.utils.STSSAggCheckUtils#instance", "com.valtevik.sdk.defaultSdk.STSSAggDefaultSDK#instance",
            "com.game.protocol.ZWSPUtils#instance", "com.raldeto.maiysdk.Manager.MaiySDKManager#instance",
            "com.raldeto.maiysdk.ui.BaseConstants#position", "com.raldeto.maiysdk.util.DataRequestUtil#instance",
            "com.raldeto.maiysdk.util.UploadEventUtil#instance", "com.cydator.sdk.common.base.hook.GmInstrumentation#instance"};

    /**
     * Activities in start order; the last is on top. top() throws on an empty stack, so launch
     * first.
     */
    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    /**
     * Intents that resolve to no activity of this app. screen() empties the list.
     */
    private final List<Intent> external = new ArrayList<>();
    /**
     * Toasts already reported, so screen() shows only a newer one.
     */
    private int toastsShown;
    /** When set, settle prints each screen it passes through. */
    public boolean printing;
    private String printed = "";
    /**
     * Makes the pause and stop after a move to back happen once. foreground() clears it.
     */
    private boolean inBackground;

    @Override
    protected void before() throws Exception {
        StandInServer.start();
        Robolectric.setupContentProvider(CalendarProviderStandIn.class, CalendarProviderStandIn.AUTHORITY);
        // the manifest's own providers start with the app, as on a device
        Application app = RuntimeEnvironment.getApplication();
        // Each provider is created with its manifest ProviderInfo, so it answers on its declared
        // authority.
        for (ProviderInfo provider : app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PROVIDERS).providers) {
            Robolectric.buildContentProvider(Class.forName(provider.name).asSubclass(ContentProvider.class)).create(provider);
        }
    }

    /** Starts the launcher activity. */
    public Activity launch() {
        Application app = RuntimeEnvironment.getApplication();
        open(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        return top();
    }

    /** As a returning player: the agreement given before, the launcher runs on to the game activity. */
    public Activity launchGame() {
        // ZWSPUtils is initialised before the agreement flag is set. With the flag set, the
        // launcher goes on to the game.
        ZWSPUtils.getInstance().init(RuntimeEnvironment.getApplication());
        ZWSPUtils.getInstance().setBoolean(ZWConstant.AgreementSPKey, true);
        launch();
        until(() -> top() instanceof AggH5MainActivity);
        return top();
    }

    /** Types the account and password into the channel's login screen and taps login. */
    public void signIn(String account, String password) {
        until(() -> top() instanceof MLLoginActivity);
        play("et_account=" + account);
        play("et_password=" + password);
        play("btn_login");
    }

    public Activity top() {
        return stack.get(stack.size() - 1).get();
    }

    /** Lets the app run until the condition holds; fails after 10 s. */
    public void until(BooleanSupplier condition) {
        // Wall-clock deadline. Each step sleeps 20 ms, so at most about 500 steps, each moving the
        // looper on 100 ms.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                // screen() in the message also empties external() and marks toasts as seen.
                throw new AssertionError("timed out; on screen:\n" + screen());
            }
            step();
        }
    }

    /** Lets the app run until the screen stays the same and nothing is due on the main looper soon. */
    public void settle() {
        String last = "";
        // Ends once the screen has been the same for 10 steps in a row, with nothing due within 5
        // s and no AsyncTask active or queued. It is capped at 600 steps, which is 60 s of looper
        // time.
        for (int same = 0, i = 0; i < 600 && (same < 10 || dueSoon() || tasksRunning()); i++) {
            step();
            String now = describe();
            same = now.equals(last) ? same + 1 : 0;
            last = now;
            print();
        }
    }

    private static boolean tasksRunning() {
        // AsyncTask's thread pool executor is a ThreadPoolExecutor, which the cast relies on.
        ThreadPoolExecutor tasks = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        return tasks.getActiveCount() > 0 || !tasks.getQueue().isEmpty();
    }

    private static boolean dueSoon() {
        Duration next = shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime();
        // Zero means nothing is scheduled. Otherwise it is an uptime: a task at 12000 with uptime
        // 9000 is 3000 ms away, which counts as due soon.
        return !next.isZero() && next.toMillis() - SystemClock.uptimeMillis() < 5000;
    }

    private void step() {
        // Moves the looper clock on 100 ms. The real sleep gives background threads time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        try {
            Thread.sleep(20);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        follow();
    }

    private void follow() {
        // Reacts once per move to back. The flag stops a repeat pause and stop.
        if (!inBackground && !stack.isEmpty() && shadowOf(top()).isTaskMovedToBack()) {
            // the task went to the back: its top activity is paused and stopped, as Android does
            inBackground = true;
            stack.get(stack.size() - 1).pause().stop();
        }
        Intent next;
        // Opens started activities in the order they were started.
        while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            open(next);
        }
        // Walks from the top down and never removes the last remaining activity.
        for (int i = stack.size() - 1; i >= 0 && stack.size() > 1; i--) {
            if (stack.get(i).get().isFinishing()) {
                // An activity below the top is already paused and stopped, so it is only
                // destroyed. A finishing top activity also resumes the one under it.
                if (i < stack.size() - 1) {
                    stack.remove(i).destroy();
                } else {
                    stack.remove(i).pause().stop().destroy();
                    stack.get(stack.size() - 1).restart().resume();
                }
            }
        }
    }

    private void open(Intent intent) {
        PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
        // An intent that resolves to nothing also counts as leaving the app.
        ActivityInfo info = intent.resolveActivityInfo(pm, 0);
        if (info == null || !info.packageName.equals(RuntimeEnvironment.getApplication().getPackageName())) {
            external.add(intent);
            return;
        }
        // A singleTask activity already on the stack is reused. Everything above it is destroyed
        // and it gets the new intent.
        for (int i = 0; i < stack.size() && info.launchMode == ActivityInfo.LAUNCH_SINGLE_TASK; i++) {
            if (stack.get(i).get().getClass().getName().equals(info.name)) {
                while (stack.size() > i + 1) {
                    stack.remove(stack.size() - 1).pause().stop().destroy();
                }
                stack.get(i).newIntent(intent).restart().resume();
                return;
            }
        }
        // Android's order: the activity below pauses before the new one is created and stops only
        // once the new one is visible.
        ActivityController<? extends Activity> below = stack.isEmpty() ? null : stack.get(stack.size() - 1);
        if (below != null) {
            below.pause();
        }
        try {
            stack.add(Robolectric.buildActivity(Class.forName(info.name).asSubclass(Activity.class), intent)
                    .create().start().postCreate(null).resume());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
        print();
        // its window shows now: Robolectric runs view animations to their end from here
        stack.get(stack.size() - 1).visible();
        if (below != null) {
            below.stop();
        }
    }

    /** When printing, prints the screen if it has changed since it was last printed. */
    private void print() {
        // screen() is only called when printing, because it empties external() and marks toasts as
        // seen.
        String now = printing ? screen() : "";
        if (printing && !now.equals(printed)) {
            System.out.println(now);
            printed = now;
        }
    }

    /** Brings the app's task back to the front, as the launcher or recents would. */
    public void foreground() {
        // Clears the shadow's flag so follow() notices the next move to back.
        ReflectionHelpers.setField(shadowOf(top()), "isTaskMovedToBack", false);
        inBackground = false;
        stack.get(stack.size() - 1).restart().resume();
    }

    /** Intents that left the app (browser, settings, other apps) since the screen was last shown. */
    public List<Intent> external() {
        // Returns the live list; callers clear it to look only at new intents.
        return external;
    }

    /** The windows on screen (the top activity, dialogs, popups, overlays) and new toasts. */
    public String screen() {
        String out = describe();
        for (Intent intent : external) {
            out += "-> opened outside the app: " + intent + " " + intent.getExtras() + "\n";
        }
        external.clear();
        if (ShadowToast.shownToastCount() > toastsShown) {
            toastsShown = ShadowToast.shownToastCount();
            out += "toast: " + ShadowToast.getTextOfLatestToast() + "\n";
        }
        return out;
    }

    private String describe() {
        StringBuilder out = new StringBuilder("[" + top().getClass().getSimpleName() + "]\n");
        for (View root : windows()) {
            describe(root, out, "  ");
        }
        return out.toString();
    }

    /** The top activity's window, then the other shown windows but those of the activities below it. */
    private List<View> windows() {
        // The decor views of the stacked activities are kept out, except the top one, so covered
        // activities are not searched.
        List<View> activities = new ArrayList<>();
        for (ActivityController<? extends Activity> controller : stack) {
            activities.add(controller.get().getWindow().getDecorView());
        }
        List<View> shown = new ArrayList<>();
        shown.add(top().getWindow().getDecorView());
        for (View root : WindowManagerGlobal.getInstance().getWindowViews()) {
            if (root.isShown() && !activities.contains(root)) {
                shown.add(root);
            }
        }
        return shown;
    }

    private static void describe(View view, StringBuilder out, String indent) {
        String name = idName(view);
        String text = view instanceof TextView ? ((TextView) view).getText().toString() : "";
        // Only views with an id name, text or a WebView are printed, but their children are still
        // walked.
        if (name != null || !text.isEmpty() || view instanceof WebView) {
            out.append(indent).append(name == null ? "-" : name).append(' ').append(view.getClass().getSimpleName());
            if (!text.isEmpty()) {
                out.append(" \"").append(text.replace("\n", "\\n")).append('"');
            }
            if (view instanceof WebView) {
                out.append(" url=").append(shadowOf((WebView) view).getLastLoadedUrl());
            }
            out.append('\n');
        }
        // A WebView's inner views are not walked.
        if (view instanceof ViewGroup && !(view instanceof WebView)) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (group.getChildAt(i).getVisibility() == View.VISIBLE) {
                    describe(group.getChildAt(i), out, indent + "  ");
                }
            }
        }
    }

    private static String idName(View view) {
        try {
            // Ids with no resource entry, such as generated ones, make this throw; they count as
            // no name.
            return view.getId() == View.NO_ID ? null : view.getResources().getResourceEntryName(view.getId());
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** Whether a view with this id name or text is on screen. */
    public boolean shows(String name) {
        for (View root : windows()) {
            if (find(root, name) != null) {
                return true;
            }
        }
        return false;
    }

    /** The view on screen with this id name, or else with this text. */
    public View find(String name) {
        for (View root : windows()) {
            View found = find(root, name);
            if (found != null) {
                return found;
            }
        }
        throw new AssertionError("no view " + name + " on screen:\n" + describe());
    }

    private static View find(View view, String name) {
        // Views that are not VISIBLE never match, and neither do their children.
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        // Id name or exact text. The first match in depth-first order wins.
        if (name.equals(idName(view)) || view instanceof TextView && name.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), name);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Plays one step: "name" taps the view with that id (or that text; a row's tap reaches the
     * clickable view or the list that holds it), "name=text" types the text into it.
     */
    public void play(String step) {
        int eq = step.indexOf('=');
        // A step starting with '=' has eq 0 and is taken as a tap name.
        if (eq > 0) {
            ((TextView) find(step.substring(0, eq))).setText(step.substring(eq + 1));
        } else {
            View view = find(step);
            // Climbs to the first clickable ancestor. A row in an AdapterView is clicked as an
            // item instead.
            while (!view.isClickable() && view.getParent() instanceof View) {
                if (view.getParent() instanceof AdapterView) {
                    AdapterView<?> list = (AdapterView<?>) view.getParent();
                    int position = list.getPositionForView(view);
                    list.performItemClick(view, position, list.getItemIdAtPosition(position));
                    return;
                }
                view = (View) view.getParent();
            }
            view.performClick();
        }
    }

    /** Runs the action and tells whether it called System.exit, which is kept from ending the JVM. */
    public static boolean exits(Runnable action) {
        SecurityManager before = System.getSecurityManager();
        // Allows every other permission; only System.exit throws while the trap is in place.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                throw new ExitTrapped();
            }
        });
        try {
            action.run();
            return false;
        } catch (ExitTrapped e) {
            return true;
        } finally {
            // Put back even when the action throws something else.
            System.setSecurityManager(before);
        }
    }

    private static class ExitTrapped extends SecurityException {
    }

    @Override
    protected void after() {
        // what the test's background tasks still post belongs to this test's app
        for (long end = System.currentTimeMillis() + 5000; System.currentTimeMillis() < end && tasksRunning(); ) {
            step();
        }
        shadowOf(Looper.getMainLooper()).idle();
        // FileProvider keeps each authority's folders, which Robolectric makes anew for every test
        ((java.util.Map<?, ?>) ReflectionHelpers.getStaticField(FileProvider.class, "sCache")).clear();
        for (String singleton : SINGLETONS) {
            String[] parts = singleton.split("#");
            try {
                java.lang.reflect.Field field = Class.forName(parts[0]).getDeclaredField(parts[1]);
                field.setAccessible(true);
                // A boolean field is reset to false, any other to null. A name that no longer
                // resolves fails after() with that name.
                field.set(null, field.getType() == boolean.class ? (Object) false : null);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(singleton, e);
            }
        }
    }
}
