/*
 * Builds MD5 signatures over request parameters and checks a signature carried by an object. Each
 * map-based variant copies the parameters into a key-sorted TreeMap through sortParamsMap, joins
 * them as key=value pairs with '&', appends the secret key and hashes, so the caller's map order
 * never matters. The variants differ: sign skips empty values and keeps the final '&', sign2 and
 * sign3 drop it, sign2 also lowercases, and sign4 joins raw strings. checkSign recomputes a
 * signature with sign and compares it with the object's own sign value.
 */
package com.galmera.android.utils.security;

import android.text.TextUtils;

import com.galmera.android.utils.json.Converter;
import com.velrizo.google.gdutil.MD5Util;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;


public class SignHelper{
	private static final String ALGORITHM__MD5 = "MD5";
	private static final String DEFAULT_CHARSET = "UTF-8";
	private static final String TAG = "SignHelper";

	/**
	 * Keys left out of the string checkSign signs, so the signature never covers itself.
	 */
	private static final String[] SIGN_IGNORE_LIST = {"failReason", "sign"};
	
	private SignHelper() {
	}

	/**
	 * 验证 sign是否合法.
	 * @param key  秘钥
	 * @param obj 待验证对象
	 * @return 是否校验通过
	 */
	public static boolean checkSign(String key, Object obj){
		Set<String> ignoreSet = new HashSet<>(Arrays.asList(SIGN_IGNORE_LIST));

		Map<String, Object> map = new TreeMap<>();
		Converter.objectToMap(obj, map);

		Object signObj = map.get("sign");
		// A missing sign, or one whose class is not exactly String, fails at once without
		// conversion.
		if(signObj == null || signObj.getClass() != String.class){
			return false;
		}
		String sign = (String) signObj;

		Map<String, String> params = new TreeMap<>();
		for(Map.Entry<String, Object> entry : map.entrySet()){
			String k = entry.getKey();
			Object v = entry.getValue();
			if(!ignoreSet.contains(k) && v != null){
				// Only values whose class is primitive or in String's package are signed; a boxed
				// Integer 5 becomes "5", while nested objects or lists are left out.
				if(isAtomObject(v.getClass())){
					params.put(k, v.toString());
				}
			}
		}

		String localSign = sign(key, params);
		// The comparison is case-sensitive, and md5 yields lowercase hex, so an uppercase sign
		// does not match.
		return localSign.equals(sign);
	}

	/**
	 * Classes in String's package, such as Integer, Boolean and String, count as atomic; a class
	 * with no package does not.
	 */
	private static boolean isAtomObject(Class<?> cls){
		if(cls.isPrimitive()){
			return true;
		}
		Package pck = cls.getPackage();
		if(pck == null){
			return false;
		}
		return pck.equals(String.class.getPackage());
	}

	/**
	 * 对字符串进行MD5加密.
	 * @param text 待加密内容
	 * @return md5加密后 字符串
	 */
	private static final String md5(String text) {
		String result = null;
		if (text != null) {
			MessageDigest md5;
			try {
				md5 = MessageDigest.getInstance(ALGORITHM__MD5);
				byte[] digest = md5.digest(text.getBytes(DEFAULT_CHARSET));
				// Each digest byte becomes two hex digits, so the result is 32 lowercase
				// characters.
				StringBuilder sb = new StringBuilder(digest.length * 2);
				for (byte b : digest) {
					// b & 0xFF maps a byte of -1 to 255, giving ff; a value of 10 gives the single
					// digit a, so a zero is prepended to make 0a.
					String hex = Integer.toHexString(b & 0xFF);
					if (hex.length() < 2) {
						sb.append(0);
					}
					sb.append(hex);
				}
				result = sb.toString();
			} catch (NoSuchAlgorithmException e) {
				e.printStackTrace();
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
		// Stays null for null text or when either exception is caught.
		return result;
	}
	
	
	/**
	 * 按照参数名称，对存储的map 内容进行签名.
	 * @param key 额外签名内容
	 * @param map 需签名内容
	 * @return  签名后字符串
	 */
	public static String sign(String key, final Map<String, String> map) {
		StringBuilder signString = new StringBuilder();
		Map<String, String> dataMap = sortParamsMap(map);
		
		for (Map.Entry<String, String> entry : dataMap.entrySet()) {
			// Null or empty values are skipped with their key, so {a=1, b=, c=3} with key K signs
			// a=1&c=3&K.
			if (TextUtils.isEmpty(entry.getValue())) {
				continue;
			}
			signString.append(entry.getKey()).append("=")
				.append(entry.getValue()).append("&");
		}
		signString.append(key);

		return md5(signString.toString());
	}

	public static String sign2(String secretKey, final Map<String, String> data){
		Map<String, String> dataMap = sortParamsMap(data);
		StringBuilder stringBuilder = new StringBuilder();
		for(Map.Entry<String, String> entry : dataMap.entrySet()){
			stringBuilder.append(entry.getKey())
					.append("=")
					.append(entry.getValue())
					.append("&");
		}

		String md5String = stringBuilder.toString();
		int length = md5String.length();
		if(length > 0){
			// Removes the final '&': {a=1, b=2} with key K becomes a=1&b=2K; empty values are
			// kept, and a null value appends null.
			md5String = md5String.substring(0, length - 1);
		}

		md5String += secretKey;
		// Lowercasing covers values and the secret key too, so inputs differing only in case sign
		// the same.
		md5String = md5String.toLowerCase();

		// The bytes use the platform default charset and are read back as UTF-8; on Android the
		// default is UTF-8, so the string is unchanged.
		byte[] buf = md5String.getBytes();
		try{
			return md5(new String(buf, DEFAULT_CHARSET));
		}catch(UnsupportedEncodingException e){
			e.printStackTrace();
			return null;
		}
	}

	public static String sign3(String secretKey, final Map<String, String> data){
		Map<String, String> dataMap = sortParamsMap(data);
		StringBuilder stringBuilder = new StringBuilder();
		for(Map.Entry<String, String> entry : dataMap.entrySet()){
			stringBuilder.append(entry.getKey())
					.append("=")
					.append(entry.getValue())
					.append("&");
		}

		String md5String = stringBuilder.toString();
		int length = md5String.length();
		if(length > 0){
			md5String = md5String.substring(0, length - 1);
		}

		md5String += secretKey;
		
		// Same string as sign2 but with case preserved and no byte round trip.
		return md5(md5String);
	}

	public static String sign4(String secretKey, String... params){
		StringBuilder builder = new StringBuilder();
		// Parts are joined in the caller's order with no separator, so ("ab","c") and ("a","bc")
		// sign the same.
		for(String s: params){
			builder.append(s);
		}

		String md5String = builder.toString();
		md5String += secretKey;
		md5String = md5String.toLowerCase();

		// The hash from MD5Util is uppercased before being returned.
		md5String = MD5Util.md5(md5String).toUpperCase();

		return md5String;
	}

	/**
	 * 按key 排序 参数列表.
	 * @param pMap 原始参数
	 * @return 按key排序 好的
	 */
	private static TreeMap<String, String> sortParamsMap(Map<String, String> pMap) {
		// Null or empty input gives an empty map, so a caller's signature then covers only the
		// key.
		if (pMap == null || pMap.size() == 0)
			return new TreeMap<String, String>();

		// A TreeMap argument is returned as is rather than copied, so its own comparator decides
		// the order.
		if (pMap instanceof TreeMap)
			return (TreeMap<String, String>) pMap;

		TreeMap<String, String> retMap = new TreeMap<String, String>();
		retMap.putAll(pMap);
		return retMap;
	}
}
