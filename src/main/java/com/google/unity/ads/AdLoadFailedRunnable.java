/*
 * Holds an owner and a LoadAdError so that running it later passes both to the static
 * UnityAppOpenAd$1.notifyAdFailedToLoad.
 */
package com.google.unity.ads;

import com.google.android.gms.ads.LoadAdError;

public final class AdLoadFailedRunnable implements Runnable {
  public final UnityAppOpenAd$1 owner;

  public final LoadAdError error;

  public AdLoadFailedRunnable(UnityAppOpenAd$1 owner, LoadAdError error) {
    this.owner = owner;
    this.error = error;
  }

  @Override
  public final void run() {
    UnityAppOpenAd$1.notifyAdFailedToLoad(owner, error);
  }
}
