package com.zenvodor.fantasyslots.host.shadows;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.CharBuffer;
import java.nio.DoubleBuffer;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;
import java.nio.LongBuffer;
import java.nio.ShortBuffer;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * com.badlogic.gdx.utils.BufferUtils natives in Java. Like the C code, destination offsets count from the
 * buffer's element 0 (its "address"), not from its position; the 5-argument copyJni variants take byte
 * offsets and byte counts. Non-byte direct buffers are assumed to be native-order views (libGDX makes them so).
 */
@Implements(className = "com.badlogic.gdx.utils.BufferUtils", isInAndroidSdk = false)
public class ShadowBufferUtils {
  private static final ByteOrder NATIVE = ByteOrder.nativeOrder();

  @Implementation
  protected static ByteBuffer newDisposableByteBuffer(int numBytes) {
    return ByteBuffer.allocateDirect(numBytes); // BufferUtils sets native order itself
  }

  @Implementation
  protected static void freeMemory(ByteBuffer buffer) {
  }

  @Implementation
  protected static long getBufferAddress(Buffer buffer) {
    return System.identityHashCode(buffer); // opaque, stable, non-zero-ish
  }

  @Implementation
  protected static void clear(ByteBuffer buffer, int numBytes) {
    for (int i = 0; i < numBytes; i++) buffer.put(i, (byte) 0);
  }

  @Implementation
  protected static void copyJni(float[] src, Buffer dst, int numFloats, int offset) {
    if (dst instanceof FloatBuffer) {
      ((FloatBuffer) dst).duplicate().clear().position(0).put(src, offset, numFloats);
    } else {
      ByteBuffer b = ByteBuffer.allocate(numFloats << 2).order(NATIVE);
      b.asFloatBuffer().put(src, offset, numFloats);
      writeBytes(b.array(), 0, dst, 0, numFloats << 2);
    }
  }

  @Implementation
  protected static void copyJni(byte[] src, int srcOffset, Buffer dst, int dstOffset, int numBytes) {
    writeBytes(src, srcOffset, dst, dstOffset, numBytes);
  }

  @Implementation
  protected static void copyJni(char[] src, int srcOffset, Buffer dst, int dstOffset, int numBytes) {
    ByteBuffer b = ByteBuffer.allocate(src.length * 2).order(NATIVE);
    b.asCharBuffer().put(src);
    writeBytes(b.array(), srcOffset, dst, dstOffset, numBytes);
  }

  @Implementation
  protected static void copyJni(short[] src, int srcOffset, Buffer dst, int dstOffset, int numBytes) {
    ByteBuffer b = ByteBuffer.allocate(src.length * 2).order(NATIVE);
    b.asShortBuffer().put(src);
    writeBytes(b.array(), srcOffset, dst, dstOffset, numBytes);
  }

  @Implementation
  protected static void copyJni(int[] src, int srcOffset, Buffer dst, int dstOffset, int numBytes) {
    ByteBuffer b = ByteBuffer.allocate(src.length * 4).order(NATIVE);
    b.asIntBuffer().put(src);
    writeBytes(b.array(), srcOffset, dst, dstOffset, numBytes);
  }

  @Implementation
  protected static void copyJni(long[] src, int srcOffset, Buffer dst, int dstOffset, int numBytes) {
    ByteBuffer b = ByteBuffer.allocate(src.length * 8).order(NATIVE);
    b.asLongBuffer().put(src);
    writeBytes(b.array(), srcOffset, dst, dstOffset, numBytes);
  }

  @Implementation
  protected static void copyJni(float[] src, int srcOffset, Buffer dst, int dstOffset, int numBytes) {
    ByteBuffer b = ByteBuffer.allocate(src.length * 4).order(NATIVE);
    b.asFloatBuffer().put(src);
    writeBytes(b.array(), srcOffset, dst, dstOffset, numBytes);
  }

  @Implementation
  protected static void copyJni(double[] src, int srcOffset, Buffer dst, int dstOffset, int numBytes) {
    ByteBuffer b = ByteBuffer.allocate(src.length * 8).order(NATIVE);
    b.asDoubleBuffer().put(src);
    writeBytes(b.array(), srcOffset, dst, dstOffset, numBytes);
  }

  @Implementation
  protected static void copyJni(Buffer src, int srcOffset, Buffer dst, int dstOffset, int numBytes) {
    writeBytes(readBytes(src, srcOffset, numBytes), 0, dst, dstOffset, numBytes);
  }

  /** Copies bytes into dst starting at byte offset dstOffset from dst's element 0. */
  static void writeBytes(byte[] src, int srcOffset, Buffer dst, int dstOffset, int numBytes) {
    if (dst instanceof ByteBuffer) {
      ((ByteBuffer) dst).duplicate().clear().position(dstOffset).put(src, srcOffset, numBytes);
      return;
    }
    ByteBuffer b = ByteBuffer.wrap(src, srcOffset, numBytes).slice().order(NATIVE);
    if (dst instanceof FloatBuffer) ((FloatBuffer) dst).duplicate().clear().position(dstOffset / 4).put(b.asFloatBuffer());
    else if (dst instanceof ShortBuffer) ((ShortBuffer) dst).duplicate().clear().position(dstOffset / 2).put(b.asShortBuffer());
    else if (dst instanceof IntBuffer) ((IntBuffer) dst).duplicate().clear().position(dstOffset / 4).put(b.asIntBuffer());
    else if (dst instanceof CharBuffer) ((CharBuffer) dst).duplicate().clear().position(dstOffset / 2).put(b.asCharBuffer());
    else if (dst instanceof LongBuffer) ((LongBuffer) dst).duplicate().clear().position(dstOffset / 8).put(b.asLongBuffer());
    else if (dst instanceof DoubleBuffer) ((DoubleBuffer) dst).duplicate().clear().position(dstOffset / 8).put(b.asDoubleBuffer());
    else throw new IllegalArgumentException("unsupported buffer " + dst);
  }

  /** Reads numBytes starting at byte offset srcOffset from src's element 0. */
  static byte[] readBytes(Buffer src, int srcOffset, int numBytes) {
    ByteBuffer out = ByteBuffer.allocate(numBytes).order(NATIVE);
    if (src instanceof ByteBuffer) {
      ((ByteBuffer) src).duplicate().clear().position(srcOffset).get(out.array(), 0, numBytes);
    } else if (src instanceof FloatBuffer) {
      FloatBuffer s = ((FloatBuffer) src).duplicate().clear();
      s.position(srcOffset / 4).limit(srcOffset / 4 + numBytes / 4);
      out.asFloatBuffer().put(s);
    } else if (src instanceof ShortBuffer) {
      ShortBuffer s = ((ShortBuffer) src).duplicate().clear();
      s.position(srcOffset / 2).limit(srcOffset / 2 + numBytes / 2);
      out.asShortBuffer().put(s);
    } else if (src instanceof IntBuffer) {
      IntBuffer s = ((IntBuffer) src).duplicate().clear();
      s.position(srcOffset / 4).limit(srcOffset / 4 + numBytes / 4);
      out.asIntBuffer().put(s);
    } else {
      throw new IllegalArgumentException("unsupported buffer " + src);
    }
    return out.array();
  }
}
