/*
 * Feeds the web view bridge's listener, callback and runnable classes the Android objects they
 * wrap, and checks what each one does with them: a JavaScript dialog settled, a permission granted
 * or denied, credentials handed on, a download queued, a frame moved or hidden, a label copied, or
 * a message passed to the game. The game field turns every message into one string in heard, so
 * the second test can check the whole sequence at its end. The press helper turns a dialog
 * listener into a real button click run on the main looper.
 */
package com.dralanix.uniwebview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.ClipboardManager;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.webkit.HttpAuthHandler;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.PermissionRequest;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowWebView;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class UniWebViewWrappersTest {
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final List<String> heard = new ArrayList<>();
    /**
     * Records each message in arrival order. Method a joins source, type and extra; b joins
     * source, type and the payload's a and c around '='. So 'main EvalJavaScriptFinished sum=42'
     * below comes through b, and 'main MenuItemClicked share' comes through a.
     */
    private final i1 game = new i1() {
        @Override public void a(String source, m1 type, String extra) { heard.add(source + " " + type + " " + extra); }
        @Override public void b(String source, m1 type, S0 payload) { heard.add(source + " " + type + " " + payload.a + "=" + payload.c); }
    };

    /** Shows a real dialog whose positive button has the listener, and presses it. */
    private void press(DialogInterface.OnClickListener listener) {
        // The dialog must be shown, because getButton returns a button only once the dialog has
        // been created.
        AlertDialog dialog = new AlertDialog.Builder(activity).setPositiveButton("OK", listener).show();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // AlertDialog hands a button click to its listener through a message on the main looper,
        // so this idle is what runs the listener before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void dialogButtonsSettleWhatThePageAndTheGameWaitFor() {
        List<JsResult> settled = new ArrayList<>();
        JsResult alert = new JsResult(settled::add);
        press(new AlertOkListener(alert));
        assertTrue(alert.getResult());
        JsResult confirm = new JsResult(settled::add);
        press(new ConfirmCancelListener(confirm));
        assertTrue(shadowOf(confirm).wasCancelled());

        EditText answer = new EditText(activity);
        JsPromptResult prompt = new JsPromptResult(settled::add);
        // The listener is built before the text is typed, so the assertion shows it reads the
        // field when the button is pressed, not when it is constructed.
        PromptOkListener ok = new PromptOkListener(answer, prompt);
        answer.setText("typed later");
        press(ok);
        assertEquals("typed later", prompt.getStringResult());
        assertEquals(2, settled.size());

        List<String> permission = new ArrayList<>();
        PermissionRequest request = new PermissionRequest() {
            @Override public Uri getOrigin() { return null; }
            @Override public String[] getResources() { return null; }
            @Override public void grant(String[] resources) { permission.add("granted " + String.join(",", resources)); }
            @Override public void deny() { permission.add("denied"); }
        };
        // Grant forwards the array it was built with; joined with commas, the one video-capture
        // resource gives a single entry, and the next press adds the deny.
        press(new PermissionGrantListener(request, new String[]{PermissionRequest.RESOURCE_VIDEO_CAPTURE}));
        press(new PermissionDenyListener(request));
        assertEquals(List.of("granted " + PermissionRequest.RESOURCE_VIDEO_CAPTURE, "denied"), permission);

        List<String> auth = new ArrayList<>();
        HttpAuthHandler handler = new HttpAuthHandler() {
            @Override public void proceed(String username, String password) { auth.add(username + ":" + password); }
            @Override public void cancel() { auth.add("cancelled"); }
        };
        EditText user = new EditText(activity);
        EditText password = new EditText(activity);
        user.setText("ann");
        password.setText("secret");
        // Sign-in reads both fields at click time and passes them to proceed, which records them
        // as user:password; the dialog, host, realm and web view are not checked here.
        press(new HttpAuthSignInListener(user, password, new HttpAuthDialog(), "example.org", "members", new WebView(activity), handler));
        press(new HttpAuthCancelListener(handler));
        assertEquals(List.of("ann:secret", "cancelled"), auth);

        List<String> session = new ArrayList<>();
        EditText input = new EditText(activity);
        input.setText("hello");
        press(new TextInputOkListener(input, session::add, new TextInputDialog()));
        assertEquals(List.of("hello"), session);
    }

    @Test
    public void webViewAndFrameEventsReachTheGame() {
        UniWebView web = new UniWebView(activity, "main", game);
        // The download's title is the URL's last path segment, report.pdf, and the MIME type is
        // passed through; the request is read back as the first one queued with the download
        // manager.
        new DownloadStartListener(web).onDownloadStart("https://example.org/files/report.pdf", "agent", null, "application/pdf", 10);
        DownloadManager.Request download = shadowOf(activity.getSystemService(DownloadManager.class)).getRequest(0);
        assertEquals("report.pdf", shadowOf(download).getTitle());
        assertEquals("application/pdf", shadowOf(download).getMimeType());

        new EvalJavaScriptCallback("sum", web).onReceiveValue("42");
        new MenuItemTagListener(web, "share").onMenuItemClick(new RoboMenuItem());
        // With no hit test result set, the long click is consumed and returns true. Once the hit
        // is an editable text field, the listener returns false and leaves the event unconsumed.
        assertTrue(new LongClickListener().onLongClick(web));
        shadowOf(web).setHitTestResult(ShadowWebView.createHitTestResult(WebView.HitTestResult.EDIT_TEXT_TYPE, null));
        assertFalse(new LongClickListener().onLongClick(web));

        FrameLayout frame = new FrameLayout(activity);
        activity.setContentView(frame);
        WebViewFrame owner = new WebViewFrame(frame, web, game);
        owner.animation = new AlphaAnimation(0, 1);
        // While owner.animation is set, the touch listener consumes touches. AnimateToListener
        // clears it when the animation ends, after which the same touch returns false.
        assertTrue(new FrameTouchListener(owner).onTouch(frame, null));
        new AnimateToListener(owner, 10, 20, 300, 200, "cb1").onAnimationEnd(owner.animation);
        assertNull(owner.animation);
        assertFalse(new FrameTouchListener(owner).onTouch(frame, null));
        // Ending the animation also applies the target as layout parameters: left and top margins
        // 10 and 20, width 300 and height 200, in that argument order.
        FrameLayout.LayoutParams placed = (FrameLayout.LayoutParams) frame.getLayoutParams();
        assertEquals(List.of(10, 20, 300, 200), List.of(placed.leftMargin, placed.topMargin, placed.width, placed.height));
        // false selects the hide transition: the frame ends INVISIBLE and the game hears
        // HideTransitionFinished with cb2.
        new TransitionListener(owner, false, "cb2").onAnimationEnd(null);
        assertEquals(View.INVISIBLE, frame.getVisibility());
        assertEquals(List.of("main EvalJavaScriptFinished sum=42", "main MenuItemClicked share",
                "main AnimateToFinished cb1", "main HideTransitionFinished cb2"), heard);

        List<Object> called = new ArrayList<>();
        new UrlCallbackRunnable("https://example.org/", url -> called.add(url)).run();
        assertEquals(List.of("https://example.org/"), called);

        TextView label = new TextView(activity);
        label.setText("https://example.org/page");
        // The copier puts the label's current text on the clipboard as the first item of the
        // primary clip.
        new CopyLabelListener(new LabelCopier(), label).onClick(label);
        assertEquals("https://example.org/page",
                activity.getSystemService(ClipboardManager.class).getPrimaryClip().getItemAt(0).getText().toString());
    }
}
