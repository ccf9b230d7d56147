package com.igexin.a.a.d;

import com.igexin.a.a.b.f;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Getui push SDK's task manager, the superclass of com.igexin.a.a.b.d (a vendor
 * library, not served): it queues the connections submitted to it; g() drops the queue.
 */
public class e {
    protected final List<f> tasks = new ArrayList<>();

    public boolean a(f task, boolean isReusable) {
        return tasks.add(task);
    }

    public void g() {
        tasks.clear();
    }
}
