/*
 * Holds an owner and an AdValue so that running it later passes both to the static
 * UnityAppOpenAd$1$1.notifyPaidEvent.
 */
package com.google.unity.ads;

import com.google.android.gms.ads.AdValue;

public final class AdPaidRunnable implements Runnable {
  public final UnityAppOpenAd$1$1 owner;

  public final AdValue adValue;

  public AdPaidRunnable(UnityAppOpenAd$1$1 owner, AdValue adValue) {
    this.owner = owner;
    this.adValue = adValue;
  }

  @Override
  public final void run() {
    UnityAppOpenAd$1$1.notifyPaidEvent(owner, adValue);
  }
}
