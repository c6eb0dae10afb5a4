/*
 * Shows a full-screen privacy consent prompt whose agreement text carries two tappable links, each
 * opening its URL in an AgreementDialog. The URLs arrive as intent extras from UnityFloraCall.
 * Agreeing stores a flag in the "privacy" preferences, which UnityFloraCall.privacy reads to skip
 * this screen later. Both buttons report "true" or "false" through the static
 * UnityFloraCall.mResultHandler before closing, and the back key is ignored, so the screen closes
 * only through a button.
 */
package com.w3l.flora_internation_core.privacy;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import com.w3l.flora_internation_core.Dialog.AgreementDialog;
import com.w3l.flora_internation_core.ResourceIds;
import com.w3l.flora_internation_core.unitycall.UnityFloraCall;
import com.w3l.flora_internation_core.utils.ResourceFinder;

public class PrivacyActivity extends Activity {
    private String privacyUrl;
    private String userUrl;
    private AgreementDialog agreementDialog;

    /**
     * Entry points for the separate listener classes, which cannot reach the private agree and
     * disagree methods.
     */
    public static void onAgreeClicked(PrivacyActivity activity, View view) {
        activity.agree(view);
    }

    public static void onDisagreeClicked(PrivacyActivity activity, View view) {
        activity.disagree(view);
    }

    private void initPrivacyText(TextView tvPrivacy) {
        String text = getString(ResourceIds.string.privacy_agreement);
        String textPrivacy = getString(ResourceIds.string.privacy_agreement_privacy);
        String textService = getString(ResourceIds.string.privacy_agreement_service);

        SpannableString spannableString = new SpannableString(text);
        // Both link phrases must appear inside the full agreement string: otherwise indexOf gives
        // -1 and a span cannot start there. Only the first occurrence of each phrase is marked.
        int startP = text.indexOf(textPrivacy);
        int endP = startP + textPrivacy.length();
        int startS = text.indexOf(textService);
        int endS = startS + textService.length();
        // Each phrase gets a colour span for its look and a ClickableSpan for taps. The two are
        // independent, so removing one leaves the other in place.
        spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#4A90E2")), startP, endP,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                openWeb(privacyUrl);
            }
        }, startP, endP, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#4A90E2")),
                startS, endS, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                openWeb(userUrl);
            }
        }, startS, endS, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvPrivacy.setText(spannableString);
        // Without LinkMovementMethod the TextView never routes touches to the ClickableSpans, and
        // the links would not respond.
        tvPrivacy.setMovementMethod(LinkMovementMethod.getInstance());
    }

    private void agree(View v) {
        // Saved before the callback and finish, so a later UnityFloraCall.privacy call sees the
        // agreement and sends "true" without opening this screen.
        saveAgreement(true);
        // The handler is null when the screen was opened through launchPrivacyActivity, so the
        // callback is skipped then.
        if (UnityFloraCall.mResultHandler != null) {
            UnityFloraCall.mResultHandler.handleResult("true");
        }
        finish();
    }

    private void disagree(View v) {
        // Nothing is saved on refusal, so the next privacy check shows this screen again.
        if (UnityFloraCall.mResultHandler != null) {
            UnityFloraCall.mResultHandler.handleResult("false");
        }
        finish();
    }

    private void openWeb(String url) {
        // A fresh dialog is built on every tap, replacing the field's previous reference. The
        // style is looked up by name at runtime and gives 0 if it is absent.
        agreementDialog = new AgreementDialog(this, ResourceFinder.getStyleId(this, "gl_app_theme_light"));
        agreementDialog.setContentUrl(url);
        agreementDialog.show();
    }

    private void saveAgreement(boolean isAgree) {
        SharedPreferences preferences = getSharedPreferences("privacy", Context.MODE_PRIVATE);
        // apply writes in the background. The same file and key are read by
        // UnityFloraCall.privacy.
        preferences.edit().putBoolean("agreed", isAgree).apply();
    }

    /**
     * Left empty to swallow the back key, so the user must pick agree or disagree.
     */
    @Override
    public void onBackPressed() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(ResourceIds.layout.privacy_activity);
        TextView tvAgree = findViewById(ResourceIds.id.btn_agree);
        TextView tvDisagree = findViewById(ResourceIds.id.btn_disagree);
        TextView tvPrivacy = findViewById(ResourceIds.id.tv_privacy);

        // Either extra is null when the launcher did not put it, and the matching link then passes
        // null to the dialog.
        userUrl = getIntent().getStringExtra("userUrl");
        privacyUrl = getIntent().getStringExtra("privacyUrl");
        initPrivacyText(tvPrivacy);

        tvAgree.setOnClickListener(new PrivacyAgreeListener(this));
        tvDisagree.setOnClickListener(new PrivacyDisagreeListener(this));
    }
}
