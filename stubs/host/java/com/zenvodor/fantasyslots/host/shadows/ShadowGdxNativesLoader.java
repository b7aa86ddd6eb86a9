package com.zenvodor.fantasyslots.host.shadows;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** AndroidApplication's static init calls GdxNativesLoader.load(); every native it would bind is shadowed. */
@Implements(className = "com.badlogic.gdx.utils.GdxNativesLoader", isInAndroidSdk = false)
public class ShadowGdxNativesLoader {
  @Implementation
  protected static void load() {
  }
}
