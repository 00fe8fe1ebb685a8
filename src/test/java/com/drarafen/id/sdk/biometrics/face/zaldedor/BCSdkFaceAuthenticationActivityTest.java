/*
 * Runs one face verification under Robolectric. Stored preferences mark the face as enrolled, with
 * a face licence that is not valid. AuthHelper's start intent opens
 * BCSdkFaceAuthenticationActivity, and WidgetHost follows the Widget's head-movement challenge to
 * a live-face result. That result is handed back to the screen, which must then finish with code
 * 20004 and show its result overlay.
 */
package com.drarafen.id.sdk.biometrics.face.zaldedor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.drarafen.id.sdk.R;
import com.drarafen.id.sdk.authentication.AuthHelper;
import com.drarafen.id.sdk.prefs.SdkPreferenceManager;
import com.drarafen.id.sdk.utils.ConfigCallbacks;
import com.zaldedor.fphiwidgetcore.WidgetHost;
import com.zaldedor.fphiwidgetcore.WidgetResult;
import com.zaldedor.sdk.extractor.LivenessDiagnostic;
import com.zaldedor.selphi.Widget;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import standin.keystore.AndroidKeyStoreStandIn;

@RunWith(RobolectricTestRunner.class)
public class BCSdkFaceAuthenticationActivityTest {

    @Test
    public void faceVerificationWithoutAValidLicenceEndsWith20004() throws InterruptedException {
        AndroidKeyStoreStandIn.install();
        // the SDK keeps the face licence it was given (this one is no licence) and the enrolled face
        SdkPreferenceManager prefs = new SdkPreferenceManager(RuntimeEnvironment.getApplication(), new ConfigCallbacks());
        prefs.setFaceLicense("NO-LICENSE: placeholder");
        prefs.setFaceEnrolled(true);
        prefs.setPreferredFaceVendor("zaldeDor");
        // the multi-factor screen asks for the face
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        AuthHelper.getInstance().startAuthentication(caller, 1002, "face", true);
        // startAuthentication only queues a start for result; the screen is built from that exact
        // intent, so it receives the extras AuthHelper set.
        Intent started = shadowOf(caller).getNextStartedActivityForResult().intent;

        BCSdkFaceAuthenticationActivity screen = Robolectric.buildActivity(BCSdkFaceAuthenticationActivity.class, started).setup().get();
        ShadowActivity.IntentForResult widgetStart = shadowOf(screen).getNextStartedActivityForResult();
        // The screen's first start for result must target Widget; WidgetHost wraps that intent to
        // play the widget's side.
        assertEquals(Widget.class.getName(), widgetStart.intent.getComponent().getClassName());
        WidgetHost host = new WidgetHost(widgetStart.intent);
        // each movement of the challenge is asked for once, and the widget finds the face live
        assertEquals(3, host.followHeadMoves(300));
        assertEquals(Activity.RESULT_OK, shadowOf(host.widget).getResultCode());
        WidgetResult result = shadowOf(host.widget).getResultIntent().getParcelableExtra("result");
        assertEquals(LivenessDiagnostic.LivenessDetected, result.getLivenessDiagnostic());
        // The widget's result is not passed on automatically; receiveResult delivers its code and
        // intent to the screen, as onActivityResult would.
        shadowOf(screen).receiveResult(widgetStart.intent, shadowOf(host.widget).getResultCode(), shadowOf(host.widget).getResultIntent());

        // the code's own licence-error path decided the result
        assertEquals("License error", ShadowToast.getTextOfLatestToast());
        assertTrue(screen.isFinishing());
        assertEquals(20004, shadowOf(screen).getResultCode());
        // the result screen shows on the layout it set again
        assertEquals(View.VISIBLE, screen.findViewById(R.id.success_fail_overlay).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.processing_overlay).getVisibility());
    }
}
