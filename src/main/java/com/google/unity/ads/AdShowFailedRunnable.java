/*
 * Holds an owner and an AdError so that running it later passes both to the static
 * UnityAppOpenAd$1$2.notifyAdFailedToShow.
 */
package com.google.unity.ads;

import com.google.android.gms.ads.AdError;

public final class AdShowFailedRunnable implements Runnable {
  public final UnityAppOpenAd$1$2 owner;

  public final AdError error;

  public AdShowFailedRunnable(UnityAppOpenAd$1$2 owner, AdError error) {
    this.owner = owner;
    this.error = error;
  }

  @Override
  public final void run() {
    UnityAppOpenAd$1$2.notifyAdFailedToShow(owner, error);
  }
}
