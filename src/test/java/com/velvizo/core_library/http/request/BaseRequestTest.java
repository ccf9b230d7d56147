/*
 * Checks how BaseRequest handles a response with code 888. The handler gets a message with what 0,
 * the login flag and stored token are cleared, and the activity the request ran from finishes. The
 * body is passed straight to onSuccess, so no network is involved.
 */
package com.velvizo.core_library.http.request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.velvizo.core_library.activity.TransparencyActivity;
import com.velvizo.core_library.config.Constant;
import com.velvizo.core_library.utils.SharedPreferencesUtil;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BaseRequestTest {
    private final List<Message> got = new ArrayList<>();
    /**
     * Each message is copied with Message.obtain because the looper recycles the original once the
     * callback returns, which would blank its fields before the test reads them.
     */
    private final Handler handler = new Handler(Looper.getMainLooper(), m -> got.add(Message.obtain(m)));

    private TransparencyActivity screen() {
        // A type that shows no dialog: the bare activity the SDK's requests run from.
        return Robolectric.buildActivity(TransparencyActivity.class, new Intent().putExtra("type", 99)).setup().get();
    }

    private Message answer(BaseRequest request, String body) {
        request.onSuccess(body);
        // Idling delivers whatever onSuccess posted to the handler; the last element of got is the
        // newest reply.
        shadowOf(Looper.getMainLooper()).idle();
        return got.get(got.size() - 1);
    }

    @Test
    public void code888LogsOutLocally() {
        TransparencyActivity activity = screen();
        // A stored token and a set login flag make the local logout observable.
        SharedPreferencesUtil.putString(activity, Constant.TOKEN, "old");
        Constant.IS_LOGIN = true;
        Message message = answer(new DefaultRequest(handler, activity), "{\"code\":888,\"message\":\"token invalid\",\"data\":{}}");
        assertEquals(0, message.what);
        assertFalse(Constant.IS_LOGIN);
        assertEquals("", SharedPreferencesUtil.getString(activity, Constant.TOKEN));
        assertTrue(activity.isFinishing());
    }
}
