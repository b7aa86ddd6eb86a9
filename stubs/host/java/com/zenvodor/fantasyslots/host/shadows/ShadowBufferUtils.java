package com.zenvodor.fantasyslots.host.shadows;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** Host stand-in: the com.badlogic.gdx.utils.BufferUtils natives the game hits, in Java. */
@Implements(className = "com.badlogic.gdx.utils.BufferUtils", isInAndroidSdk = false)
public class ShadowBufferUtils {
  /**
   * Memory comes from a JVM direct buffer here, not from the native malloc that libGDX uses, so
   * the garbage collector reclaims it.
   */
  @Implementation
  protected static ByteBuffer newDisposableByteBuffer(int numBytes) {
    return ByteBuffer.allocateDirect(numBytes); // BufferUtils sets native order itself
  }

  /** Like the C code, the destination counts from the buffer's element 0, not from its position. */
  @Implementation
  protected static void copyJni(float[] src, Buffer dst, int numFloats, int offset) {
    FloatBuffer floats = dst instanceof ByteBuffer
        ? ((ByteBuffer) dst).duplicate().order(ByteOrder.nativeOrder()).clear().asFloatBuffer()
        : (FloatBuffer) ((FloatBuffer) dst).duplicate().clear();
    floats.put(src, offset, numFloats);
  }
}
