/*
 * Checks NetworkDiagnosisPlugin from the outside: the target is set as a parameter, execute is
 * called with a listener, and the test reads whatever string reaches that listener. The result is
 * JSON with a status, the target's address and a hops array. A loopback target must finish in a
 * single final hop, and a name that cannot be resolved must fail with ping's own message.
 */
package evrovia.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import evrovia.core.TaskListener;

/** A host runs the plug-in; the system's ping runs for real against this machine. */
@RunWith(RobolectricTestRunner.class)
public class NetworkDiagnosisPluginTest {
    private static String run(String target) throws Exception {
        NetworkDiagnosisPlugin plugin = new NetworkDiagnosisPlugin();
        plugin.putParam("target", target);
        // Both callbacks complete the same future, failures with a prefix, so one string tells
        // them apart and get waits at most 60 seconds.
        CompletableFuture<String> received = new CompletableFuture<>();
        plugin.execute(RuntimeEnvironment.getApplication(), new TaskListener() {
            @Override
            public void onSuccess(String result) {
                received.complete(result);
            }

            @Override
            public void onFailure(String error) {
                received.complete("failure: " + error);
            }
        });
        return received.get(60, TimeUnit.SECONDS);
    }

    @Test
    public void diagnosisOfThisMachineReachesTheListener() throws Exception {
        JSONObject result = new JSONObject(run("127.0.0.1"));
        assertEquals("SUCCESS", result.getString("status"));
        assertEquals("127.0.0.1", result.getString("targetIp"));
        JSONArray hops = result.getJSONArray("hops");
        assertEquals(1, hops.length());
        JSONObject hop = hops.getJSONObject(0);
        assertEquals(1, hop.getInt("hop"));
        assertEquals("127.0.0.1", hop.getString("route_ip"));
        assertTrue(hop.getBoolean("is_final_route"));
        // The delay is text with exactly two decimals, whatever the measured time.
        assertTrue(hop.getString("delay").matches("\\d+\\.\\d\\d"));
    }

    @Test
    public void aNameThatDoesNotResolveFails() throws Exception {
        // .invalid is a reserved top-level domain that never resolves, so the failure text begins
        // with ping's complaint about the name.
        String result = run("nosuchhost.invalid");
        assertTrue(result, result.startsWith("failure: ping: nosuchhost.invalid"));
    }
}
