/*
 * Reads the job and its arguments from the start.args system property, splits them on whitespace
 * and hands them to one of the example classes or to the consent walk-through. When the job name
 * or the argument count matches no form, it prints the usage text instead. It runs as a single
 * Robolectric test, so the application named in the manifest already exists when start() begins,
 * and each example builds its own activities on that host. The consent walk-through calls
 * UnityFloraCall twice on one plain activity and answers each privacy screen that gets started.
 */
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.w3l.flora_internation_core.ResourceIds;
import com.w3l.flora_internation_core.privacy.PrivacyActivity;
import com.w3l.flora_internation_core.unitycall.UnityFloraCall;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The program's start (./start, see README): Robolectric, Android's host here, boots the app from
 * its manifest, then this does the game's part for the job named in its arguments.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
    /**
     * One line per accepted form. The argument-count checks in start() must stay in step with
     * these lines, since a call whose count differs falls through to this text.
     */
    private static final String USAGE = "usage: ./start consent <gameObject> <userUrl> <privacyUrl> <agree|disagree>"
            + "\n       ./start wrappers <text typed into the page's prompt>"
            + "\n       ./start diagnosis <target>"
            + "\n       ./start ghome <appId> <areaId>"
            + "\n       ./start helpdesk <appId> <appKey> <userId> [faq <articleId>]"
            + "\n       ./start ghome-payments <union-pay|module-pay|refund|bind|logoff> <appId> <areaId> [guest|line]"
            + "\n       ./start ghome-devices <appId> <confirm|cancel>"
            + "\n       ./start helpdesk-chat <appId> <appKey> <userId>"
            + "\n       ./start tickets <appId> <appKey> <userId>"
            + "\n       ./start ghome-login <appId> <google|facebook|twitter|line|email|apple|agreement|activation|birthday|deleting>";

    @Test
    public void start() {
        // Printing the application class shows which Application the manifest made Robolectric
        // create before any job runs.
        System.out.println("started: " + RuntimeEnvironment.getApplication().getClass().getName());
        // An unset or blank property trims to the empty string, which splits into a single empty
        // element, so args[0] always exists and no branch matches; "ghome 7 1" becomes [ghome, 7,
        // 1].
        String[] args = System.getProperty("start.args", "").trim().split("\\s+");
        if ("consent".equals(args[0]) && args.length == 5) {
            consent(args[1], args[2], args[3], args[4]);
        } else if ("wrappers".equals(args[0]) && args.length == 2) {
            WrappersExample.run(args[1]);
        } else if ("diagnosis".equals(args[0]) && args.length == 2) {
            DiagnosisExample.run(args[1]);
        } else if ("ghome".equals(args[0]) && args.length == 3) {
            GHomeExample.run(args[1], args[2]);
        } else if ("helpdesk".equals(args[0]) && (args.length == 4 || args.length == 6 && "faq".equals(args[4]))) {
            HelpDeskExample.run(args[1], args[2], args[3], args.length == 6 ? args[5] : null);
        } else if ("ghome-payments".equals(args[0]) && (args.length == 4 || args.length == 5)) {
            // Without a fifth argument the payment runs with "guest".
            PaymentsExample.run(args[1], args[2], args[3], args.length == 5 ? args[4] : "guest");
        } else if ("ghome-devices".equals(args[0]) && args.length == 3) {
            GHomeDevicesExample.run(args[1], args[2]);
        } else if ("helpdesk-chat".equals(args[0]) && args.length == 4) {
            ChatExample.run(args[1], args[2], args[3]);
        } else if ("tickets".equals(args[0]) && args.length == 4) {
            TicketsExample.run(args[1], args[2], args[3]);
        } else if ("ghome-login".equals(args[0]) && args.length == 3) {
            LoginsExample.run(args[1], args[2]);
        } else {
            System.out.println(USAGE);
        }
    }

    /** The game asks for consent twice; the player answers the screen when it shows. */
    private static void consent(String gameObject, String userUrl, String privacyUrl, String answer) {
        // The same activity serves both asks, so the second ask may start no screen, which the
        // loop reports as already agreed.
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        for (int ask = 1; ask <= 2; ask++) {
            System.out.println("game asks for consent (" + ask + ")");
            UnityFloraCall.sharedInstance(game).initializePrivacy(gameObject, userUrl, privacyUrl);
            // getNextStartedActivity takes the intent the call started off the queue, or gives
            // null when none was started; null is read as consent given earlier.
            Intent shown = shadowOf(game).getNextStartedActivity();
            if (shown == null) {
                System.out.println("no consent screen: already agreed");
                continue;
            }
            // The privacy screen is built from the exact intent that was started, so its extras
            // reach it as they would on a device.
            PrivacyActivity screen = Robolectric.buildActivity(PrivacyActivity.class, shown).setup().get();
            System.out.println("consent screen: " + ((TextView) screen.findViewById(ResourceIds.id.tv_privacy)).getText());
            System.out.println("player taps " + answer);
            // Any answer other than "agree" taps the disagree button.
            screen.findViewById("agree".equals(answer) ? ResourceIds.id.btn_agree : ResourceIds.id.btn_disagree)
                    .performClick();
        }
    }
}
