/*
 * Checks the core helpers under Robolectric: the logging facade hands messages to console adapters
 * by level, the click listener drops rapid repeats, resources are found by name, and the system
 * info helpers read the Android id and map the device locale to a language code. Each test sets up
 * its own Robolectric state, such as log adapters, secure settings or qualifiers, and reads the
 * result back through Robolectric's shadows.
 */
package com.w3l.flora_internation_core;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.provider.Settings;
import android.util.Log;
import android.view.View;

import com.w3l.flora_internation_core.Log.ConsoleAdapter;
import com.w3l.flora_internation_core.utils.NoFastClickListener;
import com.w3l.flora_internation_core.utils.ResourceFinder;
import com.w3l.flora_internation_core.utils.ResourceHelper;
import com.w3l.flora_internation_core.utils.SystemInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HelpersTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void logReachesTheConsoleAdapterFromItsLevelUpAndOneAdapterPerClass() {
        // Two adapters of the same class are registered, yet the expected list holds each message
        // once, so together they produce one line per message, and the debug call produces none.
        ConsoleAdapter first = new ConsoleAdapter(10);
        ConsoleAdapter second = new ConsoleAdapter(20);
        com.w3l.flora_internation_core.Log.Log.addAdapter(first);
        com.w3l.flora_internation_core.Log.Log.addAdapter(second);
        try {
            com.w3l.flora_internation_core.Log.Log.debug("Flora", "hidden");
            com.w3l.flora_internation_core.Log.Log.info("Flora", "shown");
            com.w3l.flora_internation_core.Log.Log.fault("Flora", "broken");
        } finally {
            com.w3l.flora_internation_core.Log.Log.removeAdapter(second);
        }
        List<String> logged = new ArrayList<>();
        // ShadowLog records android.util.Log calls, so reading by tag shows exactly what the
        // adapters wrote, typed with Android's priority constants.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Flora")) {
            logged.add(item.type + ":" + item.msg);
        }
        assertEquals(List.of(Log.INFO + ":shown", Log.ERROR + ":broken"), logged);
    }

    @Test
    public void aSecondClickWithinASecondIsDropped() {
        // A one-element array lets the anonymous listener bump a counter owned by the enclosing
        // method.
        int[] clicks = {0};
        NoFastClickListener listener = new NoFastClickListener() {
            @Override
            public void onNoFastClick(View v) {
                clicks[0]++;
            }
        };
        View view = new View(context);
        // The two clicks run back to back, well inside a second, so the second must be swallowed
        // before it reaches onNoFastClick.
        listener.onClick(view);
        listener.onClick(view);
        assertEquals(1, clicks[0]);
    }

    @Test
    public void resourcesAreFoundByNameWithTheirPinnedIds() {
        assertEquals(ResourceIds.layout.privacy_activity, ResourceFinder.getLayoutId(context, "privacy_activity"));
        assertEquals(ResourceIds.id.btn_agree, ResourceFinder.getId(context, "id", "btn_agree"));
        // ResourceHelper takes the full R.type.name form, while a bare name yields 0, the value
        // Android uses for a resource that is not found.
        assertEquals(ResourceIds.string.privacy_agreement, ResourceHelper.getId(context, "R.string.privacy_agreement"));
        assertEquals(0, ResourceHelper.getId(context, "privacy_agreement"));
    }

    @Test
    public void theAndroidIdIsLookedUp() {
        // Robolectric's secure settings can be written, so the id is planted here and must come
        // back unchanged.
        Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4");
        assertEquals("a1b2c3d4", SystemInfo.getAndroidId(context));
    }

    @Test
    public void systemLanguageMapsToTheSdkLanguageCodes() {
        // Each pair is a qualifier and its expected code: mainland Chinese gives zh-CN, Hong Kong
        // gives zh-TW, Japanese and Portuguese lose their region, and an unlisted language such as
        // French falls back to en.
        String[][] cases = {{"zh-rCN", "zh-CN"}, {"zh-rHK", "zh-TW"}, {"ko", "ko"}, {"ja-rJP", "ja"},
                {"pt-rBR", "pt"}, {"th", "th"}, {"fr-rFR", "en"}};
        for (String[] c : cases) {
            RuntimeEnvironment.setQualifiers(c[0]);
            // The application is fetched again after each qualifier change, and the qualifier
            // doubles as the assertion message to name a failing case.
            assertEquals(c[0], c[1], SystemInfo.getSysLang(RuntimeEnvironment.getApplication()));
        }
    }
}
