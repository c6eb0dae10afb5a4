/*
 * Static helper that returns the right safe inset of a DisplayCutout.
 */
package com.google.unity.ads;

import android.view.DisplayCutout;

public abstract class CutoutInsetRight {
  public static int getSafeInsetRight(DisplayCutout cutout) {
    return cutout.getSafeInsetRight();
  }
}
