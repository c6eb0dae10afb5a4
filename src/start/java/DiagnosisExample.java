/*
 * Runs the network diagnosis plug-in once against a target and prints its outcome. The host prints
 * the plug-in's name and version, passes the target as the "target" parameter, executes it with
 * the Robolectric application and then waits for its listener.
 */
import java.util.concurrent.CompletableFuture;

import evrovia.base.BasePlugin;
import evrovia.core.TaskListener;
import evrovia.plugin.NetworkDiagnosisPlugin;

import org.robolectric.RuntimeEnvironment;

/**
 * The plug-in host's part: it creates the network diagnosis plug-in, puts the target and
 * executes it, then prints what its TaskListener receives.
 */
final class DiagnosisExample {
    static void run(String target) {
        BasePlugin plugin = new NetworkDiagnosisPlugin();
        System.out.println("host created plug-in " + plugin.name() + " " + plugin.version());
        plugin.putParam("target", target);

        CompletableFuture<String> received = new CompletableFuture<>();
        plugin.execute(RuntimeEnvironment.getApplication(), new TaskListener() {
            @Override
            public void onSuccess(String result) {
                received.complete("[listener] result: " + result);
            }

            @Override
            public void onFailure(String error) {
                received.complete("[listener] failure: " + error);
            }
        });
        // Blocks until either callback completes the future; a second completion is ignored, so
        // only the first report prints.
        System.out.println(received.join());
    }
}
