/*
 * One callback serves every event id, so a listener filters by eventId itself, as TaldaLiaSDK's
 * agreement listener does.
 */
package com.taldalia.sdk;

import android.content.Context;

/**
 * Receives the framework's events (991001 login, 991004 agreement, 991005 init, 991009 to the
 * background, 991010 an activity resumed). The context may be null.
 */
public interface IEventListener {
    void onEvent(Context context, int eventId, boolean isSuccess, String strParams, Object objParams);
}
