package com.drarafen.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import android.widget.CheckBox;

import androidx.appcompat.app.AppCompatActivity;

import com.drarafen.app.fcm.BCFirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import com.drarafen.app.activation.SplashActivity;
import com.drarafen.app.qr.TermsFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import standin.keystore.AndroidKeyStoreStandIn;
import standin.server.StandInServer;

/** Test helper: drives the app's own screens as a user would, against the stand-in server. */
public final class AppFlow {

    private AppFlow() {
    }

    /** Runs the main looper (2 s of its time) so delayed steps such as the splash's routing run. */
    public static void settle() {
        // Tasks delayed past these 2 s stay queued; call again or use waitFor.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    /** Runs the main looper until the condition holds, as the stand-in's answers come in. */
    public static void waitFor(BooleanSupplier condition) {
        // Wall-clock limit: the looper clock moves only through idleFor, while background threads
        // answer in real time.
        long end = System.currentTimeMillis() + 20_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                // Gives background threads real time to answer between looper runs.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /**
     * Kept so toBackground can stop every screen started through start.
     */
    private static final List<ActivityController<?>> STARTED = new ArrayList<>();

    public static <T extends Activity> T start(Class<T> cls, Intent intent) {
        // setup runs create, start, post-create, resume and visible in turn.
        ActivityController<T> controller = Robolectric.buildActivity(cls, intent).setup();
        STARTED.add(controller);
        settle();
        return controller.get();
    }

    /** The user leaves the app: every screen it started is stopped. */
    public static void toBackground() {
        for (ActivityController<?> controller : STARTED) {
            // Pause comes before stop, as the activity lifecycle requires.
            controller.pause().stop();
        }
        // Cleared so a later call does not stop the same screens again.
        STARTED.clear();
    }

    /**
     * The host's push delivery: hands each push the stand-in server has sent since the last call
     * to the app's messaging service, as the push service of the device does.
     */
    public static void deliverPushes(StandInServer server) {
        JsonArray pushes = server.pushesSent();
        // Starts at delivered, so each push is handed over only once across calls.
        for (int i = delivered; i < pushes.size(); i++) {
            JsonObject push = pushes.get(i).getAsJsonObject();
            Map<String, String> data = new HashMap<>();
            for (String key : push.getAsJsonObject("data").keySet()) {
                data.put(key, push.getAsJsonObject("data").get(key).getAsString());
            }
            // A new service instance for each push.
            BCFirebaseMessagingService service = Robolectric.buildService(BCFirebaseMessagingService.class).create().get();
            service.onMessageReceived(new RemoteMessage.Builder(push.get("to").getAsString()).setData(data).build());
        }
        delivered = pushes.size();
        // Runs what the service posted to the main thread before returning.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Count of pushes already handed over; newDevice resets it to 0.
     */
    private static int delivered;

    /** The activity the given one started last, started in turn (null when it started none). */
    public static Activity follow(Activity from) {
        // Reading the next started activity consumes it, so a second call gets a later one or
        // null.
        Intent next = shadowOf(from).getNextStartedActivity();
        if (next == null) {
            return null;
        }
        try {
            // The class comes from the intent's explicit component.
            return start(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A fresh host device as the tests assume it: its key store, automatic date and time on. */
    public static void newDevice() {
        AndroidKeyStoreStandIn.install();
        // AUTO_TIME 1 turns automatic date and time on.
        Settings.Global.putInt(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Global.AUTO_TIME, 1);
        // Both are static, so screens and push count from earlier tests are dropped here.
        STARTED.clear();
        delivered = 0;
    }

    /** The splash opened by an activation deep link, once it has routed. */
    public static SplashActivity openDeepLink(String activationString) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(activationString));
        SplashActivity splash = start(SplashActivity.class, intent);
        // A second settle runs delays the splash scheduled during the first.
        settle();
        return splash;
    }

    /** The terms dialog the activity shows, once it shows it. */
    public static TermsFragment awaitTerms(AppCompatActivity activity) {
        waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag("TermsFragment") != null);
        // Runs what is still queued after the fragment was added, before returning it.
        shadowOf(Looper.getMainLooper()).idle();
        return (TermsFragment) activity.getSupportFragmentManager().findFragmentByTag("TermsFragment");
    }

    /** Ticks the consent box and presses the accept button of the terms dialog. */
    public static void acceptTerms(TermsFragment terms) {
        ((CheckBox) terms.getView().findViewById(R.id.termsConsentCBX)).setChecked(true);
        // The box is ticked before the accept button is pressed.
        terms.getView().findViewById(R.id.termsAcceptButton).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The stand-in's user needs no biometrics: the server's "no_bio" enroll type. */
    public static void noBiometrics(StandInServer server) {
        // Zero modalities required, and every modality off for the user.
        server.setSetting("min_available_modalities", 0);
        server.setUser("modality_status", Map.of("face", false, "voice", false, "fingerprint", false, "eye", false));
    }

    /** The main screen, reached by a deep-link activation of a user who needs no biometrics. */
    public static DraraFenIdActivity activateToMainScreen(StandInServer server) {
        noBiometrics(server);
        SplashActivity splash = openDeepLink(server.issueActivationString());
        acceptTerms(awaitTerms(splash));
        // The splash's last started activity must be the main screen, or the cast fails.
        return (DraraFenIdActivity) follow(splash);
    }
}
