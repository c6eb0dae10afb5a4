/*
 * Runs each ad event runnable against wrappers built around one UnityAppOpenAdCallback, and checks
 * the order and content of what the callback receives. The lambda records a bare event name when
 * no detail is passed, and otherwise pairs the name with the error or value. So the expected list
 * compares the same LoadAdError, AdValue and AdError instances.
 */
package com.google.unity.ads;

import static org.junit.Assert.assertEquals;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdValue;
import com.google.android.gms.ads.LoadAdError;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AdsWrappersTest {

    @Test
    public void eachAdEventReachesTheGameWithItsErrorOrValue() {
        List<Object> game = new ArrayList<>();
        UnityAppOpenAdCallback callback = (event, detail) -> game.add(detail == null ? event : List.of(event, detail));
        UnityAppOpenAd$1 load = new UnityAppOpenAd$1(callback);
        UnityAppOpenAd$1$2 screen = new UnityAppOpenAd$1$2(callback);
        LoadAdError noFill = new LoadAdError(3, "no fill");
        AdValue paid = new AdValue(1500, "USD");
        AdError shown = new AdError(1, "already shown");
        new AdLoadFailedRunnable(load, noFill).run();
        new AdLoadedRunnable(load).run();
        new AdShowedRunnable(screen).run();
        new AdImpressionRunnable(screen).run();
        // The paid event goes through the UnityAppOpenAd$1$1 wrapper, the other screen events
        // through UnityAppOpenAd$1$2 and the load events through UnityAppOpenAd$1.
        new AdPaidRunnable(new UnityAppOpenAd$1$1(callback), paid).run();
        new AdClosedRunnable(screen).run();
        new AdDismissedRunnable(screen).run();
        new AdShowFailedRunnable(screen, shown).run();
        assertEquals(List.of(List.of("AdFailedToLoad", noFill), "AdLoaded", "AdShowed", "AdImpression",
                List.of("PaidEvent", paid), "AdClosed", "AdDismissed", List.of("AdFailedToShow", shown)), game);
    }
}
