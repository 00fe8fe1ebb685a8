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

import com.drarafen.app.activation.SplashActivity;
import com.drarafen.app.qr.TermsFragment;

import java.util.Map;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import standin.server.StandInServer;

/** Test helper: drives the app's own screens as a user would, against the stand-in server. */
public final class AppFlow {

    private AppFlow() {
    }

    /** Runs the main looper (2 s of its time) so delayed steps such as the splash's routing run. */
    public static void settle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    /** Runs the main looper until the condition holds, as the stand-in's answers come in. */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    public static <T extends Activity> T start(Class<T> cls, Intent intent) {
        T activity = Robolectric.buildActivity(cls, intent).setup().get();
        settle();
        return activity;
    }

    /** The activity the given one started last, started in turn (null when it started none). */
    public static Activity follow(Activity from) {
        Intent next = shadowOf(from).getNextStartedActivity();
        if (next == null) {
            return null;
        }
        try {
            return start(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The host device as the tests assume it: automatic date and time on. */
    public static void autoTimeOn() {
        Settings.Global.putInt(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Global.AUTO_TIME, 1);
    }

    /** The splash opened by an activation deep link, once it has routed. */
    public static SplashActivity openDeepLink(String activationString) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(activationString));
        SplashActivity splash = start(SplashActivity.class, intent);
        settle();
        return splash;
    }

    /** The terms dialog the activity shows, once it shows it. */
    public static TermsFragment awaitTerms(AppCompatActivity activity) {
        waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag("TermsFragment") != null);
        shadowOf(Looper.getMainLooper()).idle();
        return (TermsFragment) activity.getSupportFragmentManager().findFragmentByTag("TermsFragment");
    }

    /** Ticks the consent box and presses the accept button of the terms dialog. */
    public static void acceptTerms(TermsFragment terms) {
        ((CheckBox) terms.getView().findViewById(R.id.termsConsentCBX)).setChecked(true);
        terms.getView().findViewById(R.id.termsAcceptButton).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The stand-in's user needs no biometrics: the server's "no_bio" enroll type. */
    public static void noBiometrics(StandInServer server) {
        server.setSetting("min_available_modalities", 0);
        server.setUser("modality_status", Map.of("face", false, "voice", false, "fingerprint", false, "eye", false));
    }

    /** The main screen, reached by a deep-link activation of a user who needs no biometrics. */
    public static DraraFenIdActivity activateToMainScreen(StandInServer server) {
        noBiometrics(server);
        SplashActivity splash = openDeepLink(server.issueActivationString());
        acceptTerms(awaitTerms(splash));
        return (DraraFenIdActivity) follow(splash);
    }
}
