/*
 * Singleton entry point that passes app attach and extended-function calls to
 * ExtFunctionMockDataHandler. onAppAttach has to run first so the handler has its data loaded
 * before handleExtendedFunction asks it. Both methods only delegate and keep no state of their
 * own.
 */
package com.taldalia.sdk.extension.plugin;

import android.content.Context;

import com.taldalia.sdk.extension.plugin.debug.ExtFunctionMockDataHandler;

/**
 * The framework's own extensions: the extended-function mock data
 * (assets/extended_function_mock_data.json) is loaded when the app attaches, and it answers an
 * extended function before the channel does when its entry says so.
 */
public class TaldaLiaPlugins {
    /**
     * Created on first use in getInstance under the class lock.
     */
    private static TaldaLiaPlugins instance;

    public static synchronized TaldaLiaPlugins getInstance() {
        if (instance == null) {
            instance = new TaldaLiaPlugins();
        }
        return instance;
    }

    public void onAppAttach(Context context) {
        ExtFunctionMockDataHandler.init(context);
    }

    /** True when the call was answered here and the channel is not to be asked. */
    public boolean handleExtendedFunction(Context context, int func, String msg) {
        return ExtFunctionMockDataHandler.handleExtendedFunctionBefore(context, func, msg);
    }
}
