/*
 * Drives the app from its launcher entry on Robolectric as a command-line program. main runs this
 * class's one @Test method, launch, through a RobolectricTestRunner and turns any reported failure
 * into exit status 1. launch starts a StandInServer, resolves the launcher activity from the
 * manifest, and then keeps running the main looper so that each screen the current activity starts
 * is built by start. start sizes every screen to a fixed 480x800 window and prints its view tree
 * through the recursive dump. When real graphics are active, the last screen is also drawn into
 * target/screen.png.
 */
package com.drarafen.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.FileOutputStream;
import java.time.Duration;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.junit.runner.notification.RunListener;
import org.junit.runner.notification.RunNotifier;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowView;

import standin.keystore.AndroidKeyStoreStandIn;
import standin.server.StandInServer;

/**
 * Starts the stand-in server, then the app as a user does (launcher intent -> SplashActivity) on Robolectric, follows the
 * screens it opens by itself and prints each one; with native graphics it also writes
 * target/screen.png. Not a test (surefire does not pick the name up):
 * mvn -q test-compile exec:exec@run
 */
@RunWith(RobolectricTestRunner.class)
public class RunApp {

    public static void main(String[] args) throws Exception {
        // Native graphics are switched on only when no graphics mode was given and the host is
        // 64-bit x86 Linux. A mode passed with -Drobolectric.graphicsMode is left as it is. The
        // property is set before the runner below is built.
        if (System.getProperty("robolectric.graphicsMode") == null
                && System.getProperty("os.name").startsWith("Linux") && System.getProperty("os.arch").matches("amd64|x86_64")) {
            System.setProperty("robolectric.graphicsMode", "NATIVE");
        }
        RunNotifier notifier = new RunNotifier();
        // This is a one-element array so the anonymous listener can set the flag; a captured local
        // boolean would have to be effectively final.
        boolean[] failed = {false};
        notifier.addListener(new RunListener() {
            @Override public void testFailure(Failure f) { failed[0] = true; f.getException().printStackTrace(); }
        });
        // Failures arrive through the listener rather than as thrown exceptions, so the exit code
        // below depends on the flag alone.
        new RobolectricTestRunner(RunApp.class).run(notifier);
        System.exit(failed[0] ? 1 : 0);
    }

    @Test
    public void launch() throws Exception {
        AndroidKeyStoreStandIn.install();
        StandInServer server = new StandInServer().start();
        System.out.println("Stand-in server: " + server.baseUrl());
        // Printed so a person can scan it or open it on the running app.
        System.out.println("Activation string (scan it, or open it as a deep link): " + server.issueActivationString());
        Application app = RuntimeEnvironment.getApplication();
        // This is the intent a launcher sends, limited to this package. The same intent is handed
        // to the first activity, so it sees an ordinary launcher start.
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        List<ResolveInfo> launchers = app.getPackageManager().queryIntentActivities(intent, 0);
        // Only the first match is used when several activities declare the launcher category.
        if (launchers.isEmpty()) throw new IllegalStateException("no launcher activity in the manifest");
        Activity activity = start(Class.forName(launchers.get(0).activityInfo.name).asSubclass(Activity.class), intent);
        // the splash routes after its delay; follow the screens it opens
        for (int i = 0; i < 3; i++) {
            // Each round moves the main looper clock 2 seconds ahead, so a route posted with a
            // delay of up to 2 seconds fires in that round. getNextStartedActivity consumes the
            // intent, and the loop stops early when nothing was started. At most three hops are
            // followed.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next == null) break;
            // The next screen is built from the class named in the intent's component and receives
            // that intent as its own.
            activity = start(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next);
        }
        if (ShadowView.useRealGraphics()) {
            View root = activity.getWindow().getDecorView();
            // The bitmap is the same 480x800 that start lays the decor view out to, so the drawn
            // tree fills it exactly.
            Bitmap screen = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(screen));
            try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
                // PNG is lossless, so the quality argument of 100 has no effect.
                screen.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Screenshot: target/screen.png");
        }
        server.stop();
    }

    private static Activity start(Class<? extends Activity> cls, Intent intent) {
        // setup() takes the activity through create, start and resume. The idle() after it runs
        // whatever those callbacks posted before the tree is read.
        Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        View root = activity.getWindow().getDecorView();
        // The decor view is measured and laid out by hand at exactly 480x800, so the dump and the
        // later draw see real sizes and bounds.
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        System.out.println("Screen " + cls.getName() + " (title: " + activity.getTitle() + ")");
        dump(root, "  ");
        return activity;
    }

    private static void dump(View v, String indent) {
        // A view that is invisible or gone is skipped together with its whole subtree.
        if (v.getVisibility() != View.VISIBLE) return;
        StringBuilder line = new StringBuilder(indent).append(v.getClass().getSimpleName());
        if (v.getId() != View.NO_ID) {
            // getResourceEntryName throws for ids with no resource entry, such as generated ones.
            // The line is then printed without its #name.
            try { line.append(" #").append(v.getResources().getResourceEntryName(v.getId())); } catch (RuntimeException ignored) { }
        }
        // Text is shown in quotes only when it is non-empty, so empty TextViews print as a bare
        // class name.
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) line.append(" \"").append(((TextView) v).getText()).append('"');
        System.out.println(line);
        if (v instanceof ViewGroup) {
            // Each level adds two spaces: the decor view is printed at two spaces, its children at
            // four, and so on.
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) dump(((ViewGroup) v).getChildAt(i), indent + "  ");
        }
    }
}
