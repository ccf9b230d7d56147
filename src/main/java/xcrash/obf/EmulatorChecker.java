/*
 * The game's own flag wins. Otherwise a few well-known build-property markers of stock emulators
 * decide, read through String.valueOf so that null properties don't throw.
 */
package xcrash.obf;

import android.os.Build;

import xcrash.SYMonitorCrash;

/**
 * True when the game said so through SYMonitorCrash.setSimulator, or when the build looks like an
 * emulator's.
 */
public class EmulatorChecker {
    public static boolean isEmulator() {
        if (SYMonitorCrash.getInstance().isSimulator()) {
            return true;
        }
        String fingerprint = String.valueOf(Build.FINGERPRINT);
        String model = String.valueOf(Build.MODEL);
        // matches must cover the whole string, so HARDWARE has to equal one of the three names
        // exactly.
        return fingerprint.startsWith("generic") || fingerprint.contains("emulator")
                || model.contains("Emulator") || model.contains("Android SDK built for")
                || String.valueOf(Build.HARDWARE).matches("goldfish|ranchu|vbox86");
    }
}
