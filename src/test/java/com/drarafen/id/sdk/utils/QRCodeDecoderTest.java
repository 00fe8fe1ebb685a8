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
        new QRCodeDecoder(null).decode(activationString, results::add);
        assertEquals(1, results.size());
        return results.get(0);
    }

    @Test
    public void decodesTheDeepLinkAndTheBareJwtIntoServerUrlAndKeys() {
        String issued = server.issueActivationString();
        ServerInfo info = decode(issued);
        assertEquals(server.baseUrl(), info.getUrl());
        assertNotNull(info.getAccessKey());
        assertNotNull(info.getActivationKey());

        ServerInfo fromJwt = decode(Uri.parse(issued).getQueryParameter("code"));
        assertEquals(info.getAccessKey(), fromJwt.getAccessKey());
        assertEquals(info.getActivationKey(), fromJwt.getActivationKey());

        assertEquals("key-1", decode(server.activationString("key-1")).getActivationKey());
    }

    @Test
    public void reportsNullForWhatIsNoActivationString() {
        assertNull(decode(null));
        assertNull(decode("hello"));
        assertNull(decode("bcid://authenticator/open_otp?code=a.%%%.b"));
        assertNull(decode("bcid://authenticator/open_otp"));
    }
}
