/*
 * Wraps Banner.fetchResult for the stored banner so that whatever executes this Callable receives
 * its result.
 */
package com.google.unity.ads;

import java.util.concurrent.Callable;

public final class BannerCallable implements Callable<Object> {
  public final Banner banner;

  public BannerCallable(Banner banner) {
    this.banner = banner;
  }

  @Override
  public final Object call() {
    return Banner.fetchResult(banner);
  }
}
