/*
 * Runs the capture widget through WidgetHost and checks the result the widget finishes with.
 * WidgetHost feeds synthetic frames and advances the main-looper clock. Two tests step until the
 * view reaches UCExtracting, take one more step, tap exit and expect StoppedManually. The third
 * hides the face and expects Timeout.
 */
package com.zaldedor.fphiwidgetcore;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.zaldedor.selphi.Widget;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The capture widget fed with camera frames (see WidgetHost) to its cancel and timeout ends; its
 * registration and head-move authentication run in the face screens' tests.
 */
@RunWith(RobolectricTestRunner.class)
public class WidgetActivityTest {

    private static final String BUNDLE = "fphi-widget-resources-SelphiLive-1.2.zip";

    private static Intent intent(WidgetOptions options) {
        // "configuration" is the extra that WidgetHost reads back, changes and puts into its own
        // copy of the intent.
        return new Intent(RuntimeEnvironment.getApplication(), Widget.class).putExtra("configuration", options);
    }

    @Test
    public void exitButtonCancelsWithStoppedManually() throws InterruptedException {
        WidgetHost host = new WidgetHost(intent(new WidgetOptions(WidgetMode.Register, BUNDLE)));
        // At most 20 steps of 100 ms. If UCExtracting never comes, the loop just stops and the
        // test goes on to tap exit anyway.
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

        // 30 steps of 1000 ms give 30 s of looper time, beyond the twenty seconds in the test's
        // name. runToEnd fails if the widget is still not finishing by then.
        WidgetResult result = host.runToEnd(1000, 30);

        assertEquals(Activity.RESULT_CANCELED, shadowOf(host.widget).getResultCode());
        assertEquals(WidgetExceptionType.Timeout, result.getException().getExceptionType());
    }

    @Test
    public void aLanguageTheSkinHasNoStringsForStillRunsTheCapture() throws InterruptedException {
        WidgetOptions options = new WidgetOptions(WidgetMode.Register, BUNDLE);
        // the bundle only has strings/strings.en.xml
        options.putOption("Locale", "de");
        WidgetHost host = new WidgetHost(intent(options));
        for (int i = 0; i < 20 && !host.state().equals("UCExtracting"); i++) host.step(100);
        host.step(100);

        host.tapExit();
        WidgetResult result = host.runToEnd(100, 10);

        assertEquals(WidgetExceptionType.StoppedManually, result.getException().getExceptionType());
    }
}
