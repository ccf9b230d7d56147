/*
 * One static string that writers and readers share with no locking.
 */
package com.taldalia.game.util;

/** The latest gyroscope sample sent as "gyroscope"; empty until a sample is recorded. */
public class SensorUtils {
    public static String sensorData = "";
}
