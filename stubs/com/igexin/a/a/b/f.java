package com.igexin.a.a.b;

import com.igexin.a.a.d.a.d;
import com.igexin.a.a.d.a.g;

import java.util.concurrent.TimeUnit;

/**
 * Stand-in for the Getui push SDK's socket connection (a vendor library, not served): it keeps
 * the request, timeouts, counter, callback and priority that d configures.
 */
public class f {
    public Object c;
    public int I;
    public Object N;
    public long readTimeoutMillis;
    public byte counter;
    public d callback;
    public int priority;
    public g handler;
    public boolean closed;

    /** True once the connection is closed and can take no task. */
    public boolean q() {
        return closed;
    }

    public void a(int priority, g handler) {
        this.priority = priority;
        this.handler = handler;
    }

    public void a(long timeout, TimeUnit unit) {
        readTimeoutMillis = unit.toMillis(timeout);
    }

    public void a(byte counter) {
        this.counter = counter;
    }

    public void a(d callback) {
        this.callback = callback;
    }
}
