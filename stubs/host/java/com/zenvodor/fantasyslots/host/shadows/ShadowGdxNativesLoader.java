package com.zenvodor.fantasyslots.host.shadows;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** Host stand-in: AndroidApplication loads libGDX natives at start; none is loaded here (the shadows do them in Java). */
@Implements(className = "com.badlogic.gdx.utils.GdxNativesLoader", isInAndroidSdk = false)
public class ShadowGdxNativesLoader {
  @Implementation
  protected static void load() {
  }
}
