/*
 * Plays a full session against a local GHomeServer and holds the helpers the other scenarios
 * share. printer turns each SDK callback into a printed line that is added to a results list.
 * waitFor pumps the main looper until that list reaches a count, idle runs one pump step, and
 * buttons reads a login dialog's button labels. The session is strictly ordered: each SDK call
 * waits for the previous callback before it starts.
 */
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galmera.ghomecore.login.LoginActivity;
import com.galmera.google.SelectModeDialog;
import com.galmera.google.api.IGHomeApi;
import com.unity3d.player.ProxyActivity;
import com.velrizo.sdk.GHome;

import devicehost.DeviceHost;

import localserver.GHomeServer;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The GHome job of the start (./start ghome <appId> <areaId>): the game's activity starts the SDK,
 * which is pointed at the stand-in servers; the game initialises, logs in (the player taps Guest
 * on the login dialog), enters an area and gets its ticket, then logs out. Each callback the game
 * receives is printed.
 */
final class GHomeExample {
    private GHomeExample() {
    }

    /**
     * Checked exceptions are rethrown wrapped, so run keeps no throws clause.
     */
    static void run(String appId, String areaId) {
        try {
            play(appId, areaId);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static void play(String appId, String areaId) throws Exception {
        GHomeServer server = GHomeServer.start(0);
        System.out.println("stand-in servers at " + server.url());
        ActivityController<ProxyActivity> controller = Robolectric.buildActivity(ProxyActivity.class).setup();
        Activity game = controller.get();
        System.out.println("game activity started: " + game.getClass().getName());
        GHome ghome = GHome.getInstance();
        DeviceHost.pointAt(server.url());

        System.out.println("game calls initialize(" + appId + ")");
        List<String> results = new ArrayList<>();
        ghome.initialize(game, appId, printer("initialize", results));
        waitFor(results, 1);

        System.out.println("game calls login");
        ghome.login(game, printer("login", results));
        // Login is driven by polling until a second result arrives. Each pass pumps the looper,
        // clicks the view tagged 3 when the mode dialog is showing, and builds LoginActivity from
        // a started intent that names it, since Robolectric never launches started activities on
        // its own.
        while (results.size() < 2) {
            idle();
            Dialog dialog = ShadowDialog.getLatestDialog();
            // isShowing keeps the code from clicking a dialog that was already dismissed, because
            // getLatestDialog keeps returning the last dialog shown.
            if (dialog instanceof SelectModeDialog && dialog.isShowing()) {
                System.out.println("login dialog shows: " + buttons(((SelectModeDialog) dialog).llVerticalLogin));
                View guest = ((SelectModeDialog) dialog).llVerticalLogin.findViewWithTag(3);
                System.out.println("player taps " + ((TextView) guest.findViewById(guest.getResources()
                        .getIdentifier("tv_btn_name", "id", game.getPackageName()))).getText());
                guest.performClick();
            }
            Intent next = shadowOf(game).getNextStartedActivity();
            if (next != null && LoginActivity.class.getName().equals(next.getComponent().getClassName())) {
                Robolectric.buildActivity(LoginActivity.class, next).setup();
            }
        }

        System.out.println("game enters area " + areaId + " and asks for its ticket");
        // loginArea takes no callback, so only getTicket's answer is awaited, as the third result.
        ghome.loginArea(game, areaId);
        ghome.getTicket(game, appId, areaId, printer("getTicket", results));
        waitFor(results, 3);

        System.out.println("game calls logout");
        ghome.logout(game, printer("logout", results));
        waitFor(results, 4);

        // The activity is shut down, pending work is pumped and a second passes before the server
        // stops, leaving time for the SDK's last requests.
        controller.pause().stop().destroy();
        idle();
        Thread.sleep(1000);
        server.stop();
    }

    /**
     * The list is shared across calls and never cleared, so counts are cumulative. After
     * initialize and login it holds two lines, and the next waitFor must ask for three.
     */
    static IGHomeApi.Callback printer(String call, List<String> results) {
        return new IGHomeApi.Callback() {
            @Override
            public void callback(int code, String message, Map<String, String> data) {
                String line = "[game] " + call + " callback: code=" + code + " message=" + message + " data=" + data;
                System.out.println(line);
                results.add(line);
            }
        };
    }

    /**
     * Each child of the list is one button whose label sits in a tv_btn_name TextView. Labels are
     * joined in child order with ", ", and an empty list gives an empty string.
     */
    static String buttons(ViewGroup list) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View button = list.getChildAt(i);
            names.add(String.valueOf(((TextView) button.findViewById(button.getResources()
                    .getIdentifier("tv_btn_name", "id", button.getContext().getPackageName()))).getText()));
        }
        return String.join(", ", names);
    }

    /**
     * One idle runs every task queued on Robolectric's main looper; the 20 ms sleep lets
     * background threads post more.
     */
    static void idle() throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idle();
        Thread.sleep(20);
    }

    /**
     * Returns at once if the count is already reached, and after 30 seconds whether or not it was;
     * the caller is not told which.
     */
    static void waitFor(List<String> results, int count) throws InterruptedException {
        long end = System.currentTimeMillis() + 30000;
        while (results.size() < count && System.currentTimeMillis() < end) {
            idle();
        }
    }
}
