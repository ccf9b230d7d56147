/*
 * Prepares objects of type f through a lazily created shared instance. Several overloads of a(ip,
 * port, task, ...) fill in defaults (-1 timeouts, counter 0, null callback, priority 0, no
 * handler). They all meet in one method that asks the field g for an f, rejects null or q()-true
 * results, attaches any handler, and copies the request settings onto it. It also keeps a byte
 * array with its derived value and four volatile longs that e() zeroes together.
 */
package com.igexin.a.a.b;

import java.util.concurrent.TimeUnit;

public class d extends com.igexin.a.a.d.e {

  static d a;

  com.igexin.a.a.d.a.b g;

  private byte[] y;

  private byte[] z;

  public static boolean f;

  public volatile long b;

  public volatile long c;

  public volatile long d;

  public volatile long e;

  public static d c() {
    if (a == null) {
      a = new d();
    }
    return a;
  }

  /**
   * Reads the static instance without creating it, so c() must have run first or this throws a
   * NullPointerException.
   */
  public static void e() {
    a.b = 0;
    a.d = 0;
    a.c = 0;
    a.e = 0;
  }

  public f a(String ip, int port, c task) {
    return a(ip, port, task, null, false, -1, -1, (byte) 0, null, null);
  }

  public f a(String ip, int port, c task, Object req, boolean isReusable) {
    return a(ip, port, task, req, isReusable, -1, -1, (byte) 0, null, null);
  }

  public f a(
      String ip, int port, c task, Object req, boolean isReusable, int writeTimeout, long readTimeout,
      byte counter, Object counterElement, com.igexin.a.a.d.a.d callback) {
    return a(ip, port, task, req, isReusable, writeTimeout, readTimeout, counter, counterElement, callback, 0, null);
  }

  public f a(String ip, int port, c task, Object req, boolean isReusable, int writeTimeout, long readTimeout,
             byte counter, Object counterElement, com.igexin.a.a.d.a.d callback, int priority,
             com.igexin.a.a.d.a.g handler) {
    // The field g must be set through a(b) before any call, otherwise every overload returns null.
    if (g == null) {
      return null;
    }

    f con = (f) g.a(ip, port, task);

    // Returns null rather than throwing when g yields nothing or q() is true, so callers must
    // check the result.
    if (con == null || con.q()) {
      return null;
    }

    if (handler != null) {
      con.a(priority, handler);
    }

    // The boolean result of this call is not checked, and con is returned either way.
    a(con, req, isReusable, writeTimeout, readTimeout, counter, counterElement, callback);
    return con;
  }

  public f a(String ip, int port, c task, Object req, boolean isReusable, int priority,
             com.igexin.a.a.d.a.g handler) {
    return a(ip, port, task, req, isReusable, -1, -1, (byte) 0, null, null, priority, handler);
  }

  public void a(com.igexin.a.a.d.a.b sender) {
    this.g = sender;
  }

  /**
   * Stores the raw bytes together with the value com.igexin.a.b.a.a derives from them. a() and b()
   * return these arrays as stored, without copying.
   */
  public void a(byte[] data) {
    this.y = data;
    this.z = com.igexin.a.b.a.a(data);
  }

  boolean a(f task, Object req, boolean isReusable, int writeTimeout, long readTimeout,
            byte counter, Object counterElement, com.igexin.a.a.d.a.d callback) {
    task.c = req;

    // The value passed as readTimeout is read as milliseconds, and the default -1 is passed
    // through unchanged.
    task.a(readTimeout, TimeUnit.MILLISECONDS);
    task.I = writeTimeout;

    task.a(counter);
    task.N = counterElement;
    task.a(callback);
    return a(task, isReusable);
  }

  public byte[] a() {
    return y;
  }

  public byte[] b() {
    return z;
  }

  public final void d() {
    // This g() is a method inherited through com.igexin.a.a.d.e, unrelated to the field g that
    // holds the sender.
    g();
  }
}
