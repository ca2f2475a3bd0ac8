package com.dravilix.base.utils;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 as 32 lowercase hex chars. Each call uses its own digest, so upload threads can hash at once.
 */
public class MD5Util {

    public static String getMD5String(String str) {
        MessageDigest digest = newDigest();
        return StringUtils.toHex(digest.digest(str.getBytes()));
    }

    public static String getFileMD5String(File file) throws IOException {
        return getFileMD5String(file, 0, file.length());
    }

    /**
     * MD5 of the bytes from start up to, not including, end.
     */
    public static String getFileMD5String(File file, long start, long end) throws IOException {
        MessageDigest digest = newDigest();
        RandomAccessFile raf = new RandomAccessFile(file, "r");
        try {
            raf.seek(start);
            byte[] buffer = new byte[8192];
            long remain = end - start;
            int len;
            while (remain > 0 && (len = raf.read(buffer, 0, (int) Math.min(buffer.length, remain))) != -1) {
                digest.update(buffer, 0, len);
                remain -= len;
            }
        } finally {
            raf.close();
        }
        return StringUtils.toHex(digest.digest());
    }

    private static MessageDigest newDigest() {
        try {
            return MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
