package com.zenvodor.fantasyslots.host;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.nio.IntBuffer;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;
import javax.microedition.khronos.opengles.GL10;
import javax.microedition.khronos.opengles.GL11;

/** Host stand-in for the renderer: a do-nothing javax.microedition.khronos GL10 (+ optionally GL11) that counts calls. */
public final class GlStandIn implements InvocationHandler {
  public final Map<String, AtomicInteger> calls = new ConcurrentHashMap<>();
  private final AtomicInteger nextName = new AtomicInteger(1);

  public static GL10 create(GlStandIn handler, boolean gl11) {
    Class<?>[] ifaces = gl11 ? new Class<?>[] {GL10.class, GL11.class} : new Class<?>[] {GL10.class};
    return (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(), ifaces, handler);
  }

  public int count(String name) {
    AtomicInteger c = calls.get(name);
    return c == null ? 0 : c.get();
  }

  @Override
  public Object invoke(Object proxy, Method m, Object[] args) {
    String name = m.getName();
    if (m.getDeclaringClass() == Object.class) {
      switch (name) {
        case "hashCode": return System.identityHashCode(proxy);
        case "equals": return proxy == args[0];
        default: return "GlStandIn";
      }
    }
    calls.computeIfAbsent(name, k -> new AtomicInteger()).incrementAndGet();
    switch (name) {
      // Every name gets this same fixed string, where a real GL10 gives its own driver text for
      // GL_VENDOR, GL_RENDERER, GL_VERSION and GL_EXTENSIONS.
      case "glGetString": return "Robolectric GL stand-in";
      case "glGenTextures":
      case "glGenBuffers":
        // (int n, IntBuffer names) or (int n, int[] names, int offset)
        int n = (Integer) args[0];
        if (args[1] instanceof IntBuffer) {
          IntBuffer b = (IntBuffer) args[1];
          for (int i = 0; i < n; i++) b.put(b.position() + i, nextName.getAndIncrement());
        } else if (args[1] instanceof int[]) {
          int off = (Integer) args[2];
          for (int i = 0; i < n; i++) ((int[]) args[1])[off + i] = nextName.getAndIncrement();
        }
        return null;
      // Any queried parameter reads back 2048, unlike real GL, whose answer depends on the
      // parameter and the device.
      case "glGetIntegerv":
        if (args[1] instanceof IntBuffer) ((IntBuffer) args[1]).put(((IntBuffer) args[1]).position(), 2048);
        else if (args[1] instanceof int[]) ((int[]) args[1])[(Integer) args[2]] = 2048;
        return null;
      default:
        break;
    }
    Class<?> r = m.getReturnType();
    if (r == void.class) return null;
    if (r == boolean.class) return false;
    if (r == int.class) return 0;
    if (r == float.class) return 0f;
    if (r == long.class) return 0L;
    if (r == short.class) return (short) 0;
    if (r == byte.class) return (byte) 0;
    if (r == double.class) return 0d;
    if (r == char.class) return (char) 0;
    return null;
  }
}
