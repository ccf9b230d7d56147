package com.taldalia.game.utils;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import java.lang.reflect.Method;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NativeUtilsTest {

    /** As xcrash and app.security reach it: by name, through a no-argument instance. */
    @Test
    public void reflectedSignerAndSettings() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Class<?> clazz = Class.forName("com.taldalia.game.utils.NativeUtils");
        Object instance = clazz.newInstance();
        Method sign = clazz.getMethod("getSign", Context.class, String.class, String.class);
        // RFC 4231, test case 2
        assertEquals("5bdcc146bf60754e6a042426089575c75a003f089d2739839dec58b964ec3843",
                sign.invoke(instance, context, "what do ya want for nothing?", "Jefe"));
        assertEquals("127.0.0.1:18443", clazz.getMethod("getApiDomain", Context.class).invoke(instance, context));
        assertEquals(32, ((String) clazz.getMethod("getEncryptionKey", Context.class).invoke(instance, context)).length());
    }
}
