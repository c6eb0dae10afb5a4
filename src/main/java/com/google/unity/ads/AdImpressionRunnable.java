/*
 * When run, passes the stored owner to the static UnityAppOpenAd$1$2.notifyAdImpression method.
 */
package com.google.unity.ads;

public final class AdImpressionRunnable implements Runnable {
  public final UnityAppOpenAd$1$2 owner;

  public AdImpressionRunnable(UnityAppOpenAd$1$2 owner) {
    this.owner = owner;
  }

  @Override
  public final void run() {
    UnityAppOpenAd$1$2.notifyAdImpression(owner);
  }
}
