package stubserver;

import java.nio.ByteBuffer;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/** Time-based one-time codes (RFC 6238: HMAC-SHA1, 30 s steps, 6 digits) on base32 keys, as authenticator apps make them. */
public class Totp {
    private static final String BASE32 = "ABCDEFGHIJKLMNOPQRSTUVWXYZ234567";
    private static final SecureRandom RANDOM = new SecureRandom();

    /** A new random key: 10 bytes, 16 base32 characters. */
    public static String newSecret() {
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < 16; i++) {
            s.append(BASE32.charAt(RANDOM.nextInt(32)));
        }
        return s.toString();
    }

    /** The 6-digit code of the key at the given time (epoch seconds). */
    public static String code(String secret, long seconds) {
        try {
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(new SecretKeySpec(decode(secret), "HmacSHA1"));
            byte[] h = mac.doFinal(ByteBuffer.allocate(8).putLong(seconds / 30).array());
            int offset = h[h.length - 1] & 0xf;
            int bin = ((h[offset] & 0x7f) << 24) | ((h[offset + 1] & 0xff) << 16)
                    | ((h[offset + 2] & 0xff) << 8) | (h[offset + 3] & 0xff);
            return String.format("%06d", bin % 1000000);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    /** True when the code is the key's code of now or of the step before or after. */
    public static boolean verify(String secret, String code) {
        if (secret == null || code == null) {
            return false;
        }
        long now = State.now();
        for (int step = -1; step <= 1; step++) {
            if (code(secret, now + step * 30L).equals(code.trim())) {
                return true;
            }
        }
        return false;
    }

    private static byte[] decode(String base32) {
        String s = base32.replace("=", "").toUpperCase();
        byte[] out = new byte[s.length() * 5 / 8];
        int buffer = 0, bits = 0, n = 0;
        for (char c : s.toCharArray()) {
            buffer = (buffer << 5) | BASE32.indexOf(c);
            bits += 5;
            if (bits >= 8) {
                out[n++] = (byte) (buffer >> (bits - 8));
                bits -= 8;
            }
        }
        return out;
    }
}
