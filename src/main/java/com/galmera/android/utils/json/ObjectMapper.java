/*
 * Maps JSON text onto a fixed result envelope or onto model objects. bindDataToMap normalises the
 * code and message keys and passes data through via getString; bindModel creates one model and
 * hands each top-level key with its text value to ModelReflector.setProperty; bindModelList
 * repeats bindModel for every array element.
 */
package com.galmera.android.utils.json;

import com.galmera.android.utils.StringUtil;
import com.galmera.android.utils.log.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * JSON映射类
 */
public class ObjectMapper {
	/**
	 * 将数据绑定到Map中
	 * { 		
	 *		"code": "0000", 		
	 *		"msg": "成功", 		
	 *		"data": {		
	 *			"token": "<TOKEN>",		
	 *			"expireTime": 8553	
	 *		}	
 	 * }
	 * 注意：本方法只会包装code，message，data三个数据。
	 * 	data中的内容将直接回传给data。具体映射交由调用方进行。
	 * 	兼容code和resultCode，兼容msg、message和resultMsg.
	 * @param str json数据
	 * @return 包装后的map，解析失败返回null
	 */
	public static Map<String, String> bindDataToMap(String str) {
		Map<String, String> map = null;
		try {
			JSONObject object = new JSONObject( str);
			String strRet = "";
			String strMsg = "";
			
			map = new HashMap<String, String>();
			
			// 兼容性调整
			// code
			try {
				// Each lookup has its own try so a missing key leaves the empty string and the
				// next name is tried; for example {"resultCode":"0","message":"ok"} gives code "0"
				// and message "ok".
				strRet = object.getString("code");
			} catch (Exception e) {
			}
			
			if (StringUtil.isEmpty(strRet)) {
				try {
					strRet = object.getString("resultCode");
				} catch (Exception e) {
				}
			}
			
			map.put("code", strRet);

			// message
			try {
				strMsg = object.getString("msg");
			} catch (Exception e) {
			}

			if (StringUtil.isEmpty(strMsg)) {
				try {
					strMsg = object.getString("message");
				} catch (Exception e) {
				}
			}
			
			if (StringUtil.isEmpty(strMsg)) {
				try {
					strMsg = object.getString("resultMsg");
				} catch (Exception e) {
				}
			}

			map.put("message", strMsg);
			
			// data部分
			if (object.opt("data") != null) {
				map.put("data", object.getString("data"));
			}
		} catch (JSONException e) {
			Log.exception(e.getMessage());
			return null;
		}
		
		return map;
	}
	
	/**
	 * 将一段json数据绑定到对应的model中
	 * @param str json数据
	 * @param objectClass model的class
	 * @return 返回满足泛形的数据对象
	 */
	public static <T> T bindModel (String str, Class<T> objectClass) {
		JSONObject object = null;
		try {
			object = new JSONObject( str);
			try {
				// newInstance needs an accessible no-argument constructor; if it fails the
				// exception is logged and null is returned.
				T t = objectClass.newInstance();
				Iterator<?> iterator = object.keys();
				
				while (iterator.hasNext()) {
					String key = iterator.next().toString();
					// Every value is passed as its toString, so numbers and nested objects reach
					// setProperty as text.
					String value = object.get(key).toString();
					
					ModelReflector.setProperty(t, key, value);
				} 
				return t;
			} catch (IllegalAccessException | InstantiationException e) {
				Log.exception(e.getMessage());
			}
		} catch (JSONException e) {
			Log.exception(e.getMessage());
		}
		return null;
	}
	
	/**
	 * 将一端json列表数据绑定到对应的model列表中
	 * @param str json数据
	 * @param objectClass model的class
	 * @return 返回满足泛形的数据对象的列表
	 */
	public static <T> List<T> bindModelList (String str, Class<T> objectClass) {
		try {
			JSONArray array = new JSONArray( str);
			List<T> list = new ArrayList<T>();
			int i = 0;
			while(i < array.length()){
				// Elements that fail to bind are dropped, so the list can be shorter than the
				// array; only a failure to parse the array itself returns null.
				T object = bindModel( array.get(i).toString(), objectClass);
				if (object != null) {
					list.add(object);
				}
				i++;
			}
			return list;
		} catch (JSONException e) {
			Log.exception(e.getMessage());
		}
		return null;
	}
}
