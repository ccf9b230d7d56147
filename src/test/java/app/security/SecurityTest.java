package app.security;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SecurityTest {

    @Test
    public void timestampsOutsideFiveMinutesAreRefused() {
        long now = System.currentTimeMillis();
        assertTrue(RequestValidator.isTimestampValid(now));
        assertTrue(RequestValidator.isTimestampValid(now - 290_000));
        assertFalse(RequestValidator.isTimestampValid(now - 310_000));
        assertFalse(RequestValidator.isTimestampValid(now + 310_000));
    }

    @Test
    public void signatureIsSha256OfTheSortedParametersTimeAndKey() throws Exception {
        Map<String, String> params = new HashMap<>();
        params.put("b", "2");
        params.put("a", "1");
        String text = "a=1&b=2&1700000000&key=" + SecurityConfig.getSignKey();
        byte[] hash = MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8));
        assertEquals(String.format("%064x", new BigInteger(1, hash)), RequestValidator.generateSignature(params, 1700000000L));

        assertEquals(Base64.getEncoder().encodeToString(MessageDigest.getInstance("SHA-256")
                .digest("payload".getBytes(StandardCharsets.UTF_8))), SecurityConfig.calculateSignature("payload"));
    }
}
