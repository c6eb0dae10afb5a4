/*
 * Static helper that returns the bottom safe inset of a DisplayCutout.
 */
package com.google.unity.ads;

import android.view.DisplayCutout;

public abstract class CutoutInsetBottom {
  public static int getSafeInsetBottom(DisplayCutout cutout) {
    return cutout.getSafeInsetBottom();
  }
}
