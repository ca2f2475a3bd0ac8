/*
 * Round-trips one JSON string through the AES, DES and XOR helpers and checks a keyed signature
 * against a fixed hex value. For the XOR helper a hand-computed case pins the exact output.
 */
package com.dravilix.base.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CryptoTest {

    @Test
    public void aesDesXorRoundTripsAndHmacSignature() throws Exception {
        String text = "{\"uid\":7,\"name\":\"trade\"}";

        String aes = Aes2PHPTool.encrypt(text, "0123456789abcdef", "fedcba9876543210");
        assertNotEquals(text, aes);
        assertEquals(text, Aes2PHPTool.decode(aes, "0123456789abcdef", "fedcba9876543210"));

        String des = DesUtil.encrypt(text, "12345678");
        // The check shows the DES output text has no upper-case letters.
        assertEquals(des.toLowerCase(), des);
        assertEquals(text, DesUtil.decrypt(des, "12345678"));

        // The expected signature has 40 hex digits.
        assertEquals("de7c9b85b8b78aa6bc8a7a36f70a90701c9db4d9",
                HmacDigestUtil.getSignature("The quick brown fox jumps over the lazy dog", "key"));

        // "abc" XOR "ab" with the key repeated: a^a = 00, b^b = 00, c^a = 0x63^0x61 = 02.
        assertEquals("000002", ExclusiveOR.encodeByHex("abc", "ab"));
        assertEquals("abc", ExclusiveOR.decodeByHex("000002", "ab"));
        assertEquals(text, ExclusiveOR.decode(ExclusiveOR.encode(text, "k3y"), "k3y"));
    }
}
