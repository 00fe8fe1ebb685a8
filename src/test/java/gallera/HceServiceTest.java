/*
 * Checks HceService's answer to a SELECT command, with and without a set-up mobile-keys endpoint.
 * MobileKeysApi is a process-wide instance, so initializedKeys initializes it only on first use.
 * After every test the endpoint is unregistered and the main looper idled, so the next test starts
 * with no endpoint.
 */
package gallera;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import com.assaabloy.mobilekeys.api.MobileKeys;
import com.assaabloy.mobilekeys.api.MobileKeysApi;
import com.assaabloy.mobilekeys.api.MobileKeysApiConfiguration;
import com.assaabloy.mobilekeys.api.MobileKeysCallback;
import com.assaabloy.mobilekeys.api.MobileKeysException;
import com.assaabloy.mobilekeys.api.ble.OpeningTrigger;
import com.assaabloy.mobilekeys.api.ble.ScanConfiguration;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** HceService answering a door reader's APDUs as the NFC host hands them over. */
@RunWith(RobolectricTestRunner.class)
public class HceServiceTest {

    /**
     * ISO 7816 SELECT by name: CLA 00, INS A4, P1 04, P2 00, then Lc 08, the eight identifier
     * bytes and a trailing Le 00.
     */
    private static final byte[] SELECT_CREDENTIAL = {0x00, (byte) 0xA4, 0x04, 0x00, 0x08,
            (byte) 0xF0, 0x53, 0x54, 0x41, 0x4E, 0x44, 0x49, 0x4E, 0x00};

    /**
     * Callback that drops both outcomes, for calls whose transaction result the tests do not
     * check.
     */
    private final MobileKeysCallback ignore = new MobileKeysCallback() {
        @Override
        public void handleMobileKeysTransactionCompleted() {
        }

        @Override
        public void handleMobileKeysTransactionFailed(MobileKeysException exception) {
        }
    };

    private HceService startService() {
        return Robolectric.buildService(HceService.class).create().get();
    }

    private MobileKeys initializedKeys() {
        Context context = RuntimeEnvironment.getApplication();
        MobileKeysApi api = MobileKeysApi.getInstance();
        // The instance keeps its initialized state between tests in the same process, so it is
        // initialized only once.
        if (!api.isInitialized()) {
            api.initialize(context, new MobileKeysApiConfiguration.Builder().setApplicationId("test").build(),
                    new ScanConfiguration.Builder(new OpeningTrigger[0], 2).build(), "test");
        }
        return api.getMobileKeys();
    }

    @After
    public void unregister() {
        initializedKeys().unregisterEndpoint(ignore);
        // Runs the completion callback that the unregister posted to the main thread.
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void declinesWithoutEndpoint() {
        initializedKeys();
        HceService service = startService();

        // null means the service sends no response APDU to the reader.
        assertNull(service.processCommandApdu(SELECT_CREDENTIAL, null));
    }

    @Test
    public void answersReaderWhenEndpointHasKeys() {
        initializedKeys().endpointSetup(ignore, "INVITE-1");
        HceService service = startService();

        // 90 00 is the ISO 7816 status word for success.
        assertArrayEquals(new byte[] {(byte) 0x90, 0x00}, service.processCommandApdu(SELECT_CREDENTIAL, null));
        service.onDeactivated(0);
    }
}
