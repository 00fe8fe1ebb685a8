/*
 * Tests the main screen's pending-requests list against a local StandInServer. The tests cover
 * listing requests, declining through a confirmation dialog, approving into the SDK's link
 * authentication screen, a test request pushed by the server, mobile credential state, and an
 * expired request. Each test starts with AppFlow.newDevice and a new server, and requests added
 * before activation are listed once the main screen has loaded them. The list helper measures and
 * lays out the RecyclerView on every call, so its item views exist as children before title or a
 * button lookup reads them by child index.
 */
package com.drarafen.app.requests;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.drarafen.app.AppFlow;
import com.drarafen.app.DraraFenIdActivity;
import com.drarafen.app.R;
import com.drarafen.app.fcm.BCFirebaseMessagingService;
import com.drarafen.id.sdk.authentication.link.SdkLinkAuthenticationActivity;
import com.google.gson.JsonParser;


import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import standin.server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class PendingRequestsFragmentTest {

    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        AppFlow.newDevice();
        server = new StandInServer().start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * A RecyclerView creates its item views only during layout. Without the measure and layout,
     * getChildAt would find no children.
     */
    private static RecyclerView list(DraraFenIdActivity main) {
        RecyclerView list = main.findViewById(R.id.list);
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        return list;
    }

    private static String title(RecyclerView list, int position) {
        return ((TextView) list.getChildAt(position).findViewById(R.id.title_text_view)).getText().toString();
    }

    @Test
    public void listsTheServersRequestsDeclineRemovesOneApproveOpensVerification() {
        String declined = server.addVerification("0", "Sign in to the portal");
        String approved = server.addVerification("0", "Open the door");
        DraraFenIdActivity main = AppFlow.activateToMainScreen(server);
        // Items appear in the order the requests were added, and the subtitle counts them.
        AppFlow.waitFor(() -> list(main).getAdapter().getItemCount() == 2);
        assertEquals("Sign in to the portal", title(list(main), 0));
        assertEquals("Open the door", title(list(main), 1));
        assertEquals("2 pending requests", main.getSupportActionBar().getSubtitle().toString());

        list(main).getChildAt(0).findViewById(R.id.decline_button).performClick();
        // The decline takes effect only after the dialog's positive button is pressed. Then the
        // item leaves the list and the server records "declined".
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppFlow.waitFor(() -> list(main).getAdapter().getItemCount() == 1);
        assertEquals("Open the door", title(list(main), 0));
        assertEquals("declined", server.verification(declined).get("status").getAsString());

        // Approving does not change the status here. It opens SdkLinkAuthenticationActivity
        // carrying the request's id as verification_uuid.
        list(main).getChildAt(0).findViewById(R.id.approve_button).performClick();
        AppFlow.waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        Intent verification = shadowOf(main).getNextStartedActivity();
        assertEquals(SdkLinkAuthenticationActivity.class.getName(), verification.getComponent().getClassName());
        assertEquals(approved, verification.getStringExtra("verification_uuid"));
    }

    @Test
    public void theTestRequestDeclinedOnThePendingPageIsDeclined() {
        // The token is handed over before activation so that activation registers it with the
        // server, as the push tests check.
        Robolectric.buildService(BCFirebaseMessagingService.class).create().get().onNewToken("token-1");
        DraraFenIdActivity main = AppFlow.activateToMainScreen(server);
        main.findViewById(R.id.test_verification_btn).performClick();
        // The test button makes the server send exactly one push. Only once that push is delivered
        // does the request show in the list.
        AppFlow.waitFor(() -> server.pushesSent().size() == 1);
        AppFlow.deliverPushes(server);
        AppFlow.waitFor(() -> list(main).getAdapter().getItemCount() == 1);
        // The request id is not returned to the test directly. It is read from the sent push:
        // data.drarafen holds a JSON string that is parsed again to get verification_id.
        String uuid = JsonParser.parseString(server.pushesSent().get(0).getAsJsonObject().getAsJsonObject("data")
                .get("drarafen").getAsString()).getAsJsonObject().get("verification_id").getAsString();

        list(main).getChildAt(0).findViewById(R.id.decline_button).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppFlow.waitFor(() -> list(main).getAdapter().getItemCount() == 0);
        assertEquals("declined", server.verification(uuid).get("status").getAsString());
    }

    @Test
    public void mobileCredentialsEnabledByTheServerShowTheirState() {
        // Both values are set on the server before activation. The view may not exist yet, so the
        // wait checks for null before checking visibility.
        server.setSetting("mobile_credential_enabled", true);
        server.setUser("mobile_credential_token", "INVITE-42");
        DraraFenIdActivity main = AppFlow.activateToMainScreen(server);
        AppFlow.waitFor(() -> main.findViewById(R.id.mobile_credentials_view) != null
                && main.findViewById(R.id.mobile_credentials_view).getVisibility() == View.VISIBLE);
        assertEquals("Mobile credential active",
                ((TextView) main.findViewById(R.id.mobile_credentials_status_text)).getText().toString());
    }

    @Test
    public void anExpiredRequestIsNeitherApprovedNorDeclined() {
        String uuid = server.addVerification("0", "Sign in to the portal");
        DraraFenIdActivity main = AppFlow.activateToMainScreen(server);
        AppFlow.waitFor(() -> list(main).getAdapter().getItemCount() == 1);
        // The request expires after it is listed, so the screen still offers it. Approving then
        // shows the expired dialog and starts no activity.
        server.expireNow(uuid);

        list(main).getChildAt(0).findViewById(R.id.approve_button).performClick();
        AppFlow.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals("This request has expired.",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertEquals(null, shadowOf(main).getNextStartedActivity());
    }
}
