package com.zenvodor.fantasyslots.host.shadows;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** Host stand-in, a tripwire: nothing may load a libGDX native library here. */
@Implements(className = "com.badlogic.gdx.utils.SharedLibraryLoader", isInAndroidSdk = false)
public class ShadowSharedLibraryLoader {
  @Implementation
  protected void load(String libraryName) {
    // Always throws, whereas libGDX's loader extracts and loads the library.
    throw new IllegalStateException("no-natives mode: attempt to load native library '" + libraryName + "'");
  }
}
