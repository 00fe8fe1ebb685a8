/*
 * Checks QRCodeDecoder against activation strings from a local test server started for each test.
 * A bare activation code must decode like the full link it came from, and input that is no
 * activation string must decode to null.
 */
package com.drarafen.id.sdk.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.net.Uri;

import com.drarafen.id.sdk.models.ServerInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import standin.server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class QRCodeDecoderTest {

    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = new StandInServer().start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private ServerInfo decode(String activationString) {
        List<ServerInfo> results = new ArrayList<>();
        // Results arrive through a callback, and the helper requires exactly one callback per
        // input, null results included.
        new QRCodeDecoder(null).decode(activationString, results::add);
        assertEquals(1, results.size());
        return results.get(0);
    }

    /** The deep link's decoding is BioSdkTest's; here the bare JWT a QR code may carry. */
    @Test
    public void decodesTheBareJwtAsTheDeepLink() {
        String link = server.activationString("key-1");
        // Decodes the link's code query parameter alone; its URL, activation key and access key
        // must match those of the whole link.
        ServerInfo fromJwt = decode(Uri.parse(link).getQueryParameter("code"));
        assertEquals(server.baseUrl(), fromJwt.getUrl());
        assertEquals("key-1", fromJwt.getActivationKey());
        assertNotNull(fromJwt.getAccessKey());
        assertEquals(decode(link).getAccessKey(), fromJwt.getAccessKey());
    }

    @Test
    public void reportsNullForWhatIsNoActivationString() {
        assertNull(decode(null));
        assertNull(decode("hello"));
        // A code that does not parse and a link with no code both give null rather than an error.
        assertNull(decode("bcid://authenticator/open_otp?code=a.%%%.b"));
        assertNull(decode("bcid://authenticator/open_otp"));
    }
}
