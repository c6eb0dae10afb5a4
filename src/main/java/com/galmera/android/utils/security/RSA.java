/*
 * Wraps RSA with PKCS1 padding for Base64 text. encrypt takes a Base64 X.509 public key and UTF-8
 * plaintext and returns Base64 ciphertext. decrypt takes a Base64 PKCS8 private key and Base64
 * ciphertext and returns UTF-8 text. Keys are parsed again on every call by getPublicKey and
 * getPrivateKey, and text from encrypt decrypts only with the matching private key.
 */
package com.galmera.android.utils.security;

import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

/**
 * RSA 加解密.
 */
public class RSA {

    /**
     * 解密.
     * @param key 私钥
     * @param mi 密文
     * @return 解密后的数据
     * @throws NoSuchAlgorithmException 加解密抛出异常
     * @throws InvalidKeySpecException 加解密抛出异常
     * @throws NoSuchPaddingException 加解密抛出异常
     */
    public static String decrypt(String key, String mi)
        throws NoSuchAlgorithmException, InvalidKeySpecException, NoSuchPaddingException,
            UnsupportedEncodingException, InvalidKeyException, IllegalBlockSizeException,
                BadPaddingException {
        // A single doFinal handles the whole input, so the ciphertext must be exactly one RSA
        // block.
        Cipher cipher =  Cipher
            .getInstance("RSA/ECB/PKCS1Padding");
        byte[] b = Base64.decode(mi, Base64.DEFAULT);
        cipher.init(Cipher.DECRYPT_MODE, getPrivateKey(key));
        // Decrypted bytes are read as UTF-8, the same encoding encrypt uses for its input.
        return new String(cipher.doFinal(b), "utf-8");
    }

    /**
     * 加密.
     * @param key  公钥
     * @param data 原文
     * @return 加密后字符串
     * @throws NoSuchAlgorithmException 加解密抛出异常
     * @throws InvalidKeySpecException  加解密抛出异常
     * @throws NoSuchPaddingException  加解密抛出异常
     */
    public static String encrypt(String key, String data)
        throws NoSuchAlgorithmException, InvalidKeySpecException, NoSuchPaddingException,
            UnsupportedEncodingException, InvalidKeyException, IllegalBlockSizeException,
            BadPaddingException {
        String endata = "";
        try {
            //RSA加密
            Cipher cipher =  Cipher
                .getInstance("RSA/ECB/PKCS1Padding");
            // One block limits the plaintext to the key size in bytes minus 11: 245 UTF-8 bytes
            // for a 2048-bit key; more throws IllegalBlockSizeException.
            byte[] b = data.getBytes("UTF-8");
            cipher.init(Cipher.ENCRYPT_MODE, getPublicKey(key));
            // Flag 0 is Base64.DEFAULT, so the output is line-wrapped, a form decrypt's
            // Base64.decode accepts.
            endata = Base64.encodeToString(cipher.doFinal(b), 0);
        } catch (Exception e) {
            // The trace is printed and the same exception rethrown, so callers still receive the
            // checked types declared above.
            e.printStackTrace();
            throw e;
        }
        return endata;
    }


    /**
     * 得到Privatekey.
     * @param privateKey 私钥
     * @return 密钥
     * @throws NoSuchAlgorithmException 加解密抛出异常
     * @throws InvalidKeySpecException 加解密抛出异常
     */
    private static PrivateKey getPrivateKey(String privateKey)
        throws NoSuchAlgorithmException, InvalidKeySpecException {
        byte[] keyBytes;
        // The decoded bytes must be a DER-encoded PKCS8 key; otherwise generatePrivate throws
        // InvalidKeySpecException.
        keyBytes = Base64.decode(privateKey, Base64.DEFAULT);
        PKCS8EncodedKeySpec keySpec = new PKCS8EncodedKeySpec(keyBytes);
        KeyFactory keyFactory = KeyFactory.getInstance("RSA");
        PrivateKey privateK = keyFactory.generatePrivate(keySpec);
        return privateK;
    }

    /**
     * 得到PublicKey.
     * @param publicKey 公钥
     * @return 密钥
     * @throws NoSuchAlgorithmException 加解密抛出异常
     * @throws InvalidKeySpecException  加解密抛出异常
     */
    private static PublicKey getPublicKey(String publicKey)
        throws NoSuchAlgorithmException, InvalidKeySpecException {
        byte[] keyBytes;
        // The decoded bytes must be a DER-encoded X.509 SubjectPublicKeyInfo; otherwise
        // generatePublic throws InvalidKeySpecException.
        keyBytes = Base64.decode(publicKey, Base64.DEFAULT);
        X509EncodedKeySpec keySpec = new X509EncodedKeySpec(keyBytes);
        KeyFactory keyFactory = KeyFactory.getInstance("RSA");
        PublicKey publicK = keyFactory.generatePublic(keySpec);
        return publicK;
    }
}
