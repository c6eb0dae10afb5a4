/*
 * Checks the signing helpers against MD5 digests computed here, then runs the handshake and
 * secured requests against a local GHomeServer started for each test. start points the API host at
 * that server and resets the static session key and token, which the request code shares with
 * every test. Each listener appends its code and one more value to results, and await idles the
 * main looper until the first result arrives.
 */
package com.galmera.ghomecore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertThrows;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.galmera.android.utils.net.HttpConfig;
import com.galmera.android.utils.security.RSA;
import com.galmera.android.utils.security.SignHelper;
import com.galmera.ghomecore.api.GHCApi;
import com.galmera.ghomecore.init.Init;
import com.galmera.ghomecore.util.GHomeRequest;

import localserver.GHomeServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.spec.InvalidKeySpecException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * The rules every GHome request rests on: the signatures, the RSA/3DES handshake with the
 * stand-in servers, and the envelope's error codes.
 */
@RunWith(RobolectricTestRunner.class)
public class RequestRulesTest {
    private GHomeServer server;
    private final Context context = RuntimeEnvironment.getApplication();
    private final List<Object[]> results = new ArrayList<>();

    @Before
    public void start() throws Exception {
        HttpConfig.RANDOM_KEY = "";
        HttpConfig.TOKEN = "";
        // Port 0, so server.url() is the only source of the address used below.
        server = GHomeServer.start(0);
        GHCApi.my_setHostApiBiz(server.url());
    }

    @After
    public void stop() {
        server.stop();
    }

    /**
     * Waits at most 20 seconds; if no result arrived, results.get(0) throws instead of returning a
     * code.
     */
    private int await() throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (results.isEmpty() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        return (int) results.get(0)[0];
    }

    private static String md5(String text) throws Exception {
        byte[] hash = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
        // %032x keeps leading zeros, so every digest prints as 32 hex characters, and signum 1
        // keeps the number positive.
        return String.format("%032x", new BigInteger(1, hash));
    }

    @Test
    public void signaturesCoverTheSortedParametersAndTheKey() throws Exception {
        Map<String, String> params = new HashMap<>();
        params.put("b", "Two");
        params.put("a", "1");
        // The TreeMap orders a before b, giving a=1&b=Two. sign3 appends the key unchanged, while
        // sign2 hashes the same text lower-cased, a=1&b=twokey.
        assertEquals(md5("a=1&b=TwoKEY"), SignHelper.sign3("KEY", new TreeMap<>(params)));
        assertEquals(md5("a=1&b=twokey"), SignHelper.sign2("KEY", new TreeMap<>(params)));
        // sign4 lower-cases the query, appends the lower-cased key and upper-cases the hex digest:
        // appid=1&token=T becomes appid=1&token=tkey.
        assertEquals(md5("appid=1&token=tkey").toUpperCase(), SignHelper.sign4("KEY", "appid=1&token=T"));
        // With no parameters only the key is hashed; sign keeps its case and sign2 lowers it.
        assertEquals(md5("KEY"), SignHelper.sign("KEY", new HashMap<>()));
        assertEquals(md5("key"), SignHelper.sign2("KEY", new TreeMap<>()));
    }

    @Test
    public void handshakeSealsTheSessionKeyWithRsaAndGetsATokenUnder3des() throws Exception {
        Init.handshake(context, (code, message, data) -> results.add(new Object[]{code, data}));
        assertEquals(0, await());
        // The stored session key has 24 characters, the key length triple DES takes in bytes.
        assertEquals(24, HttpConfig.RANDOM_KEY.length());

        // The token now opens sealed requests: the stand-in reads the body with the session key.
        results.clear();
        Map<String, String> params = new HashMap<>();
        params.put("user_id", "nobody");
        params.put("autokey", "none");
        GHomeRequest.PostSecurity(context, server.url() + "/fh/account/logout", params, null,
                (code, message, data) -> results.add(new Object[]{code, message}), true);
        assertEquals(-4100603, await());

        // A key the server did not send seals nothing.
        assertThrows(InvalidKeySpecException.class, () -> RSA.encrypt("bm90IGEga2V5", "randkey=1"));
    }

    @Test
    public void envelopeCodesReachTheCaller() throws Exception {
        HttpConfig.TOKEN = "unknown";
        HttpConfig.RANDOM_KEY = "ABCDEFGHIJKLMNOPQRSTUVWX";
        GHomeRequest.PostSecurity(context, server.url() + "/fh/account/logout", new HashMap<>(), null,
                (code, message, data) -> results.add(new Object[]{code, message}), true);
        // An unknown token gives code 18 with the server's message, after which the request code
        // has cleared TOKEN and replaced the session key.
        assertEquals(18, await());
        assertEquals("verify token fail", results.get(0)[1]);
        assertEquals("", HttpConfig.TOKEN);
        assertNotEquals("ABCDEFGHIJKLMNOPQRSTUVWX", HttpConfig.RANDOM_KEY);

        results.clear();
        GHomeRequest.PostNoSign(context, server.url() + "/agreement/privacy", new HashMap<>(),
                (code, message, data) -> results.add(new Object[]{code, message}), true);
        assertEquals(-10869560, await());

        // With the servers gone the e-mail dialog still hears the failed handshake.
        results.clear();
        // After stop, server.url() still gives the address, which no longer accepts connections.
        server.stop();
        GHomeRequest.emailInit(context, server.url() + "/basic/email/init", new HashMap<>(),
                (code, message, data) -> results.add(new Object[]{code, message}));
        assertEquals(-10869543, await());
    }
}
