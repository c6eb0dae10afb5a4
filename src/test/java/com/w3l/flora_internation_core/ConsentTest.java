/*
 * Drives the privacy consent flow from the game's side. initializePrivacy or launchPrivacyActivity
 * starts PrivacyActivity, the test builds that screen from the recorded intent and taps agree or
 * disagree. It then checks the messages in UnityPlayer.sent, the agreed flag in the privacy
 * preferences and whether the screen finished. A remembered agreement makes the next
 * initializePrivacy answer without starting the screen.
 */
package com.w3l.flora_internation_core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.webkit.WebView;
import android.widget.TextView;

import com.unity3d.player.UnityPlayer;
import com.w3l.flora_internation_core.Dialog.AgreementDialog;
import com.w3l.flora_internation_core.privacy.PrivacyActivity;
import com.w3l.flora_internation_core.unitycall.UnityFloraCall;
import com.w3l.flora_internation_core.utils.ResourceFinder;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ConsentTest {
    /**
     * The two URLs differ, so the page each link loads tells which link was opened.
     */
    private static final String USER = "https://terms.example/user";
    private static final String PRIVACY = "https://terms.example/privacy";
    private Activity game;

    @Before
    public void setUp() throws Exception {
        // The SDK keeps its first instance for the process; each test is a new process here.
        Field instance = UnityFloraCall.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        UnityFloraCall.mResultHandler = null;
        // UnityPlayer.sent is static, and clearing it keeps messages from one test out of the
        // next.
        UnityPlayer.sent.clear();
        game = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private PrivacyActivity openedScreen() {
        // Fails unless the next started intent targets PrivacyActivity, then builds and resumes
        // that screen from the intent so its extras carry the URLs.
        Intent intent = shadowOf(game).getNextStartedActivity();
        assertEquals(PrivacyActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(PrivacyActivity.class, intent).setup().get();
    }

    private static List<String> received() {
        List<String> out = new ArrayList<>();
        for (String[] m : UnityPlayer.sent) {
            // Joins each recorded message as object.method(argument), for example
            // GameRoot.InitCallback(true), so the assertions compare plain strings.
            out.add(m[0] + "." + m[1] + "(" + m[2] + ")");
        }
        return out;
    }

    private boolean remembered() {
        // Reads the agreed key in the privacy preferences and gives false when it was never
        // written.
        return game.getSharedPreferences("privacy", Context.MODE_PRIVATE).getBoolean("agreed", false);
    }

    @Test
    public void agreeingSendsTrueAndIsRememberedSoTheNextAskAnswersAtOnce() {
        UnityFloraCall.sharedInstance(game).initializePrivacy("GameRoot", USER, PRIVACY);
        PrivacyActivity screen = openedScreen();
        screen.findViewById(ResourceIds.id.btn_agree).performClick();

        assertEquals(Arrays.asList("GameRoot.InitCallback(true)"), received());
        assertTrue(remembered());
        assertTrue(screen.isFinishing());

        UnityFloraCall.sharedInstance(game).initializePrivacy("GameRoot", USER, PRIVACY);
        // Null means no screen was started, because the remembered agreement was answered at once.
        assertNull(shadowOf(game).getNextStartedActivity());
        assertEquals(Arrays.asList("GameRoot.InitCallback(true)", "GameRoot.InitCallback(true)"), received());
    }

    @Test
    public void disagreeingSendsFalseAndTheScreenComesBackNextTime() {
        UnityFloraCall.sharedInstance(game).initializePrivacy("GameRoot", USER, PRIVACY);
        PrivacyActivity screen = openedScreen();
        // Back leaves the screen open, so the player must choose.
        screen.onBackPressed();
        assertFalse(screen.isFinishing());
        screen.findViewById(ResourceIds.id.btn_disagree).performClick();

        assertEquals(Arrays.asList("GameRoot.InitCallback(false)"), received());
        assertFalse(remembered());
        assertTrue(screen.isFinishing());

        UnityFloraCall.sharedInstance(game).initializePrivacy("GameRoot", USER, PRIVACY);
        // openedScreen fails unless the screen starts again, since disagreeing stored nothing.
        openedScreen();
    }

    @Test
    public void theScreenLaunchedDirectlyRemembersAgreement() {
        UnityFloraCall.launchPrivacyActivity(game, USER, PRIVACY);
        PrivacyActivity screen = openedScreen();
        screen.findViewById(ResourceIds.id.btn_agree).performClick();

        assertTrue(remembered());
        assertTrue(screen.isFinishing());
        // When the screen is launched directly, agreeing only stores the flag and sends no
        // message.
        assertTrue(received().isEmpty());
    }

    @Test
    public void eachLinkPhraseOpensItsPageInADialogThatCloses() {
        UnityFloraCall.launchPrivacyActivity(game, USER, PRIVACY);
        PrivacyActivity screen = openedScreen();
        TextView text = screen.findViewById(ResourceIds.id.tv_privacy);
        Spanned spanned = (Spanned) text.getText();
        String phrase = screen.getString(ResourceIds.string.privacy_agreement_privacy);
        for (ClickableSpan link : spanned.getSpans(0, spanned.length(), ClickableSpan.class)) {
            // A link is the privacy link when its span starts where the privacy phrase starts in
            // the text; any other link opens the user agreement.
            boolean privacy = spanned.toString().indexOf(phrase) == spanned.getSpanStart(link);
            link.onClick(text);

            Dialog dialog = ShadowDialog.getLatestDialog();
            assertTrue(dialog instanceof AgreementDialog);
            WebView page = dialog.findViewById(ResourceFinder.getId(screen, "webview_agreement"));
            String url = shadowOf(page).getLastLoadedUrl();
            assertEquals(privacy ? PRIVACY : USER, url);
            // The window stays hidden until the page has loaded.
            assertFalse(dialog.isShowing());
            shadowOf(page).getWebViewClient().onPageFinished(page, url);
            assertTrue(dialog.isShowing());

            dialog.findViewById(ResourceFinder.getId(screen, "iv_close")).performClick();
            assertFalse(dialog.isShowing());
        }
        // Exactly two links, so the loop above has checked both pages.
        assertEquals(2, spanned.getSpans(0, spanned.length(), ClickableSpan.class).length);
    }
}
