/*
 * Tests, on Robolectric against a local StandInServer, how the app's push handling settles server
 * verifications. The tests cover token refresh, a background notification whose Accept and Deny
 * actions resolve a request, the resolver service approving one, a foreground push refreshing the
 * pending list, and a notification tap routing to its request. Each test begins from
 * AppFlow.newDevice and a fresh server. setUp hands the service the token "token-1" before any
 * activation, so every test starts with that token stored. Pushes the server has queued are handed
 * to the app through AppFlow.deliverPushes.
 */
package com.drarafen.app.fcm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.drarafen.app.AppFlow;
import com.drarafen.app.DraraFenIdActivity;
import com.drarafen.app.R;
import com.drarafen.app.activation.SplashActivity;
import com.drarafen.app.data.PreferenceStore;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

import standin.server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class BCFirebaseMessagingServiceTest {

    /**
     * A new server is started for each test and stopped in tearDown.
     */
    private StandInServer server;
    private Context context;

    @Before
    public void setUp() throws Exception {
        AppFlow.newDevice();
        server = new StandInServer().start();
        context = RuntimeEnvironment.getApplication();
        // the device's push service hands the app its token before activation
        Robolectric.buildService(BCFirebaseMessagingService.class).create().get().onNewToken("token-1");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** A verification that asks for no biometric factor: the push offers Accept and Deny. */
    private String addPlainRequest(String message) {
        // Per the Javadoc, modality_factors 0 asks for no biometric factor. The returned id is
        // what later status checks look up on the server.
        return server.addVerification(Map.of("request_type", "0", "message", message, "modality_factors", 0),
                StandInServer.DEFAULT_TTL_MILLIS);
    }

    private Notification posted() {
        // This reads notification id 0 and is null when nothing with that id is posted, which is
        // how the tests see a notification cleared.
        return shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(0);
    }

    @Test
    public void newTokenIsStoredFirstAndSentLater() {
        // Before activation the token exists only locally. After activation the server's device
        // record carries it in notification_endpoint.device_token.
        assertEquals("token-1", new PreferenceStore(context).getFcmRefreshToken());
        AppFlow.activateToMainScreen(server);
        assertEquals("token-1", server.device().getAsJsonObject("notification_endpoint").get("device_token").getAsString());

        // A later token reaches the server without a second activation. The update arrives
        // asynchronously, so the test polls for it instead of asserting at once.
        Robolectric.buildService(BCFirebaseMessagingService.class).create().get().onNewToken("token-2");
        AppFlow.waitFor(() -> "token-2".equals(
                server.device().getAsJsonObject("notification_endpoint").get("device_token").getAsString()));
    }

    @Test
    public void backgroundPushPostsNotificationWhoseAcceptAndDenyResolveIt() {
        AppFlow.activateToMainScreen(server);
        // With the app in the background, the push becomes a notification; the foreground test
        // below expects a list refresh and no notification instead.
        AppFlow.toBackground();
        String accepted = addPlainRequest("Sign in to the portal");
        AppFlow.deliverPushes(server);

        Notification notification = posted();
        assertEquals("Sign in to the portal", notification.extras.getString(Notification.EXTRA_TEXT));
        assertEquals("Accept", notification.actions[0].title.toString());
        assertEquals("Deny", notification.actions[1].title.toString());
        // getSavedIntent returns the intent wrapped in the action's PendingIntent. Starting the
        // resolver activity with it plays the part of tapping Accept.
        Intent accept = shadowOf(notification.actions[0].actionIntent).getSavedIntent();
        AppFlow.start(SilentVerificationResolverActivity.class, accept);
        // The notification disappears only once the request is handled, and the server status is
        // checked only after that.
        AppFlow.waitFor(() -> posted() == null);
        assertEquals("success", server.verification(accepted).get("status").getAsString());

        AppFlow.toBackground(); // the resolver finished
        String denied = addPlainRequest("Open the door");
        AppFlow.deliverPushes(server);
        // actions[1] is Deny, and its resolution must leave the server status at "declined" rather
        // than "success".
        Intent deny = shadowOf(posted().actions[1].actionIntent).getSavedIntent();
        AppFlow.start(SilentVerificationResolverActivity.class, deny);
        AppFlow.waitFor(() -> posted() == null);
        assertEquals("declined", server.verification(denied).get("status").getAsString());
    }

    @Test
    public void resolverServiceAcceptsTheRequest() {
        AppFlow.activateToMainScreen(server);
        String uuid = addPlainRequest("Sign in to the portal");
        // The resolver service is driven directly with action "vi" and the verification_id extra.
        // handleIntent runs onHandleIntent on the test thread, but the server update lands later,
        // so the test polls until the status leaves "pending".
        Intent intent = new Intent(context, BCVerificationResolverService.class).setAction("vi")
                .putExtra("verification_id", uuid);
        Robolectric.buildIntentService(BCVerificationResolverService.class, intent).create().handleIntent();
        AppFlow.waitFor(() -> !"pending".equals(server.verification(uuid).get("status").getAsString()));
        assertEquals("success", server.verification(uuid).get("status").getAsString());
    }

    @Test
    public void foregroundPushReloadsThePendingRequestsPage() {
        DraraFenIdActivity main = AppFlow.activateToMainScreen(server);
        RecyclerView list = main.findViewById(R.id.list);
        // The list starts empty because no request existed at activation. A foreground push must
        // grow it to one item and post no notification.
        assertEquals(0, list.getAdapter().getItemCount());
        addPlainRequest("Sign in to the portal");
        AppFlow.deliverPushes(server);
        AppFlow.waitFor(() -> list.getAdapter().getItemCount() == 1);
        assertNull(posted());
    }

    @Test
    public void tappingThePushOpensTheMainScreenOnItsVerification() {
        AppFlow.activateToMainScreen(server);
        AppFlow.toBackground();
        String uuid = server.addVerification("0", "Sign in to the portal");
        AppFlow.deliverPushes(server);

        // The notification's content intent opens SplashActivity. The splash starts the main
        // screen, which in turn starts a screen carrying the request's verification_uuid.
        Intent tap = shadowOf(posted().contentIntent).getSavedIntent();
        Activity splash = AppFlow.start(SplashActivity.class, tap);
        AppFlow.settle();
        // The splash starts the next screen only after its own work has finished, so the test
        // waits for a started intent before following it.
        AppFlow.waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null);
        Activity main = AppFlow.follow(splash);
        Intent verification = shadowOf(main).getNextStartedActivity();
        assertEquals(uuid, verification.getStringExtra("verification_uuid"));
    }
}
