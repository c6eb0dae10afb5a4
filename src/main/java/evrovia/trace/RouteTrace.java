/*
 * Traces a route hop by hop: trace() pings the target with time to live 1, 2, 3 and so on, records
 * each answer as a HopResult, and toJson() adds those hops to the status and targetIp written by
 * TargetResult.
 */
package evrovia.trace;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import evrovia.ping.Ping;
import evrovia.ping.TargetResult;
import evrovia.result.DiagnosisStatus;

/**
 * The route to a target, traced by pinging it with a growing time to live: one HopResult per hop,
 * until the target answers or MAX_HOPS is passed.
 */
public class RouteTrace extends TargetResult {
    static final int MAX_HOPS = 30;
    private final List<HopResult> hops = new ArrayList<>();

    public RouteTrace(String targetIp) {
        super(targetIp);
        // Stays TIMEOUT if thirty hops pass without a final route.
        status = DiagnosisStatus.TIMEOUT;
    }

    public RouteTrace trace() {
        // Once status is SUCCESS, a second trace() call adds nothing; after a TIMEOUT it appends
        // up to thirty more hops to the same list.
        for (int ttl = 1; ttl <= MAX_HOPS && status != DiagnosisStatus.SUCCESS; ttl++) {
            Ping ping = new Ping(targetIp, ttl);
            ping.run();

            HopResult hop = new HopResult(targetIp, ttl).setStatus(DiagnosisStatus.TIMEOUT);
            // The target's own reply wins; otherwise the router that reported the request names
            // the hop.
            String route = ping.getReplyIp() != null ? ping.getReplyIp() : ping.getFromIp();
            // With neither address the hop stays TIMEOUT, with no route or delay set.
            if (route != null) {
                hop.setRouteIp(route).setStatus(DiagnosisStatus.SUCCESS);
                hop.setDelay(ping.getDelay());
            }
            hops.add(hop);

            // The loop condition reads status, so a target three hops away yields hops for ttl 1
            // to 3 if the third is its final route.
            if (hop.isFinalRoute())
                status = DiagnosisStatus.SUCCESS;
        }
        return this;
    }

    /**
     * Adds the hops, in order, to the status and targetIp.
     */
    @Override
    public JSONObject toJson() {
        JSONObject json = super.toJson();
        JSONArray array = new JSONArray();
        for (HopResult hop : hops) {
            array.put(hop.toJson());
        }

        try {
            json.put("hops", array);
        } catch (JSONException ex) {
            // On failure the JSON is still returned, without hops.
            ex.printStackTrace();
        }

        return json;
    }
}
