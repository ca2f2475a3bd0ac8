package stubserver;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Random;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

/** The backend stand-in's pictures, written as PNG: captcha digits, avatars and QR codes. */
public class Png {
    /** 5x7 glyphs of the digits 0-9, one 5-bit row a number. */
    private static final int[][] DIGITS = {
            {0x0E, 0x11, 0x13, 0x15, 0x19, 0x11, 0x0E}, {0x04, 0x0C, 0x04, 0x04, 0x04, 0x04, 0x0E},
            {0x0E, 0x11, 0x01, 0x02, 0x04, 0x08, 0x1F}, {0x1F, 0x02, 0x04, 0x02, 0x01, 0x11, 0x0E},
            {0x02, 0x06, 0x0A, 0x12, 0x1F, 0x02, 0x02}, {0x1F, 0x10, 0x1E, 0x01, 0x01, 0x11, 0x0E},
            {0x06, 0x08, 0x10, 0x1E, 0x11, 0x11, 0x0E}, {0x1F, 0x01, 0x02, 0x04, 0x08, 0x08, 0x08},
            {0x0E, 0x11, 0x11, 0x0E, 0x11, 0x11, 0x0E}, {0x0E, 0x11, 0x11, 0x0F, 0x01, 0x02, 0x0C}};
    private static final Random RANDOM = new Random();

    /** The digits drawn 3 times their size on a light ground, each a little raised or lowered, with speckles. */
    public static byte[] captcha(String digits) {
        int scale = 3, w = digits.length() * 19 + 8, h = 31;
        int[] rgb = new int[w * h];
        java.util.Arrays.fill(rgb, 0xEEF2F7);
        for (int i = 0; i < 60; i++) {
            rgb[RANDOM.nextInt(rgb.length)] = 0x8899AA;
        }
        for (int d = 0; d < digits.length(); d++) {
            int[] glyph = DIGITS[digits.charAt(d) - '0'];
            int x0 = 6 + d * 19, y0 = 3 + RANDOM.nextInt(5), color = 0x203040 + RANDOM.nextInt(0x40) * 0x10000;
            for (int row = 0; row < 7; row++) {
                for (int col = 0; col < 5; col++) {
                    if ((glyph[row] >> (4 - col) & 1) != 0) {
                        fill(rgb, w, x0 + col * scale, y0 + row * scale, scale, color);
                    }
                }
            }
        }
        return encode(w, h, rgb);
    }

    private static final int[] AVATAR_COLORS = {0xE57373, 0xF0B04A, 0xD4C94A, 0x81C784, 0x4DB6AC, 0x64B5F6, 0x9575CD, 0xF06292};

    /** Avatar number n (0-7): a disc in its own colour. */
    public static byte[] avatar(int n) {
        int size = 64, color = AVATAR_COLORS[n % AVATAR_COLORS.length];
        int[] rgb = new int[size * size];
        for (int y = 0; y < size; y++) {
            for (int x = 0; x < size; x++) {
                int dx = x - 32, dy = y - 32;
                rgb[y * size + x] = dx * dx + dy * dy < 900 ? color : 0xFFFFFF;
            }
        }
        return encode(size, size, rgb);
    }

    /** The text as a QR code, 4 pixels a module. */
    public static byte[] qr(String text) {
        try {
            BitMatrix m = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 0, 0);
            int scale = 4, w = m.getWidth() * scale, h = m.getHeight() * scale;
            int[] rgb = new int[w * h];
            for (int y = 0; y < h; y++) {
                for (int x = 0; x < w; x++) {
                    rgb[y * w + x] = m.get(x / scale, y / scale) ? 0 : 0xFFFFFF;
                }
            }
            return encode(w, h, rgb);
        } catch (WriterException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void fill(int[] rgb, int w, int x, int y, int size, int color) {
        for (int j = y; j < y + size && j * w < rgb.length; j++) {
            for (int i = x; i < x + size && i < w; i++) {
                rgb[j * w + i] = color;
            }
        }
    }

    /** An 8-bit RGB PNG of the pixels (0xRRGGBB, row by row). */
    static byte[] encode(int w, int h, int[] rgb) {
        try {
            ByteArrayOutputStream pixels = new ByteArrayOutputStream();
            try (DeflaterOutputStream z = new DeflaterOutputStream(pixels)) {
                for (int y = 0; y < h; y++) {
                    z.write(0);
                    for (int x = 0; x < w; x++) {
                        int p = rgb[y * w + x];
                        z.write(p >> 16);
                        z.write(p >> 8);
                        z.write(p);
                    }
                }
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            DataOutputStream data = new DataOutputStream(out);
            data.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1A, '\n'});
            ByteArrayOutputStream header = new ByteArrayOutputStream();
            DataOutputStream hd = new DataOutputStream(header);
            hd.writeInt(w);
            hd.writeInt(h);
            hd.write(new byte[]{8, 2, 0, 0, 0});
            chunk(data, "IHDR", header.toByteArray());
            chunk(data, "IDAT", pixels.toByteArray());
            chunk(data, "IEND", new byte[0]);
            return out.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void chunk(DataOutputStream out, String type, byte[] body) throws IOException {
        CRC32 crc = new CRC32();
        crc.update(type.getBytes("US-ASCII"));
        crc.update(body);
        out.writeInt(body.length);
        out.writeBytes(type);
        out.write(body);
        out.writeInt((int) crc.getValue());
    }
}
