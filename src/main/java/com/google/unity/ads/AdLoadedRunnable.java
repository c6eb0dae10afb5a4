/*
 * When run, passes the stored owner to the static UnityAppOpenAd$1.notifyAdLoaded method.
 */
package com.google.unity.ads;

public final class AdLoadedRunnable implements Runnable {
  public final UnityAppOpenAd$1 owner;

  public AdLoadedRunnable(UnityAppOpenAd$1 owner) {
    this.owner = owner;
  }

  @Override
  public final void run() {
    UnityAppOpenAd$1.notifyAdLoaded(owner);
  }
}
