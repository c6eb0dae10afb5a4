/*
 * Provides static triple-DES and single-DES encryption and decryption over byte arrays, plus
 * string wrappers for the triple-DES pair. des3Encrypt turns the plain string and key into bytes
 * with the platform default charset, encrypts them in ECB mode with PKCS7 padding, and returns
 * Base64 text. des3Decrypt reverses this by Base64-decoding first and building a string from the
 * decrypted bytes. No state is kept, so every call builds a fresh key and cipher.
 */
package com.galmera.android.utils.security;

import android.util.Base64;

import java.io.IOException;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.DESedeKeySpec;

/**
 * Des 加解密.
 */
public final class DES {


    /**
     * base64解码.
     * @param in 输入字符串
     * @return base64解码后数据
     * @throws IOException IO异常
     */
    private static byte[] base64Decode(String in) throws IOException {
        // A null input yields null instead of reaching Base64.decode.
        if (in == null) {
            return null;
        }
        return Base64.decode(in, Base64.DEFAULT);
    }

    /**
     * base64编码.
     * @param in 需要编码的数据
     * @return 编码后字符串
     */
    private static String base64Encode(byte[] in) {
        if (in == null) {
            return null;
        }
        // DEFAULT flags wrap the output with line breaks; base64Decode uses the same flags and
        // accepts that wrapped form.
        return Base64.encodeToString(in, Base64.DEFAULT);
    }

    /**
     * 3DES 解密.
     * @param key 私钥
     * @param in 需要解密的数据
     * @return 解密后的数据
     * @throws Exception 异常信息
     */
    public static byte[] des3DecodeECB(byte[] key, byte[] in) throws Exception {
        // DESedeKeySpec reads only the first 24 bytes of key, so a shorter key throws
        // InvalidKeyException and bytes past the 24th have no effect.
        DESedeKeySpec spec = new DESedeKeySpec(key);
        SecretKey secretKey = SecretKeyFactory.getInstance("desede").generateSecret(spec);
        // The padding always adds bytes up to the next multiple of 8: a 10-byte input becomes 16
        // bytes, and an 8-byte input also becomes 16 because a full padding block is added.
        Cipher cipher = Cipher.getInstance("desede/ECB/PKCS7Padding");
        cipher.init(Cipher.DECRYPT_MODE, secretKey);
        return cipher.doFinal(in);
    }

    /**
     * 3DES 解密.
     * @param in 输入字符串
     * @return 解密后字符串
     * @throws Exception 解密异常错误
     */
    public static String des3Decrypt(String in, String key)
        throws Exception {
        // The key string and the decrypted bytes both use the platform default charset, so they
        // must match the charset des3Encrypt used.
        return new String(des3DecodeECB(key.getBytes(),  base64Decode(in)));
    }

    /**
     * 3DES 加密.
     * @param key 私钥
     * @param in 需要加密的数据
     * @return 加密后的数据
     * @throws Exception 异常信息
     */
    public static byte[] des3EncodeECB(byte[] key, byte[] in) throws Exception {
        // Same key rules and transformation as des3DecodeECB with only the mode changed, so the
        // two undo each other for the same 24-byte key.
        DESedeKeySpec spec = new DESedeKeySpec(key);
        SecretKey secretKey = SecretKeyFactory.getInstance("desede").generateSecret(spec);
        Cipher cipher = Cipher.getInstance("desede/ECB/PKCS7Padding");
        cipher.init(Cipher.ENCRYPT_MODE, secretKey);
        return cipher.doFinal(in);
    }

    /**
     * 3DES加密.
     * @param in  输入字符串
     * @return 加密后字符串
     * @throws Exception 加密异常错误
     */
    public static String des3Encrypt(String in, String key)
        throws Exception {
        // A null in throws NullPointerException here, so base64Encode never sees null from this
        // path.
        return base64Encode(des3EncodeECB(key.getBytes(), in.getBytes()));
    }

    /**
     * des 解码.
     * @param data 待解密数据
     * @param key 密钥
     * @return 解密后数据
     * @throws Exception 解密异常
     */
    public static byte[] desDecrypt(byte[] data, String key) throws Exception {
            // 生成一个可信任的随机数源
        SecureRandom sr = new SecureRandom();

        // 从原始密钥数据创建DESKeySpec对象
        DESKeySpec dks = new DESKeySpec(key.getBytes());

        // 创建一个密钥工厂，然后用它把DESKeySpec转换成一个SecretKey对象
        SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
        // DESKeySpec uses only the first 8 bytes of the key string, so a shorter key throws
        // InvalidKeyException and anything after byte 8 is ignored.
        SecretKey securekey = keyFactory.generateSecret(dks);

        // Cipher对象实际完成解密操作
        Cipher cipher = Cipher.getInstance("DES");

        // 用密钥初始化Cipher对象
        cipher.init(Cipher.DECRYPT_MODE, securekey, sr);

        // 正式执行解密操作
        return cipher.doFinal(data);
    }

    /**
     * des 算法加密.
     * @param data 待加密数据
     * @param key 密钥
     * @return 加密后数据
     * @throws Exception 加密抛出异常
     */
    public static byte[] desEncrypt(byte[] data, String key) throws Exception {
     // 生成一个可信任的随机数源
        SecureRandom sr = new SecureRandom();

        // 从原始密钥数据创建一个DESKeySpec对象
        DESKeySpec dks = new DESKeySpec(key.getBytes());

        // 创建一个密钥工厂，然后用它把DESKeySpec对象转换成一个SecretKey对象
        SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
        // As in desDecrypt, only the first 8 key bytes count; with PKCS5Padding the ciphertext is
        // the input rounded up to a multiple of 8, plus 8 when already a multiple, so 5 bytes give
        // 8 and 16 give 24.
        SecretKey securekey = keyFactory.generateSecret(dks);

        // 加密操作
        Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");

        // 用密钥初始化Cipher对象
        cipher.init(Cipher.ENCRYPT_MODE, securekey, sr);

        // 正式执行加密操作
        return cipher.doFinal(data);
    }
}
