package com.cs.csgamesdk.report;

import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the CS game SDK's event tracker, which com.cs.tracking.CSGameEventReportUtil reaches
 * by reflection (the SDK is not served). It keeps each event it is given, with its fields, in
 * order, and logs it.
 */
public class CSGameEventTracking {
    private static final CSGameEventTracking INSTANCE = new CSGameEventTracking();

    public static class Event {
        public final String name;
        public final Map<String, Object> fields;

        Event(String name, Map<String, Object> fields) {
            this.name = name;
            this.fields = fields;
        }
    }

    public final List<Event> events = Collections.synchronizedList(new ArrayList<Event>());

    public static CSGameEventTracking getInstance() {
        return INSTANCE;
    }

    public void reportEvent(String event, Map<String, Object> fields) {
        events.add(new Event(event, fields));
        Log.d("CSGameEventTracking", event + " " + fields);
    }
}
