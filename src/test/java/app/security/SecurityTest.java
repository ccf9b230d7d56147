/*
 * Robolectric tests of the request checks and signing helpers. They cover a five-minute timestamp
 * window, URL checks against an empty allow list, a SHA-256 sign over sorted parameters, timestamp
 * and key, and an HMAC that only appears once a key is set. The key is a static field that tests
 * change, so an @After hook resets it.
 */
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

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SecurityTest {

    @After
    public void forgetTheKey() {
        // The null reset keeps a key set in one test from reaching the next, since JUnit does not
        // fix the test order.
        SecurityConfig.signKey = null;
    }

    @Test
    public void timestampsOutsideFiveMinutesAreRefused() {
        long now = System.currentTimeMillis();
        assertTrue(RequestValidator.isTimestampValid(now));
        // 290,000 ms is 4 min 50 s, inside the window; 310,000 ms is 5 min 10 s, outside it.
        assertTrue(RequestValidator.isTimestampValid(now - 290_000));
        assertFalse(RequestValidator.isTimestampValid(now - 310_000));
        // The same distance into the future is refused too, so the window holds on both sides of
        // now.
        assertFalse(RequestValidator.isTimestampValid(now + 310_000));
    }

    @Test
    public void urlsOfHostsOffTheBlankAllowListAreRefused() {
        // Both schemes fail for a host that is not listed, and RequestValidator's own URL check
        // agrees.
        assertFalse(SecurityConfig.validateUrl("http://api.example.com/sdk/init"));
        assertFalse(SecurityConfig.validateUrl("https://api.example.com/sdk/init"));
        assertFalse(RequestValidator.validateRequestUrl("https://api.example.com/sdk/init"));
    }

    @Test
    public void signatureIsSha256OfTheSortedParametersTimeAndKey() throws Exception {
        Map<String, String> params = new HashMap<>();
        params.put("b", "2");
        params.put("a", "1");
        // Sorted by key, the parameters read a=1&b=2 whatever the insertion order. The timestamp
        // and key= are then appended, each after an &.
        String text = "a=1&b=2&1700000000&key=" + SecurityConfig.getSignKey();
        byte[] hash = MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8));
        // %064x pads the hex to 64 digits, so a hash starting with zero bytes still matches.
        assertEquals(String.format("%064x", new BigInteger(1, hash)), RequestValidator.generateSignature(params, 1700000000L));

        // calculateSignature is expected to be plain Base64 of the payload's SHA-256, with no key
        // involved.
        assertEquals(Base64.getEncoder().encodeToString(MessageDigest.getInstance("SHA-256")
                .digest("payload".getBytes(StandardCharsets.UTF_8))), SecurityConfig.calculateSignature("payload"));
    }

    @Test
    public void signatureUtilSignsOnlyOnceTheCallerSetsAKey() throws Exception {
        // The built-in key is blank: no key, no signature.
        assertEquals("", SignatureUtil.getSignature(RuntimeEnvironment.getApplication(), "a=1&b=2"));

        // The key is written straight into the static field; the @After hook clears it.
        SecurityConfig.signKey = "game-key";
        Mac mac = Mac.getInstance("HmacSHA256");
        mac.init(new SecretKeySpec("game-key".getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
        // The expected sign is HMAC-SHA256 of the query, keyed with the UTF-8 key bytes, as
        // 64-digit lowercase hex.
        String expected = String.format("%064x", new BigInteger(1, mac.doFinal("a=1&b=2".getBytes(StandardCharsets.UTF_8))));
        assertEquals(expected, SignatureUtil.getSignature(RuntimeEnvironment.getApplication(), "a=1&b=2"));
    }
}
