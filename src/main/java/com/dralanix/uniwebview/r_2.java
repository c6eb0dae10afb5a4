package com.dralanix.uniwebview;

import android.webkit.ConsoleMessage;

// Maps each console message level to a small index used when reporting messages.
public abstract class r_2 {
  /**
   * Sized from the enum's runtime values, so every ordinal indexes safely; an unlisted level stays
   * 0.
   */
  public static final int[] a = new int[ConsoleMessage.MessageLevel.values().length];
  
  static {
    a[ConsoleMessage.MessageLevel.DEBUG.ordinal()] = 1;
    a[ConsoleMessage.MessageLevel.LOG.ordinal()] = 2;
    a[ConsoleMessage.MessageLevel.WARNING.ordinal()] = 3;
    a[ConsoleMessage.MessageLevel.ERROR.ordinal()] = 4;
    a[ConsoleMessage.MessageLevel.TIP.ordinal()] = 5;
  }
}
