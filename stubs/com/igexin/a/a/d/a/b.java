package com.igexin.a.a.d.a;

import com.igexin.a.a.b.c;

/**
 * Stand-in for the Getui push SDK's connection sender (a vendor library, not served): it gives the
 * connection for an address and a task.
 */
public interface b {
    Object a(String ip, int port, c task);
}
