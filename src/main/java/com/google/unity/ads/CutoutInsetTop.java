/*
 * Static helper that returns the top safe inset of a DisplayCutout.
 */
package com.google.unity.ads;

import android.view.DisplayCutout;

public abstract class CutoutInsetTop {
  public static int getSafeInsetTop(DisplayCutout cutout) {
    return cutout.getSafeInsetTop();
  }
}
