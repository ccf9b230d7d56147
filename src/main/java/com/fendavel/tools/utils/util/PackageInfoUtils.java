package com.fendavel.tools.utils.util;

import android.content.Context;
import android.content.pm.PackageManager;

import com.taldalia.sdk.TaldaLiaSDK;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class PackageInfoUtils {
    /** Apps that tamper with others: root, hooks, cheats, cloners. */
    private static final String[] RISK_PACKAGES = {"com.topjohnwu.magisk", "eu.chainfire.supersu",
            "de.robv.android.xposed.installer", "org.lsposed.manager", "com.saurik.substrate",
            "com.cih.game_cih", "com.chelpus.lackypatch", "com.android.vending.billing.InAppBillingService.LUCK",
            "com.lbe.parallel.intl", "com.excean.dualaid", "io.va.exposed", "com.bly.dkplat"};

    /**
     * When the app was first installed, in milliseconds; 0 when it isn't. name is one of
     * wechat, qq, zhifubao, taobao, or oneself for this app.
     */
    public static long getAppInstallTime(Context context, String name) {
        String pkg;
        switch (name) {
            case "wechat": pkg = "com.tencent.mm"; break;
            case "qq": pkg = "com.tencent.mobileqq"; break;
            case "zhifubao": pkg = "com.eg.android.AlipayGphone"; break;
            case "taobao": pkg = "com.taobao.taobao"; break;
            default: pkg = context.getPackageName(); break;
        }
        try {
            return context.getPackageManager().getPackageInfo(pkg, 0).firstInstallTime;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    /**
     * Whether an app is installed (the package manager, through the framework's context, sees those the
     * manifest's queries list; from Android 11 other apps' data folders are hidden) or its data folder is there.
     */
    public static boolean isAppExist(String pkg) {
        Context context = TaldaLiaSDK.getInstance().getContext();
        return (context != null && isInstalled(context, pkg))
                || new File("/data/data/" + pkg).exists() || new File("/data/user/0/" + pkg).exists();
    }

    /** The risky apps that are installed. */
    public static List<String> getPackagesInfo(Context context) {
        List<String> found = new ArrayList<>();
        for (String pkg : RISK_PACKAGES) {
            if (isInstalled(context, pkg)) {
                found.add(pkg);
            }
        }
        return found;
    }

    static boolean isInstalled(Context context, String pkg) {
        try {
            context.getPackageManager().getPackageInfo(pkg, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
