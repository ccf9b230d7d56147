/*
 * Keeps the listeners in one singleton for the process; onEvent logs the id, then calls each
 * listener in turn. With CopyOnWriteArrayList, the loop runs over a snapshot, so a listener added
 * during an event first hears the next one.
 */
package com.taldalia.sdk;

import android.content.Context;

import com.taldalia.sdk.log.TaldaLiaLog;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Hands each event to every listener, in the order they were added, on the caller's thread. A
 * listener may add listeners or raise events while it is called.
 */
public class EventHandler {
    private static EventHandler instance;

    private final List<IEventListener> listeners = new CopyOnWriteArrayList<>();

    public static synchronized EventHandler getInstance() {
        if (instance == null) {
            instance = new EventHandler();
        }
        return instance;
    }

    public void addListener(IEventListener listener) {
        // There is no duplicate check, so a listener added twice is called twice for each event.
        listeners.add(listener);
    }

    public void onEvent(Context context, int eventId, boolean isSuccess, String strParams, Object objParams) {
        TaldaLiaLog.d("event " + eventId + " success=" + isSuccess);
        for (IEventListener listener : listeners) {
            // An exception from a listener stops the loop and reaches whoever raised the event.
            listener.onEvent(context, eventId, isSuccess, strParams, objParams);
        }
    }

    /** Logs a framework call that a plug-in answers, such as TaldaLiaUser.postInit. */
    public void makeCallLog(String call) {
        TaldaLiaLog.d("call " + call);
    }
}
