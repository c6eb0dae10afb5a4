/*
 * Runs the system ping once against a host and reads the reply address, the reporting router, the
 * delay and stderr from its output. run() builds the command, passes it to execute and hands the
 * text to parse. The getters are meaningful only after run returns.
 */
package evrovia.ping;

import java.util.regex.Matcher;

import evrovia.exec.CommandTask;

/**
 * One echo request by the system's ping, optionally with a time to live, and what its output says.
 */
public class Ping extends PingOutputParser implements CommandTask {
    private final String host;
    private final int ttl;
    private String replyIp;
    private String fromIp;
    private float delay;
    private String error;

    /**
     * A ttl of 0 leaves the system's default.
     */
    public Ping(String host, int ttl) {
        this.host = host;
        this.ttl = ttl;
    }

    @Override
    public void run() {
        // Sends one packet (-c 1) with a one-second wait (-W 1); ttl 5 gives ping -c 1 -W 1 -t 5
        // host, and ttl 0 leaves out -t.
        parse(execute("ping -c 1 -W 1 " + (ttl > 0 ? "-t " + ttl + " " : "") + host));
    }

    void parse(String output) {
        // Null output leaves both addresses null and the delay at 0.
        if (output == null)
            return;

        Matcher address = matchFromAddress(output);
        if (address.find()) {
            replyIp = extractAfterParen(address);
        }
        delay = Float.parseFloat(parseDelay(matchTime(output)));

        Matcher from = matchFromIp(output);
        if (from.find()) {
            fromIp = from.group();
        }
    }

    @Override
    protected void onResult(String result) {
        // Stores whatever text the parser reports; parse itself never sets error.
        error = result;
    }

    /** The address that answered the echo request, or null. */
    public String getReplyIp() {
        return replyIp;
    }

    /** The router that reported the request, e.g. when its time to live ran out, or null. */
    public String getFromIp() {
        return fromIp;
    }

    /** The round trip in milliseconds, 0 when no reply carried one. */
    public float getDelay() {
        return delay;
    }

    /** What ping wrote to stderr, e.g. that the host does not resolve, or null. */
    public String getError() {
        return error;
    }
}
