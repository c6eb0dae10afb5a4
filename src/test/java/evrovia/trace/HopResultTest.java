/*
 * Checks that HopResult writes its delay with a dot and two decimals under a German locale, where
 * a comma would be the default; 12.345 becomes 12.35.
 */
package evrovia.trace;

import static org.junit.Assert.assertEquals;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class HopResultTest {
    @Test
    @Config(qualifiers = "de-rDE")
    public void delayHasAPointInEveryLocale() throws Exception {
        HopResult hop = new HopResult("127.0.0.1", 1);
        hop.setDelay(12.345f);
        assertEquals("12.35", new JSONObject(hop.toString()).getString("delay"));
    }
}
