/*
 * Static helper that returns the left safe inset of a DisplayCutout.
 */
package com.google.unity.ads;

import android.view.DisplayCutout;

public abstract class CutoutInsetLeft {
  public static int getSafeInsetLeft(DisplayCutout cutout) {
    return cutout.getSafeInsetLeft();
  }
}
