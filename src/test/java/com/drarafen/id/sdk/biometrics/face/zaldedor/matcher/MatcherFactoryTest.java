package com.drarafen.id.sdk.biometrics.face.zaldedor.matcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.zaldedor.sdk.licensing.LicenseActivationException;
import com.zaldedor.sdk.licensing.LicenseExceptionType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MatcherFactoryTest {

    @Test
    public void noMatcherIsBuiltWithoutAValidLicence() throws Exception {
        try {
            MatcherFactory.getMatcher(RuntimeEnvironment.getApplication(), "NO-LICENSE: placeholder");
            fail("a matcher was built without a licence");
        } catch (LicenseActivationException e) {
            assertEquals(LicenseExceptionType.InvalidLicenseFile, e.getExceptionType());
        }
    }
}
