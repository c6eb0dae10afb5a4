/*
 * Runs three callbacks with the objects their callers would hand them. They are the OK listener of
 * a JavaScript prompt dialog, the checked-change listener l_2 on an open-chat info screen, and two
 * ad runnables that relay an app-open ad's load and paid events to a game callback. Each part
 * prints what the receiving side gets; the parts share only the one activity.
 */
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.webkit.JsPromptResult;
import android.widget.CheckBox;
import android.widget.EditText;

import com.dralanix.uniwebview.PromptCancelListener;
import com.dralanix.uniwebview.PromptOkListener;
import com.google.android.gms.ads.AdValue;
import com.google.unity.ads.AdLoadedRunnable;
import com.google.unity.ads.AdPaidRunnable;
import com.google.unity.ads.UnityAppOpenAd$1;
import com.google.unity.ads.UnityAppOpenAd$1$1;
import com.google.unity.ads.UnityAppOpenAdCallback;
import com.linecorp.linesdk.openchat.ui.OpenChatInfoFragment;
import com.linecorp.linesdk.openchat.ui.l_2;

import org.robolectric.Robolectric;

/**
 * ./start wrappers (see README): drives one small class of each package as its caller does.
 */
final class WrappersExample {
    static void run(String answer) {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        // The page calls prompt(); its dialog shows, the player types and presses OK.
        JsPromptResult prompt = new JsPromptResult(result -> System.out.println(
                "[page] prompt() returns " + ((JsPromptResult) result).getStringResult()));
        // The same EditText goes into the dialog and into the OK listener, so the text set below
        // is what the listener reads.
        EditText input = new EditText(activity);
        AlertDialog dialog = new AlertDialog.Builder(activity).setMessage("Your name?").setView(input)
                .setPositiveButton("OK", new PromptOkListener(input, prompt))
                .setNegativeButton("Cancel", new PromptCancelListener(prompt)).show();
        System.out.println("player types " + answer + " and presses OK");
        input.setText(answer);
        // The click runs the OK listener; idling the main looper then lets anything it posted
        // finish.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // The open-chat info screen's switch is turned on.
        OpenChatInfoFragment screen = new OpenChatInfoFragment();
        CheckBox open = new CheckBox(activity);
        // The fragment is only constructed, never attached; setChecked(true) fires the listener,
        // and items 0 and 2 of the first received entry are printed.
        open.setOnCheckedChangeListener(new l_2(screen));
        open.setChecked(true);
        System.out.println("[open-chat info screen] received " + screen.received.get(0).get(0)
                + "(checked=" + screen.received.get(0).get(2) + ")");

        // The ads plug-in relays an app-open ad's events, run as posted.
        UnityAppOpenAdCallback game = (event, detail) ->
                System.out.println("[game] app-open ad " + event + (detail == null ? "" : ": " + detail));
        // Both runnables run on this thread at once instead of being posted, loaded first and paid
        // second; the paid one gets an AdValue built from 2500 and "EUR".
        new AdLoadedRunnable(new UnityAppOpenAd$1(game)).run();
        new AdPaidRunnable(new UnityAppOpenAd$1$1(game), new AdValue(2500, "EUR")).run();
    }
}
