/*
 * When run, passes the stored owner to the static UnityAppOpenAd$1$2.notifyAdDismissed method.
 */
package com.google.unity.ads;

public final class AdDismissedRunnable implements Runnable {
  public final UnityAppOpenAd$1$2 owner;

  public AdDismissedRunnable(UnityAppOpenAd$1$2 owner) {
    this.owner = owner;
  }

  @Override
  public final void run() {
    UnityAppOpenAd$1$2.notifyAdDismissed(owner);
  }
}
