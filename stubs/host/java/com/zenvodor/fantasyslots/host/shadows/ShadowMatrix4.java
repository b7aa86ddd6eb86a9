package com.zenvodor.fantasyslots.host.shadows;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** Host stand-in: the com.badlogic.gdx.math.Matrix4 natives the game hits, in Java: column-major float[16], element (row r, col c) at r + 4 * c. */
@Implements(className = "com.badlogic.gdx.math.Matrix4", isInAndroidSdk = false)
public class ShadowMatrix4 {
  /** mata = mata x matb */
  @Implementation
  protected static void mul(float[] mata, float[] matb) {
    float[] t = new float[16];
    for (int c = 0; c < 4; c++)
      for (int r = 0; r < 4; r++)
        t[r + 4 * c] = mata[r] * matb[4 * c] + mata[r + 4] * matb[1 + 4 * c]
            + mata[r + 8] * matb[2 + 4 * c] + mata[r + 12] * matb[3 + 4 * c];
    System.arraycopy(t, 0, mata, 0, 16);
  }

  @Implementation
  protected static void prj(float[] mat, float[] vecs, int offset, int numVecs, int stride) {
    for (int i = 0; i < numVecs; i++) transform(mat, vecs, offset + i * stride, true, true);
  }

  private static void transform(float[] m, float[] v, int o, boolean translate, boolean project) {
    float x = v[o], y = v[o + 1], z = v[o + 2];
    float t = translate ? 1 : 0;
    float w = project ? 1f / (x * m[3] + y * m[7] + z * m[11] + m[15]) : 1f;
    v[o] = (x * m[0] + y * m[4] + z * m[8] + t * m[12]) * w;
    v[o + 1] = (x * m[1] + y * m[5] + z * m[9] + t * m[13]) * w;
    v[o + 2] = (x * m[2] + y * m[6] + z * m[10] + t * m[14]) * w;
  }

  /** In-place inverse; false (matrix untouched) if singular. */
  @Implementation
  protected static boolean inv(float[] m) {
    double[][] a = new double[4][8];
    for (int r = 0; r < 4; r++) {
      for (int c = 0; c < 4; c++) a[r][c] = m[r + 4 * c];
      a[r][4 + r] = 1;
    }
    for (int col = 0; col < 4; col++) { // Gauss-Jordan with partial pivoting
      int p = col;
      for (int r = col + 1; r < 4; r++) if (Math.abs(a[r][col]) > Math.abs(a[p][col])) p = r;
      // Fails only on an exactly zero pivot in double precision, whereas libGDX's native inv tests
      // its float determinant for zero, so a nearly singular matrix can invert here and not there.
      if (a[p][col] == 0) return false;
      double[] tmp = a[p]; a[p] = a[col]; a[col] = tmp;
      double d = a[col][col];
      for (int c = 0; c < 8; c++) a[col][c] /= d;
      for (int r = 0; r < 4; r++) {
        if (r == col || a[r][col] == 0) continue;
        double f = a[r][col];
        for (int c = 0; c < 8; c++) a[r][c] -= f * a[col][c];
      }
    }
    for (int r = 0; r < 4; r++) for (int c = 0; c < 4; c++) m[r + 4 * c] = (float) a[r][4 + c];
    return true;
  }
}
