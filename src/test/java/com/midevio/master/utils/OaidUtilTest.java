package com.midevio.master.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.cs.csgamesdk.util.OaIdUtils;
import com.cs.csgamesdk.util.ToutiaoSDKUtils;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class OaidUtilTest {

    @Test
    public void invokeInitOaidReachesOaIdUtilsAndCallsBack() {
        List<String> heard = new ArrayList<>();
        ToutiaoSDKUtils.setOaid("");
        assertTrue(OaidUtil.invokeInitOaid(RuntimeEnvironment.getApplication(), heard::add));
        assertEquals("", heard.get(0));

        ToutiaoSDKUtils.setOaid("oaid-42");
        assertTrue(OaidUtil.invokeInitOaid(RuntimeEnvironment.getApplication(), heard::add));
        assertEquals("oaid-42", heard.get(1));
        assertEquals("oaid-42", OaIdUtils.getOAID());
        assertEquals("oaid-42", OaidUtil.getOaid());
        ToutiaoSDKUtils.setOaid("");
    }
}
