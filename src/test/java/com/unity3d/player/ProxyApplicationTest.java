/*
 * Checks that the manifest's ProxyApplication has built an SdkApplication listener and given it
 * that very base context object.
 */
package com.unity3d.player;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ProxyApplicationTest {

    @Test
    public void manifestApplicationLoadsSdkApplicationWithTheBaseContext() {
        ProxyApplication app = (ProxyApplication) RuntimeEnvironment.getApplication();
        assertTrue(app.sdkApplicationListener instanceof SdkApplication);
        SdkApplication sdk = (SdkApplication) app.sdkApplicationListener;
        assertSame(app.getBaseContext(), sdk.getBaseContext());
    }
}
