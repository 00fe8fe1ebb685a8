package com.drarafen.id.sdk.biometrics.face.sensory;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.os.Build;

import com.drarafen.id.sdk.SdkScreensFixture;
import com.drarafen.id.sdk.prefs.SdkPreferenceManager;
import com.drarafen.id.sdk.utils.ConfigCallbacks;
import com.veldenia.smma.config.EnrollConfig;
import com.veldenia.smma.config.RecognizerConfig;

import java.io.File;
import java.nio.charset.StandardCharsets;

import org.apache.commons.io.FileUtils;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

/**
 * Face templates made by an older engine are regenerated when the SDK starts: the templates are
 * restored from their backup, and the engine (its licence has expired) refuses to regenerate them,
 * so the old version stays recorded and regeneration is tried again at the next start.
 */
@RunWith(RobolectricTestRunner.class)
public class SensoryFaceManagerTest {
    private SdkScreensFixture fixture;

    @Before
    public void setUp() throws Exception {
        // Robolectric's device claims armeabi-v7a; the engine library here is built for this
        // machine, so the host reports this machine's ABI (the engine's NEON check stays as it is).
        ReflectionHelpers.setStaticField(Build.class, "CPU_ABI",
                System.getProperty("os.arch").contains("aarch64") ? "arm64-v8a" : "x86_64");
        // Not activated yet: the version and the backup files must exist before the SDK starts,
        // because the restore runs at start.
        fixture = new SdkScreensFixture();
    }

    @After
    public void tearDown() {
        fixture.stop();
    }

    @Test
    public void templatesOfAnOlderEngineAreRestoredButTheEngineRefusesToRegenerateThem() throws Exception {
        Context app = fixture.app;
        SdkPreferenceManager preferences = new SdkPreferenceManager(app, new ConfigCallbacks());
        // An older engine version is recorded, so the start below treats the templates as needing
        // regeneration.
        preferences.setFaceSensorySdkVersion("smma 0.9");
        // The backup sits in files/face_enroll, under the name of the engine's storage directory.
        File backup = new File(new File(app.getFilesDir(), "face_enroll"), RecognizerConfig.getStorageDir(app).getName());
        byte[] template = "face template of user 1".getBytes(StandardCharsets.UTF_8);
        byte[] media = "face samples of user 1".getBytes(StandardCharsets.UTF_8);
        FileUtils.writeByteArrayToFile(new File(backup, "enrollments"), template);
        FileUtils.writeByteArrayToFile(new File(backup, "enroll_media"), media);

        // The SDK starts here; the restore and the refused regeneration both happen during this
        // call.
        fixture.activate();

        // The version is unchanged because regeneration was refused, so it is tried again at the
        // next start.
        assertEquals("smma 0.9", preferences.getFaceSensorySdkVersion());
        EnrollConfig config = new EnrollConfig(app);
        // The stores hold the restored bytes encrypted, and decrypting them gives back exactly
        // what was written to the backup.
        assertArrayEquals(template, config.getEngine().decrypt(config.getEnrollmentStore().getBytes()));
        assertArrayEquals(media, config.getEngine().decrypt(config.getMediaStore().getBytes()));
    }
}
