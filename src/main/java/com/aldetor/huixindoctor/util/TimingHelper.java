/*
 * Wraps one shared static TimingLogger for ad hoc timing: start replaces the logger and records a
 * base split, addSplit records intervals, and dump writes them to the log. Calls made before any
 * start do nothing, and starting again discards the earlier logger's splits.
 */
package com.aldetor.huixindoctor.util;

import android.util.TimingLogger;

import java.lang.reflect.Field;
import java.util.ArrayList;

public class TimingHelper {
    private static TimingLogger timingLogger;

    public static void start(String tag, String message) {
        timingLogger = new TimingLogger(tag, message);
        resetTimingLogger();
        // The replaced lists are empty, so this null-labeled split becomes the base that later
        // splits are measured from.
        addSplit(null);
    }

    public static void addSplit(String splitName) {
        if (timingLogger != null) {
            timingLogger.addSplit(splitName);
        }
    }

    public static void dump() {
        if (timingLogger != null) {
            timingLogger.dumpToLog();
        }
    }

    public static void restart(String tag, String methodName) {
        start(tag, methodName);
    }

    // Enables the logger regardless of the log level and gives it fresh split lists
    private static void resetTimingLogger() {
        // Reflection failures are only printed, which leaves the logger in the state its
        // constructor set.
        try {
            Class<?> clazz = timingLogger.getClass();
            Field disabled = clazz.getDeclaredField("mDisabled");
            disabled.setAccessible(true);
            disabled.set(timingLogger, false);
            disabled.setAccessible(false);

            Field splits = clazz.getDeclaredField("mSplits");
            splits.setAccessible(true);
            splits.set(timingLogger, new ArrayList<Long>());
            splits.setAccessible(false);

            Field labels = clazz.getDeclaredField("mSplitLabels");
            labels.setAccessible(true);
            labels.set(timingLogger, new ArrayList<String>());
            labels.setAccessible(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
