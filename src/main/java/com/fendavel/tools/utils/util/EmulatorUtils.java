package com.fendavel.tools.utils.util;

import android.content.Context;
import android.os.Build;
import android.os.Environment;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.BufferedReader;
import java.util.UUID;

/** Tells an emulator by the files its vendor leaves, and names it. */
public class EmulatorUtils {
    private static final String[][] MARKERS = {
            {"BlueStacks", "/data/.bluestacks.prop", "/system/bin/bstshutdown"},
            {"Nox", "/system/bin/nox-prop", "/system/bin/noxd"},
            {"MuMu", "/system/bin/nemuVM-prop", "/system/bin/nemuVM-nemu-service"},
            {"LDPlayer", "/system/bin/ldinit", "/system/bin/ldmountsf"},
            {"Xiaoyao", "/system/bin/microvirt-prop", "/system/bin/microvirtd"},
            {"Genymotion", "/dev/socket/genyd", "/dev/socket/baseband_genyd"},
            {"Android Emulator", "/dev/socket/qemud", "/system/bin/qemu-props"},
    };
    /** The folders that emulators share with their host, one per vendor. */
    private static final String[] SHARED_DIRS = {"windows/BstSharedFolder", "Pictures/MuMu共享文件夹",
            "MuMuSharedFolder", "Pictures/ldshare", "bignox/BigNoxGameHD", "Others/nox_share"};

    public static boolean isEmulator(Context context) {
        return !getSimulatorName(context).isEmpty();
    }

    /** The emulator's name; "" on a real device. */
    public static String getSimulatorName(Context context) {
        for (String[] marker : MARKERS) {
            for (int i = 1; i < marker.length; i++) {
                if (new File(marker[i]).exists()) {
                    return marker[0];
                }
            }
        }
        if (Build.HARDWARE.contains("goldfish") || Build.HARDWARE.contains("ranchu")) {
            return "Android Emulator";
        }
        return "";
    }

    /**
     * An id kept in the folder the emulator shares with its host, so that every emulator on one
     * host reports the same id; "" when there is no such folder.
     */
    public static String fetchShareDirectoryIdentity(Context context) {
        for (String dir : SHARED_DIRS) {
            File shared = new File(Environment.getExternalStorageDirectory(), dir);
            if (!shared.isDirectory()) {
                continue;
            }
            File idFile = new File(shared, ".share_id");
            try {
                if (idFile.exists()) {
                    try (BufferedReader reader = new BufferedReader(new FileReader(idFile))) {
                        return reader.readLine().trim();
                    }
                }
                String id = UUID.randomUUID().toString();
                try (FileWriter writer = new FileWriter(idFile)) {
                    writer.write(id);
                }
                return id;
            } catch (Exception e) {
                return "";
            }
        }
        return "";
    }
}
