package com.zenvodor.fantasyslots.host.shadows;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** Tripwire: nothing may try to load libgdx in the no-natives mode. */
@Implements(className = "com.badlogic.gdx.utils.SharedLibraryLoader", isInAndroidSdk = false)
public class ShadowSharedLibraryLoader {
  @Implementation
  protected void load(String libraryName) {
    throw new IllegalStateException("no-natives mode: attempt to load native library '" + libraryName + "'");
  }
}
