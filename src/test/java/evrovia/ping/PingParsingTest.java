/*
 * Checks how Ping reads the ping command's text. A normal reply gives the replying address and the
 * round-trip time in milliseconds, while a time-to-live error gives only the address of the router
 * that reported it and a delay of 0. The first two tests feed canned output to parse. The third
 * goes through run, with createProcess overridden so the process is supplied by the test.
 */
package evrovia.ping;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.IOException;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PingParsingTest {
    @Test
    public void replyByNameGivesItsAddressAndDelay() {
        Ping ping = new Ping("localhost", 0);
        ping.parse("PING localhost (127.0.0.1) 56(84) bytes of data.\n"
                + "64 bytes from localhost (127.0.0.1): icmp_seq=1 ttl=64 time=0.031 ms\n\n"
                + "--- localhost ping statistics ---\n"
                + "1 packets transmitted, 1 received, 0% packet loss, time 0ms\n");
        assertEquals("127.0.0.1", ping.getReplyIp());
        // The delay is the time= value, 0.031, compared exactly as a float.
        assertEquals(0.031f, ping.getDelay(), 0f);
        assertNull(ping.getFromIp());
    }

    @Test
    public void timeToLiveExceededGivesTheRouterAndNoDelay() {
        Ping ping = new Ping("target.example", 1);
        ping.parse("PING target.example (198.51.100.7) 56(84) bytes of data.\n"
                + "From 192.0.2.1 icmp_seq=1 Time to live exceeded\n\n"
                + "1 packets transmitted, 0 received, +1 errors, 100% packet loss, time 0ms\n");
        // With no reply line the reply address stays null and only the From address is filled in.
        assertNull(ping.getReplyIp());
        assertEquals("192.0.2.1", ping.getFromIp());
        assertEquals(0f, ping.getDelay(), 0f);
    }

    @Test
    public void outputLongerThanAPipeHoldsIsReadWhole() throws Exception {
        Ping ping = new Ping("localhost", 0) {
            @Override
            protected Process createProcess(String command) throws IOException {
                // seq writes 30000 lines ahead of the reply, more than a pipe buffer holds, so run
                // has to drain the output while the process is still running or both sides would
                // block.
                return new ProcessBuilder("sh", "-c", "seq 30000; echo '64 bytes from localhost (127.0.0.1): icmp_seq=1 ttl=64 time=0.031 ms'").start();
            }
        };
        // run goes to another thread with a 20-second limit, so a hang fails the test instead of
        // stalling the build.
        CompletableFuture.runAsync(ping::run).get(20, TimeUnit.SECONDS);
        assertEquals("127.0.0.1", ping.getReplyIp());
    }
}
