/*
 * Tells whether the channel dealer id in the channel properties file is one of seven fixed ids;
 * HttpMap uses a true answer to skip its hook, multi-run and risky-app checks.
 */
package com.fendavel.tools.utils;

import com.taldalia.sdk.TaldaLiaSDK;
import com.taldalia.sdk.log.TaldaLiaLog;

import java.util.Arrays;
import java.util.List;

public class InterrogationUtils {
    // 当前渠道商 ID 是否在受限列表中
    public static boolean isOppoChannel(){
        String masterId = FIleUtils.getConfig(TaldaLiaSDK.getInstance().getContext(), "taldalia_channel_config.properties", "TALDALIA_CHANNEL_DEALER_ID");
        TaldaLiaLog.d("masterId=" + masterId);
        List<String> list = Arrays.asList("5","3","63","60","52","48","56");

        // The match is exact on strings, so "05" or " 5" gives false.
        if(list.contains(masterId)){
            TaldaLiaLog.d("masterId return true");
            return true;
        }
        return false;
    }
}
