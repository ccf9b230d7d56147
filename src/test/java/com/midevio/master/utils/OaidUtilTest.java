/*
 * Tests OaidUtil.invokeInitOaid, which is expected to reach OaIdUtils, take the OAID from
 * ToutiaoSDKUtils, pass it to the callback and return true. The OAID lives in static fields of
 * three classes, so each test starts and ends with all of them blank.
 */
package com.midevio.master.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.cs.csgamesdk.util.OaIdUtils;
import com.cs.csgamesdk.util.ToutiaoSDKUtils;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class OaidUtilTest {

    /** The OAID is kept in statics: start and leave with none. */
    @Before
    @After
    public void forgetTheOaid() {
        ToutiaoSDKUtils.setOaid("");
        // The OaIdUtils field is written by name through ReflectionHelpers.
        ReflectionHelpers.setStaticField(OaIdUtils.class, "oaid", "");
        OaidUtil.oaid = null;
    }

    @Test
    public void invokeInitOaidReachesOaIdUtilsAndCallsBack() {
        List<String> heard = new ArrayList<>();
        assertTrue(OaidUtil.invokeInitOaid(RuntimeEnvironment.getApplication(), heard::add));
        // With no OAID set, the callback hears an empty string.
        assertEquals("", heard.get(0));

        ToutiaoSDKUtils.setOaid("oaid-42");
        assertTrue(OaidUtil.invokeInitOaid(RuntimeEnvironment.getApplication(), heard::add));
        assertEquals("oaid-42", heard.get(1));
        // The value found is kept by both OaIdUtils and OaidUtil.
        assertEquals("oaid-42", OaIdUtils.getOAID());
        assertEquals("oaid-42", OaidUtil.getOaid());

        // Once found, the OAID stays when the SDK later has none.
        ToutiaoSDKUtils.setOaid("");
        assertTrue(OaidUtil.invokeInitOaid(RuntimeEnvironment.getApplication(), heard::add));
        // The third call still reports oaid-42, although the source is blank again.
        assertEquals("oaid-42", heard.get(2));
    }
}
