/*
 * Drives SplashActivity under Robolectric through each route it can take at start: no activation,
 * a deep-link activation string, a rejected string, later launches by stored authenticator status,
 * a push payload delivered by new intent, and the ways out of the terms dialog. Each test begins
 * with AppFlow.newDevice() and a freshly started server, and the server is stopped afterwards.
 * Routes are read from the intents queued on the activity's shadow. getNextStartedActivity removes
 * the intent it returns, so a following null proves no second start happened.
 */
package com.drarafen.app.activation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;

import com.drarafen.app.AppFlow;
import com.drarafen.app.DraraFenIdActivity;
import com.drarafen.app.R;
import com.drarafen.app.qr.BCQRReader2;
import com.drarafen.app.qr.TermsFragment;
import com.drarafen.id.sdk.BioSdk;
import com.drarafen.id.sdk.enroll.BCSdkEnrollmentActivity;
import com.drarafen.id.sdk.utils.AuthenticatorStatus;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import standin.server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    /**
     * Started in setUp and stopped in tearDown, so each test gets its own server; it issues
     * activation strings and holds the device and log records that the assertions read.
     */
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        // Every test starts from this reset; withoutActivationWelcomeLeadsToScanner expects the
        // welcome route, so no activation may be left over from an earlier test.
        AppFlow.newDevice();
        server = new StandInServer().start();
    }

    @After
    public void tearDown() {
        // JUnit runs @After even when the test fails, so a failing test still stops its server
        // before the next one starts its own.
        server.stop();
    }

    @Test
    public void withoutActivationWelcomeLeadsToScanner() {
        Activity splash = AppFlow.start(SplashActivity.class, new Intent(Intent.ACTION_MAIN));
        AppFlow.settle();
        // With a plain ACTION_MAIN intent and no activation, the splash must hand off to
        // WTActivity and finish itself.
        Activity welcome = AppFlow.follow(splash);
        assertTrue(welcome instanceof WTActivity);
        assertTrue(splash.isFinishing());

        // The permission is granted before the click because the assertion expects the scanner
        // intent to be the very next start.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        welcome.findViewById(R.id.button_activate_qr).performClick();
        Intent next = shadowOf(welcome).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(BCQRReader2.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void leavingAndReturningWithinTheDelayRoutesOnceAndLeavingDuringTheSyncStillShowsTheTerms() {
        ActivityController<SplashActivity> controller = Robolectric.buildActivity(SplashActivity.class,
                new Intent(Intent.ACTION_MAIN)).setup();
        // Pausing and resuming before settle covers leaving and returning within the splash delay.
        controller.pause().resume();
        AppFlow.settle();
        assertEquals(WTActivity.class.getName(),
                shadowOf(controller.get()).getNextStartedActivity().getComponent().getClassName());
        // The first read consumed the WTActivity intent, so null here shows the pause and resume
        // did not route a second time.
        assertNull(shadowOf(controller.get()).getNextStartedActivity());

        // activated: the user leaves while the activation's sync is under way, then comes back
        ActivityController<SplashActivity> link = Robolectric.buildActivity(SplashActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse(server.issueActivationString()))).setup();
        AppFlow.settle();
        // Saving state and stopping puts the splash in the background while the activation's sync
        // runs.
        link.pause().saveInstanceState(new Bundle()).stop();
        AppFlow.waitFor(() -> BioSdk.getInstance().getSettings().getAuthenticatorStatus() == AuthenticatorStatus.ACTIVATED);
        // end is the current time plus 1000 ms, and the condition below only becomes true once
        // that moment has passed, so a full second of background work runs while the splash is
        // still stopped.
        long end = System.currentTimeMillis() + 1000;
        AppFlow.waitFor(() -> System.currentTimeMillis() > end);
        link.restart().resume();
        AppFlow.settle();
        // A non-null result shows the terms are still shown on return, even though the sync
        // finished while the activity was stopped.
        assertNotNull(AppFlow.awaitTerms(link.get()));
    }

    @Test
    public void deepLinkActivatesShowsTermsThenEnrollmentThenMainScreen() {
        ActivityController<SplashActivity> controller = Robolectric.buildActivity(SplashActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse(server.issueActivationString()))).setup();
        SplashActivity splash = controller.get();
        AppFlow.settle();
        // The terms appear only after activation has finished, so the status is already ACTIVATED
        // and the server already holds a device record.
        TermsFragment terms = AppFlow.awaitTerms(splash);
        assertEquals(AuthenticatorStatus.ACTIVATED, BioSdk.getInstance().getSettings().getAuthenticatorStatus());
        assertNotNull(server.device());

        // The accept button starts disabled; AppFlow.acceptTerms gets the terms accepted, and only
        // then does the splash start BCSdkEnrollmentActivity.
        assertFalse(terms.getView().findViewById(R.id.termsAcceptButton).isEnabled());
        AppFlow.acceptTerms(terms);
        Intent enrollment = shadowOf(splash).getNextStartedActivity();
        assertEquals(BCSdkEnrollmentActivity.class.getName(), enrollment.getComponent().getClassName());

        // enrollment in front, then done: the splash gets the result and comes back
        controller.pause().stop();
        // ENROLLED is stored before the RESULT_OK reaches the splash, matching the state that
        // enrollment leaves, so routing after the result sees an enrolled authenticator.
        BioSdk.getInstance().setAuthenticatorStatus(AuthenticatorStatus.ENROLLED);
        shadowOf(splash).receiveResult(enrollment, Activity.RESULT_OK, null);
        controller.restart().resume();
        // The same deadline pattern as above, here with 3000 ms, gives any delayed start time to
        // happen before the queue is read.
        long end = System.currentTimeMillis() + 3000;
        AppFlow.waitFor(() -> System.currentTimeMillis() > end);

        // the main screen opens once, on the profile page
        Intent main = shadowOf(splash).getNextStartedActivity();
        assertEquals(DraraFenIdActivity.class.getName(), main.getComponent().getClassName());
        assertTrue(main.getBooleanExtra("show_profile_page", false));
        // A second null read proves the main screen is started once, not once for the result and
        // again on resume.
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void deepLinkForUserWithoutBiometricsReachesMainScreen() {
        // For a user without biometrics, accepting the terms must leave the status at ENROLLED
        // with no enrollment screen, and the next activity must be DraraFenIdActivity.
        AppFlow.noBiometrics(server);
        SplashActivity splash = AppFlow.openDeepLink(server.issueActivationString());
        AppFlow.acceptTerms(AppFlow.awaitTerms(splash));
        assertEquals(AuthenticatorStatus.ENROLLED, BioSdk.getInstance().getSettings().getAuthenticatorStatus());
        assertTrue(AppFlow.follow(splash) instanceof DraraFenIdActivity);
    }

    @Test
    public void badActivationStringShowsErrorDialog() {
        // The server never issued this key, so activation fails; the dialog text, including its
        // error code, must match exactly, and the status stays NOT_ACTIVATED.
        AppFlow.openDeepLink(server.activationString("never-issued"));
        // The dialog appears only after the failed request returns, so the test polls for it
        // instead of reading once.
        AppFlow.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("The activation code is not valid.\n[Error: 802]", shadowOf(dialog).getMessage().toString());
        assertEquals(AuthenticatorStatus.NOT_ACTIVATED, BioSdk.getInstance().getSettings().getAuthenticatorStatus());
    }

    @Test
    public void reportIssueFromTheErrorDialogUploadsTheLogs() {
        AppFlow.openDeepLink(server.activationString("never-issued"));
        AppFlow.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog error = ShadowAlertDialog.getLatestAlertDialog();
        error.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The error dialog is already non-null, so the wait is for a newer latest dialog instead.
        AppFlow.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != error);

        String logId = BioSdk.getInstance().getSettings().getLogId();
        // The success message must name the log id that the SDK stores, and the server must hold a
        // log under that same id.
        assertEquals("Successfully reported issue.\nIssue ID: " + logId,
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertNotNull(server.logOf(logId));
    }

    @Test
    public void laterStartsRouteByStatus() {
        // activated, terms accepted, not enrolled yet: enrollment again
        SplashActivity first = AppFlow.openDeepLink(server.issueActivationString());
        AppFlow.acceptTerms(AppFlow.awaitTerms(first));
        // After the terms are accepted without enrollment, a fresh splash must route to
        // BCSdkEnrollmentActivity.
        Activity splash = AppFlow.start(SplashActivity.class, new Intent(Intent.ACTION_MAIN));
        AppFlow.settle();
        // peekNextStartedActivity polls without consuming the intent, so getNextStartedActivity
        // below still finds it.
        AppFlow.waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null);
        assertEquals(BCSdkEnrollmentActivity.class.getName(),
                shadowOf(splash).getNextStartedActivity().getComponent().getClassName());

        // enrolled: the main screen
        BioSdk.getInstance().setAuthenticatorStatus(AuthenticatorStatus.ENROLLED);
        // Only the status changed since the previous launch, so the different destination comes
        // from the status alone.
        Activity again = AppFlow.start(SplashActivity.class, new Intent(Intent.ACTION_MAIN));
        AppFlow.settle();
        AppFlow.waitFor(() -> shadowOf(again).peekNextStartedActivity() != null);
        assertEquals(DraraFenIdActivity.class.getName(),
                shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aPushOpenedOnTheSplashHandsItsVerificationToTheMainScreen() {
        AppFlow.activateToMainScreen(server);
        ActivityController<SplashActivity> controller = Robolectric.buildActivity(SplashActivity.class,
                new Intent(Intent.ACTION_MAIN)).create().start();
        controller.newIntent(new Intent().putExtra("drarafen", "{\"verification_id\":\"v-1\"}"));
        controller.resume();
        AppFlow.settle();
        AppFlow.waitFor(() -> shadowOf(controller.get()).peekNextStartedActivity() != null);
        // The verification_id from the extra's JSON must reach the next started intent as its own
        // string extra.
        assertEquals("v-1", shadowOf(controller.get()).getNextStartedActivity().getStringExtra("verification_id"));
    }

    @Test
    public void termsWithAutomaticTimeOffOfferTheDateSettings() {
        // AUTO_TIME is set to 0 so that automatic time reads as off when the terms are shown.
        Settings.Global.putInt(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Global.AUTO_TIME, 0);
        SplashActivity splash = AppFlow.openDeepLink(server.issueActivationString());
        AppFlow.awaitTerms(splash);
        AppFlow.settle();
        AlertDialog autoTime = ShadowAlertDialog.getLatestAlertDialog();
        // The latest dialog after the terms must be the date and time prompt, matched by its title
        // resource.
        assertEquals(splash.getString(R.string.date_time_dialog_title), shadowOf(autoTime).getTitle().toString());

        // The negative button must open the system date settings and finish the splash.
        autoTime.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        AppFlow.settle();
        assertEquals(Settings.ACTION_DATE_SETTINGS, shadowOf(splash).getNextStartedActivity().getAction());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void closingTheTermsWithoutAcceptingEndsTheApp() {
        SplashActivity splash = AppFlow.openDeepLink(server.issueActivationString());
        // Cancelling the terms dialog must finish the splash without starting any other activity.
        AppFlow.awaitTerms(splash).getDialog().cancel();
        AppFlow.settle();
        assertTrue(splash.isFinishing());
        assertNull(shadowOf(splash).getNextStartedActivity());
    }
}
