package com.google.unity.ads;

import static org.junit.Assert.assertEquals;

import android.graphics.Insets;
import android.graphics.Rect;
import android.view.DisplayCutout;
import android.view.View;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdValue;
import com.google.android.gms.ads.LoadAdError;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.FutureTask;

@RunWith(RobolectricTestRunner.class)
public class AdsWrappersTest {

    @Test
    public void adEventsAndBannerValuesReachTheGameAndCutoutInsetsAreRead() throws Exception {
        List<String> game = new ArrayList<>();
        UnityAppOpenAdCallback callback = (event, detail) -> game.add(event + (detail == null ? "" : " " + detail));
        UnityAppOpenAd$1 load = new UnityAppOpenAd$1(callback);
        UnityAppOpenAd$1$2 screen = new UnityAppOpenAd$1$2(callback);
        new AdLoadFailedRunnable(load, new LoadAdError(3, "no fill")).run();
        new AdLoadedRunnable(load).run();
        new AdShowedRunnable(screen).run();
        new AdImpressionRunnable(screen).run();
        new AdPaidRunnable(new UnityAppOpenAd$1$1(callback), new AdValue(1500, "USD")).run();
        new AdClosedRunnable(screen).run();
        new AdDismissedRunnable(screen).run();
        new AdShowFailedRunnable(screen, new AdError(1, "already shown")).run();
        assertEquals(List.of("AdFailedToLoad 3 no fill", "AdLoaded", "AdShowed", "AdImpression",
                "PaidEvent 1500 micros USD", "AdClosed", "AdDismissed", "AdFailedToShow 1 already shown"), game);

        View adView = new View(RuntimeEnvironment.getApplication());
        adView.layout(0, 0, 320, 50);
        FutureTask<Object> height = new FutureTask<>(new BannerCallable(new Banner(adView)));
        height.run();
        assertEquals(50, height.get());

        DisplayCutout cutout = new DisplayCutout(Insets.of(1, 2, 3, 4), null, new Rect(0, 0, 10, 2), null, null);
        assertEquals(List.of(1, 2, 3, 4), List.of(CutoutInsetLeft.getSafeInsetLeft(cutout),
                CutoutInsetTop.getSafeInsetTop(cutout), CutoutInsetRight.getSafeInsetRight(cutout),
                CutoutInsetBottom.getSafeInsetBottom(cutout)));
    }
}
