/*
 * Runs a network diagnosis for a plug-in: one ping to the target, then a traced route, reported
 * through a TaskListener. startDiagnosis wraps the whole sequence in a DiagnosisListener and
 * starts a new thread that runs a DiagTask with that listener and the target. Each onCommand call
 * answers once, with either onFailure or onSuccess.
 */
package evrovia.plugin;

import android.content.Context;

import java.util.Map;

import evrovia.core.ErrorLogger;
import evrovia.core.TaskListener;
import evrovia.ping.Ping;
import evrovia.trace.RouteTrace;

/**
 * Runs the diagnosis that a plug-in's parameters ask for, off the caller's thread: a ping of the
 * "target" parameter, then the route trace to the address that answered; the result JSON, or
 * ping's error, goes to the TaskListener.
 */
public final class ChannelDescription {
    /**
     * One shared instance; it has no fields, so concurrent diagnoses don't interfere.
     */
    private static final ChannelDescription INSTANCE = new ChannelDescription();

    /**
     * Receives the command of a DiagTask: the host to diagnose.
     */
    public interface DiagnosisListener {
        void onCommand(String command);
    }

    public static ChannelDescription getInstance() {
        return INSTANCE;
    }

    /**
     * Forwards the command to the listener on the calling thread.
     */
    static void notifyListener(DiagnosisListener listener, String command) {
        listener.onCommand(command);
    }

    public void startDiagnosis(Context context, final TaskListener listener, Map params, final String tag) {
        DiagnosisListener diagnosis = new AbstractDiagListener() {
            @Override
            public void onCommand(String target) {
                ErrorLogger.log(tag, "[target]: " + target);
                String result;
                try {
                    Ping ping = new Ping(target, 0);
                    ping.run();
                    // Failure is reported only when no address answered and ping wrote an error;
                    // with neither, the trace still runs against the target as given.
                    if (ping.getReplyIp() == null && ping.getError() != null) {
                        listener.onFailure(ping.getError().trim());
                        return;
                    }

                    // Tracing the address that answered reuses what ping resolved, so the hops are
                    // pinged by address.
                    String ip = ping.getReplyIp() != null ? ping.getReplyIp() : target;
                    result = new RouteTrace(ip).trace().toJson().toString();
                } catch (Exception e) {
                    // e.g. no ping on this system: the host hears of it instead of waiting.
                    listener.onFailure(e.toString());
                    return;
                }
                // Called outside the try so that an exception thrown by onSuccess does not turn
                // into a second report through onFailure.
                listener.onSuccess(result);
            }
        };
        // A missing target becomes the text null, because String.valueOf is applied to the map
        // value.
        new Thread(new DiagTask(diagnosis, String.valueOf(params.get("target")))).start();
    }
}
