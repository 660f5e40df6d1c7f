package com.adjust.sdk;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for part of the Adjust SDK, which can't be had here: only the members this project
 * calls. It keeps what it was told (config, events, resume and pause) for anyone to read back.
 */
public class Adjust {
    public static volatile AdjustConfig config;
    public static final List<AdjustEvent> events = new CopyOnWriteArrayList<>();
    public static volatile boolean resumed;

    public static void onCreate(AdjustConfig adjustConfig) {
        config = adjustConfig;
    }

    public static void trackEvent(AdjustEvent event) {
        events.add(event);
    }

    public static void onResume() {
        resumed = true;
    }

    public static void onPause() {
        resumed = false;
    }
}
