/*
 * Computes MD5 digests as lowercase hex and converts hex strings back to bytes. md5 hashes the
 * input's bytes and encodes the digest with toHexString through the HEX_DIGITS table; hexToByte
 * reverses that encoding by upper-casing the text and mapping each character with charToByte.
 */
package com.velrizo.google.gdutil;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5摘要及16进制字符串与字节的相互转换
 */
public final class MD5Util {

    // 用来将字节转换成 16 进制表示的字符
    private static final char HEX_DIGITS[] = {
            '0', '1', '2', '3', '4', '5',
            '6', '7', '8', '9', 'a', 'b',
            'c', 'd', 'e', 'f'};

    /**
     * The index in the uppercase table is the nibble value; a non-hex character gives -1.
     */
    private static byte charToByte(char c) {
        return (byte) "0123456789ABCDEF".indexOf(c);
    }

    // 将十六进制数转化为字节数组
    public static byte[] hexToByte(String hexStr) {
        String upperCaseStr = hexStr.toUpperCase();
        // With an odd length the trailing character is ignored, e.g. "abc" yields one byte, 0xAB.
        int len = upperCaseStr.length() / 2;
        char[] hexChars = upperCaseStr.toCharArray();
        byte[] hexBytes = new byte[len];
        for (int i = 0; i < len; i++) {
            int pos = i * 2;
            // Two characters form one byte, e.g. "7f": 7 << 4 | 15 = 0x7F.
            hexBytes[i] = (byte) (charToByte(hexChars[pos]) << 4 | charToByte(hexChars[pos + 1]));
        }
        return hexBytes;
    }

    /**
     * If MD5 is unavailable the input is returned unchanged; getBytes uses the platform default
     * charset.
     */
    public static String md5(String input) {
        String decodedStr = input;
        // 获得MD5摘要算法的 MessageDigest 对象
        try {
            MessageDigest mdInst = MessageDigest.getInstance("MD5");
            // 使用指定的字节更新摘要
            mdInst.update(decodedStr.getBytes());
            // 获得摘要
            byte[] resultBytes = mdInst.digest();
            decodedStr = toHexString(resultBytes);
        } catch (NoSuchAlgorithmException e) {
        }
        return decodedStr;
    }

    public static String toHexString(byte[] b) {
        // 把摘要转换成十六进制的字符的表示形式
        int j = b.length;
        char str[] = new char[j * 2];
        int k = 0;

        // The byte is promoted to int before the shift and & 0xf keeps only the high nibble, so a
        // negative byte such as 0xA5 still yields 'a' then '5'.
        for (int i = 0; i < j; i++) {
            // 取字节中高 4 位的数字转换
            str[k++] = HEX_DIGITS[b[i] >>> 4 & 0xf];
            // 取字节中低 4 位的数字转换
            str[k++] = HEX_DIGITS[b[i] & 0xf];
        }
        return new String(str);
    }

}
