/*
 * Robolectric test of face enrollment through the zaldeDor widget. The server settings make
 * zaldeDor the preferred and only valid face vendor before activate; the test then goes from the
 * enrollment screen to the face enrollment screen, checks that it starts the widget for a result,
 * runs that widget with WidgetHost and returns its result by hand. The face screen must finish
 * with RESULT_OK, the server's device record must show a face enrollment from zaldeDor, and
 * ZaldeDorManager must load no template.
 */
package com.drarafen.id.sdk.biometrics.face.zaldedor;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.widget.TextView;

import com.drarafen.id.sdk.BioSdk;
import com.drarafen.id.sdk.R;
import com.drarafen.id.sdk.SdkScreensFixture;
import com.drarafen.id.sdk.enroll.BCSdkEnrollmentActivity;
import com.drarafen.id.sdk.utils.BCSDKError;
import com.google.gson.JsonObject;
import com.zaldedor.fphiwidgetcore.WidgetHost;
import com.zaldedor.selphi.Widget;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class BCSdkFaceEnrollmentActivityTest {

    private SdkScreensFixture fixture;

    @After
    public void tearDown() {
        // The fixture is made inside the test, so it is still null here if the test fails before
        // that line.
        if (fixture != null) fixture.stop();
    }

    @Test
    public void withoutAValidLicenceTheCapturedFaceIsReportedButNoUserIsMade() throws Exception {
        fixture = new SdkScreensFixture();
        fixture.server.setSetting("vendors", List.of(Map.of("modality", "face",
                "preferred_vendor", "zaldeDor", "valid_vendors", List.of("zaldeDor"))));
        fixture.activate();
        shadowOf(fixture.app).grantPermissions(Manifest.permission.CAMERA);
        assertEquals(BCSDKError.NO_ERROR, BioSdk.getInstance().enrollBiometrics(fixture.host, 5));
        BCSdkEnrollmentActivity enrollment = SdkScreensFixture.startedBy(fixture.host, BCSdkEnrollmentActivity.class);
        assertEquals("Face", ((TextView) enrollment.findViewById(R.id.enroll_biometric_name)).getText().toString());
        SdkScreensFixture.click(enrollment.findViewById(R.id.enroll_start_button));
        BCSdkFaceEnrollmentActivity face = SdkScreensFixture.startedBy(enrollment, BCSdkFaceEnrollmentActivity.class);

        ShadowActivity.IntentForResult widgetStart = shadowOf(face).getNextStartedActivityForResult();
        // The face screen must have started the widget for a result; its intent is what WidgetHost
        // is built from.
        assertEquals(Widget.class.getName(), widgetStart.intent.getComponent().getClassName());
        WidgetHost host = new WidgetHost(widgetStart.intent);
        host.runToEnd(100, 150);
        assertEquals(Activity.RESULT_OK, shadowOf(host.widget).getResultCode());
        // The face screen receives the widget's own result intent with RESULT_OK.
        shadowOf(face).receiveResult(widgetStart.intent, Activity.RESULT_OK, shadowOf(host.widget).getResultIntent());
        // Finishing may come after the result is handled, so the test polls for it.
        SdkScreensFixture.waitFor(face::isFinishing);

        // the enrollment reaches the server; with no matcher no user is made from the template
        assertEquals(Activity.RESULT_OK, shadowOf(face).getResultCode());
        JsonObject reported = fixture.server.device().getAsJsonObject("enrollments").getAsJsonObject("face");
        assertEquals("zaldeDor", reported.get("vendor").getAsString());
        // ZaldeDorManager returns null from loadTemplate: no template is stored.
        assertEquals(null, new ZaldeDorManager(face).loadTemplate(face));
    }
}
