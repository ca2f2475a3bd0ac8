/*
 * Encrypts and decrypts with AES in CBC mode, using key and IV strings converted to bytes with the
 * platform charset, plus Base64 wrappers for text. Before encryption addPadding fills the data
 * with zero bytes to a whole number of blocks. After decryption removePadding strips trailing zero
 * bytes, optionally keeping a minimum length given by skip. Every public method returns null on
 * any failure, after printing the stack trace.
 */
package com.dravilix.base.utils;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/*--AES解密--*/
public class Aes2PHPTool {
    private static final String MODEL_CBC = "AES/CBC/PKCS5Padding";
    private static final String MODEL_ECB = "AES/ECB/PKCS5Padding";
    private static final String MODEL_OFB = "AES/OFB/PKCS5Padding";
    /**
     * The transformation used by every encrypt and decrypt call below.
     */
    private static final String ENCRYPT_MODEL = MODEL_CBC;

    /* AES加密后base64 encode */
    public static String encrypt(String data,String key,String iv){
        return encrypt(data, key, iv, 0);
    }
    /**
     * flags go to Base64.encodeToString. Any failure returns null.
     */
    public static String encrypt(String data,String key,String iv,int flags){
        try{
            // getBytes uses the platform default charset; the same charset must be in effect when
            // the result is decoded.
            byte[] res = encrypt(data.getBytes(),key,iv);
            if(res == null){
                return null;
            }
            return Base64.encodeToString(res, flags);
        }catch(Exception e){
            e.printStackTrace();
            return null;
        }
    }

    public static byte[] encrypt(byte[] data, String key, String iv) {
        try {
            Cipher cipher = Cipher.getInstance(ENCRYPT_MODEL);
            int blockSize = cipher.getBlockSize();
            byte[] dataBytes = data;
            // Example: 20 bytes become 32, with 12 zeros appended. The cipher's PKCS5 padding then
            // adds 1 to 16 more bytes, so 32 input bytes encrypt to 48.
            dataBytes = addPadding(dataBytes, blockSize);
            // AES needs key bytes of length 16, 24 or 32, and CBC needs a 16-byte IV; any other
            // length makes init throw, so null is returned.
            SecretKeySpec smKeySpec = new SecretKeySpec(key.getBytes(), "AES");
            IvParameterSpec iv1 = new IvParameterSpec(iv.getBytes());
            cipher.init(Cipher.ENCRYPT_MODE, smKeySpec, iv1);
            byte[] encrypted = cipher.doFinal(dataBytes);
            return encrypted;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static String decode(String data, String spckey, String spckeyiv){
        try{
            // Flag 0 is Base64.DEFAULT, the same flag encrypt uses unless told otherwise.
            byte[] b = Base64.decode(data, 0);
            return decode(b, spckey, spckeyiv);
        }catch(Exception e){
            e.printStackTrace();
            return null;
        }
    }
    public static String decode(byte[] data, String key, String iv){
        // A skip of -1 sets no minimum, so every trailing zero byte is stripped.
        return decode(data, key, iv, -1);
    }
    public static String decode(byte[] data, String key, String iv, int skip){
        try{
            Cipher cipher = Cipher.getInstance(ENCRYPT_MODEL);
            SecretKeySpec smKeySpec = new SecretKeySpec(key.getBytes(), "AES");
            IvParameterSpec iv1 = new IvParameterSpec(iv.getBytes());
            cipher.init(Cipher.DECRYPT_MODE, smKeySpec, iv1);

            // doFinal removes the PKCS5 padding; removePadding then strips the zero fill added by
            // addPadding.
            byte[] resbytes = cipher.doFinal(data);
            byte[] result = removePadding(resbytes, skip);
            // Built with the platform charset, matching the getBytes call in encrypt.
            return  new String(result);
        }catch(Exception e){
            e.printStackTrace();
            return null;
        }
    }

    public static byte[] decodeBytes(byte[] data, String key, String iv){
        return  decodeBytes(data, key, iv, -1);
    }

    public static byte[] decodeBytes(byte[] data, String key, String iv, int skip){
        try{
            Cipher cipher = Cipher.getInstance(ENCRYPT_MODEL);
            SecretKeySpec smKeySpec = new SecretKeySpec(key.getBytes(), "AES");
            IvParameterSpec iv1 = new IvParameterSpec(iv.getBytes());
            cipher.init(Cipher.DECRYPT_MODE, smKeySpec, iv1);
            return removePadding(cipher.doFinal(data), skip);
        }catch(Exception e){
            e.printStackTrace();
            return null;
        }
    }

    // 数据块长度不足时补齐
    private static byte[] addPadding(byte[] data, int blockSize) {
        if (data == null) {
            return null;
        }
        int len = data.length;
        // div is the length of the last partial block; zero means the data already fills whole
        // blocks.
        int div = len % blockSize;
        if (div != 0) {
            byte[] newData = new byte[len + (blockSize - div)];
            System.arraycopy(data, 0, newData, 0, len);
            return newData;
        }
        return data;
    }

    // 数据去除补齐部分
    private static byte[] removePadding(byte[] data,int skip) {
        if (data == null) {
            return null;
        }
        // Lowered by one so it becomes the index of the last byte to keep. Example: a skip of 5
        // always keeps at least 5 bytes. A skip of 1 becomes 0, which sets no minimum.
        if(skip > 0){
            skip = skip-1;
        }
        int i = data.length - 1;
        // Example: data of 8 zero bytes with skip 5 stops at i == 4 and returns 5 bytes; with skip
        // -1 it runs to -1 and returns an empty array.
        while (i >= 0 && data[i] == 0) {
            if( skip > 0 && i == skip){
                break;
            }
            i--;
        }
        // Turns the index of the last kept byte into a length.
        i++;
        if (i < data.length) {
            byte[] newData = new byte[i];
            System.arraycopy(data, 0, newData, 0, i);
            return newData;
        } else {
            return data;
        }
    }
}
