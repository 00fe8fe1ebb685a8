package com.zaldedor.fphiwidgetcore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.zaldedor.sdk.extractor.LivenessDiagnostic;
import com.zaldedor.selphi.Widget;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The capture widget fed with camera frames (see WidgetHost) through its states to its result.
 */
@RunWith(RobolectricTestRunner.class)
public class WidgetActivityTest {

    private static final String BUNDLE = "fphi-widget-resources-SelphiLive-1.2.zip";

    private static Intent intent(WidgetOptions options) {
        return new Intent(RuntimeEnvironment.getApplication(), Widget.class).putExtra("configuration", options);
    }

    @Test
    public void registrationCapturesTheFaceAndReturnsItsTemplate() throws InterruptedException {
        WidgetOptions options = new WidgetOptions();
        options.setShowHints(true);
        options.setMode(WidgetMode.Register);
        options.setResourcesBundlePath(BUNDLE);
        WidgetHost host = new WidgetHost(intent(options));

        WidgetResult result = host.runToEnd(100, 150);

        assertEquals(Activity.RESULT_OK, shadowOf(host.widget).getResultCode());
        byte[] template = result.getTemplateData();
        assertNotNull(template);
        // the template is the face's luma grid: all bright
        for (byte b : template) assertEquals(200, b & 0xff);
        assertTrue(result.getTemplateInfo().getTemplateScore() > 0.5f);
    }

    @Test
    public void authenticationFollowsThreeHeadMovesAndReturnsLiveness() throws InterruptedException {
        WidgetOptions options = new WidgetOptions(WidgetMode.Authenticate, BUNDLE);
        options.setLivenessMode(WidgetLivenessMode.LIVENESS_MOVE);
        WidgetHost host = new WidgetHost(intent(options));

        // each movement of the challenge is asked for once, with its own prompt
        assertEquals(3, host.followHeadMoves(300));
        WidgetResult result = (WidgetResult) shadowOf(host.widget).getResultIntent().getParcelableExtra("result");

        assertEquals(Activity.RESULT_OK, shadowOf(host.widget).getResultCode());
        assertEquals(LivenessDiagnostic.LivenessDetected, result.getLivenessDiagnostic());
        assertNotNull(result.getTemplateData());
    }

    @Test
    public void exitButtonCancelsWithStoppedManually() throws InterruptedException {
        WidgetHost host = new WidgetHost(intent(new WidgetOptions(WidgetMode.Register, BUNDLE)));
        for (int i = 0; i < 20 && !host.state().equals("UCExtracting"); i++) host.step(100);
        host.step(100);

        host.tapExit();
        WidgetResult result = host.runToEnd(100, 10);

        assertEquals(Activity.RESULT_CANCELED, shadowOf(host.widget).getResultCode());
        assertEquals(WidgetExceptionType.StoppedManually, result.getException().getExceptionType());
    }

    @Test
    public void noFaceForTwentySecondsTimesOut() throws InterruptedException {
        WidgetHost host = new WidgetHost(intent(new WidgetOptions(WidgetMode.Register, BUNDLE)));
        host.faceShown = false;

        WidgetResult result = host.runToEnd(1000, 30);

        assertEquals(Activity.RESULT_CANCELED, shadowOf(host.widget).getResultCode());
        assertEquals(WidgetExceptionType.Timeout, result.getException().getExceptionType());
    }
}
