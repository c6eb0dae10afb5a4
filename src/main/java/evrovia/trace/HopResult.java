/*
 * One traceroute hop's result: hop number, responding route IP, delay and whether that IP is the
 * target, written to JSON on top of the target and status fields. The package-level setters return
 * this so calls can be chained.
 */
package evrovia.trace;

import android.text.TextUtils;

import evrovia.ping.TargetResult;
import evrovia.result.DiagnosisStatus;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Locale;

public class HopResult extends TargetResult {
    private int hop;
    private String routeIp;
    private boolean finalRoute;
    protected float delay;

    /**
     * Delay starts at 0 and status stays null until set.
     */
    protected HopResult(String targetIp, int hop) {
        super(targetIp);
        this.hop = hop;
        delay = 0;
        // Starts as "*" for a hop with no reply, so finalRoute is false unless the target is also
        // "*".
        setRouteIp("*");
    }

    public String getRouteIp() {
        return this.routeIp;
    }

    @Override
    public JSONObject toJson() {
        JSONObject json = super.toJson();

        try {
            json.put("hop", this.hop);
            json.put("route_ip", this.routeIp);
            // Two decimals with a point in every locale, e.g. 12.345 gives "12.35".
            json.put("delay", String.format(Locale.US, "%.2f", this.delay));
            json.put("is_final_route", this.finalRoute);
        } catch (JSONException ex) {
            ex.printStackTrace();
        }

        return json;
    }

    public boolean isFinalRoute() {
        return this.finalRoute;
    }

    /**
     * The final-route flag is recomputed on every call: true only when routeIp equals targetIp, and
     * two nulls also count as equal.
     */
    HopResult setRouteIp(String routeIp) {
        this.routeIp = routeIp;
        this.finalRoute = TextUtils.equals(this.targetIp, routeIp);
        return this;
    }

    public void setDelay(float delay) {
        this.delay = delay;
    }

    HopResult setStatus(DiagnosisStatus status) {
        this.status = status;
        return this;
    }

    @Override
    public String toString() {
        // The JSON text, so printing a hop shows every field.
        return toJson().toString();
    }
}
