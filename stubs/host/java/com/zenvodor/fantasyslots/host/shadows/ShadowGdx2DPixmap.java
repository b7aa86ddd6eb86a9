package com.zenvodor.fantasyslots.host.shadows;

import java.awt.color.ColorSpace;
import java.awt.image.BufferedImage;
import java.awt.image.IndexColorModel;
import java.io.ByteArrayInputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;
import javax.imageio.ImageIO;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Host stand-in: the com.badlogic.gdx.graphics.g2d.Gdx2DPixmap (gdx2d) natives the game hits, in Java. Pixel memory is a direct ByteBuffer
 * laid out as gdx2d does (RGBA8888 = R,G,B,A bytes; RGB565/RGBA4444 = native-order shorts); the "pointer"
 * handed back to Java is a key into a registry. Colors cross the API as 0xRRGGBBAA ints.
 */
@Implements(className = "com.badlogic.gdx.graphics.g2d.Gdx2DPixmap", isInAndroidSdk = false)
public class ShadowGdx2DPixmap {
  static final int ALPHA = 1, LUMINANCE_ALPHA = 2, RGB888 = 3, RGBA8888 = 4, RGB565 = 5, RGBA4444 = 6;
  private static final Map<Long, Pix> PIXMAPS = new ConcurrentHashMap<>();
  private static final AtomicLong NEXT = new AtomicLong(0x1000);
  private static volatile int blend = 1; // GDX2D_BLEND_SRC_OVER

  static final class Pix {
    final int w, h, format, bpp;
    final ByteBuffer px;

    Pix(int w, int h, int format) {
      this.w = w;
      this.h = h;
      this.format = format;
      this.bpp = bytesPerPixel(format);
      this.px = ByteBuffer.allocateDirect(w * h * bpp).order(ByteOrder.nativeOrder());
    }

    int getRaw(int x, int y) {
      int i = (y * w + x) * bpp;
      switch (format) {
        case ALPHA: return px.get(i) & 0xff;
        case LUMINANCE_ALPHA: return (px.get(i) & 0xff) << 8 | (px.get(i + 1) & 0xff);
        case RGB888: return (px.get(i) & 0xff) << 16 | (px.get(i + 1) & 0xff) << 8 | (px.get(i + 2) & 0xff);
        case RGBA8888: return (px.get(i) & 0xff) << 24 | (px.get(i + 1) & 0xff) << 16
            | (px.get(i + 2) & 0xff) << 8 | (px.get(i + 3) & 0xff);
        default: return px.getShort(i) & 0xffff;
      }
    }

    void setRaw(int x, int y, int v) {
      int i = (y * w + x) * bpp;
      switch (format) {
        case ALPHA: px.put(i, (byte) v); break;
        case LUMINANCE_ALPHA: px.put(i, (byte) (v >> 8)).put(i + 1, (byte) v); break;
        case RGB888: px.put(i, (byte) (v >> 16)).put(i + 1, (byte) (v >> 8)).put(i + 2, (byte) v); break;
        case RGBA8888: px.put(i, (byte) (v >> 24)).put(i + 1, (byte) (v >> 16)).put(i + 2, (byte) (v >> 8)).put(i + 3, (byte) v); break;
        default: px.putShort(i, (short) v);
      }
    }

    int get(int x, int y) {
      return toRgba8888(format, getRaw(x, y));
    }

    void set(int x, int y, int rgba, boolean blended) {
      if (x < 0 || y < 0 || x >= w || y >= h) return;
      if (blended && blend != 0) rgba = srcOver(rgba, get(x, y));
      setRaw(x, y, fromRgba8888(format, rgba));
    }
  }

  static int bytesPerPixel(int format) {
    switch (format) {
      case ALPHA: return 1;
      case RGB888: return 3;
      case RGBA8888: return 4;
      default: return 2;
    }
  }

  static int fromRgba8888(int format, int c) {
    int r = c >>> 24, g = (c >> 16) & 0xff, b = (c >> 8) & 0xff, a = c & 0xff;
    switch (format) {
      case ALPHA: return a;
      case LUMINANCE_ALPHA: return ((int) (0.2126f * r + 0.7152f * g + 0.0722f * b) & 0xff) << 8 | a;
      case RGB888: return c >>> 8;
      case RGBA8888: return c;
      case RGB565: return (r >> 3) << 11 | (g >> 2) << 5 | (b >> 3);
      case RGBA4444: return (r >> 4) << 12 | (g >> 4) << 8 | (b >> 4) << 4 | (a >> 4);
      default: throw new IllegalArgumentException("format " + format);
    }
  }

  static int toRgba8888(int format, int v) {
    switch (format) {
      case ALPHA: return 0xffffff00 | v;
      case LUMINANCE_ALPHA: { int l = v >> 8; return l << 24 | l << 16 | l << 8 | (v & 0xff); }
      case RGB888: return v << 8 | 0xff;
      case RGBA8888: return v;
      case RGB565: return ((v >> 11) * 255 / 31) << 24 | (((v >> 5) & 0x3f) * 255 / 63) << 16 | ((v & 0x1f) * 255 / 31) << 8 | 0xff;
      case RGBA4444: return ((v >> 12) * 17) << 24 | (((v >> 8) & 0xf) * 17) << 16 | (((v >> 4) & 0xf) * 17) << 8 | (v & 0xf) * 17;
      default: throw new IllegalArgumentException("format " + format);
    }
  }

  static int srcOver(int src, int dst) {
    int sa = src & 0xff;
    if (sa == 0xff) return src;
    if (sa == 0) return dst;
    int da = dst & 0xff;
    int oa = sa + da * (255 - sa) / 255;
    if (oa == 0) return 0;
    int out = oa;
    for (int shift = 8; shift <= 24; shift += 8) {
      int s = (src >>> shift) & 0xff, d = (dst >>> shift) & 0xff;
      out |= Math.min(255, (s * sa + d * da * (255 - sa) / 255) / oa) << shift;
    }
    return out;
  }

  private static Pix pix(long ptr) {
    Pix p = PIXMAPS.get(ptr);
    // An unknown or freed key throws here, where native gdx2d uses the pointer it is given without
    // checking it.
    if (p == null) throw new IllegalStateException("unknown or freed Gdx2DPixmap " + ptr);
    return p;
  }

  private static ByteBuffer register(Pix p, long[] nativeData) {
    long ptr = NEXT.getAndIncrement();
    PIXMAPS.put(ptr, p);
    nativeData[0] = ptr;
    nativeData[1] = p.w;
    nativeData[2] = p.h;
    nativeData[3] = p.format;
    return p.px;
  }

  /** Decodes PNG/JPEG/BMP/GIF via ImageIO, keeping the channel count the way stb_image reports it. */
  @Implementation
  protected static ByteBuffer load(long[] nativeData, byte[] buffer, int offset, int len, int requestedFormat) {
    BufferedImage img;
    try {
      img = ImageIO.read(new ByteArrayInputStream(buffer, offset, len));
    } catch (Exception e) {
      img = null;
    }
    // ImageIO cannot read formats such as TGA that stb_image decodes, so such an image gives null
    // here, as a failed decode does in gdx2d.
    if (img == null) return null;
    boolean gray = img.getColorModel().getColorSpace().getType() == ColorSpace.TYPE_GRAY
        && !(img.getColorModel() instanceof IndexColorModel);
    boolean alpha = img.getColorModel().hasAlpha();
    int format = requestedFormat != 0 ? requestedFormat
        : gray ? (alpha ? LUMINANCE_ALPHA : ALPHA) : (alpha ? RGBA8888 : RGB888);
    Pix p = new Pix(img.getWidth(), img.getHeight(), format);
    for (int y = 0; y < p.h; y++) {
      for (int x = 0; x < p.w; x++) {
        int rgba;
        if (gray) {
          int l = img.getRaster().getSample(x, y, 0) & 0xff;
          int a = alpha ? img.getRaster().getSample(x, y, 1) & 0xff : 0xff;
          rgba = p.format == ALPHA ? 0xffffff00 | l : l << 24 | l << 16 | l << 8 | a;
        } else {
          int argb = img.getRGB(x, y);
          rgba = argb << 8 | argb >>> 24;
        }
        p.setRaw(x, y, fromRgba8888(p.format, rgba));
      }
    }
    return register(p, nativeData);
  }

  @Implementation
  protected static ByteBuffer newPixmap(long[] nativeData, int width, int height, int format) {
    return register(new Pix(width, height, format), nativeData);
  }

  @Implementation
  protected static void free(long pixmap) {
    PIXMAPS.remove(pixmap);
  }

  @Implementation
  protected static void clear(long pixmap, int color) {
    Pix p = pix(pixmap);
    int raw = fromRgba8888(p.format, color);
    for (int y = 0; y < p.h; y++) for (int x = 0; x < p.w; x++) p.setRaw(x, y, raw);
  }

  @Implementation
  protected static void fillCircle(long pixmap, int x, int y, int radius, int color) {
    Pix p = pix(pixmap);
    for (int yy = -radius; yy <= radius; yy++)
      for (int xx = -radius; xx <= radius; xx++)
        if (xx * xx + yy * yy <= radius * radius) p.set(x + xx, y + yy, color, true);
  }

  @Implementation
  protected static void setBlend(int src) {
    blend = src;
  }

  /**
   * The body is empty, so the setting is ignored, while libGDX uses it to choose nearest or linear
   * filtering for later scaled pixmap draws.
   */
  @Implementation
  protected static void setScale(int scale) {
  }
}
