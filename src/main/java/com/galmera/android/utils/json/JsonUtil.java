/*
 * Converts JSON text into models, maps and lists, and reads single values from it. The model
 * binders pass object.toString() on to ObjectMapper, getList builds each entry through getMap, and
 * getValue and handleCaptureRes each parse their own input.
 */
package com.galmera.android.utils.json;

import com.galmera.android.utils.log.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtil {
	// [[[ 以下为数据转MODEL部分。
	// 绑定数据
	public static <T> T bindData(Object object, Class<T> objectClass) {
		return ObjectMapper.bindModel( object.toString(), objectClass);
	}

	// 绑定列表数据
	public static <T> List<T> bindDataList(Object object, Class<T> objectClass) {
		return ObjectMapper.bindModelList(object.toString(), objectClass);
	}
	// ]]]

	// [[[ 以下为数据转MAP/LIST部分
	// 将json数据绑定到map中
	public static Map bindDataToMap(String str) {
		return ObjectMapper.bindDataToMap(str);
	}

	/**
	 * Returns null if the text is not a JSON array; a failure partway, such as an element that is
	 * not an object, is printed and the list built so far is returned.
	 */
	public static List<Map<String, Object>> getList(String json) {
		List<Map<String, Object>> listRet = null;
		
		try {
			JSONArray array = new JSONArray(json);
			listRet = new ArrayList<Map<String, Object>>();
			for ( int i = 0; i < array.length(); i ++) {
				listRet.add(getMap(array.getJSONObject( i).toString()));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return listRet;
	}

	/**
	 * 将一段json数据转化为map 该json格式的数据为 jsonobject格式的字符串
	 * 返回值：若该段json数据解析错误则返回null
	 * 
	 * @param strJson json字符串
	 * 
	 * @return 转换后的map
	 */
	public static Map<String, Object> getMap(String strJson) {
		Map<String, Object> map = null;
		try {
			JSONObject jsonobject = new JSONObject(strJson);
			Iterator<String> iterator = jsonobject.keys();
			map = new HashMap<String, Object>();
			while (iterator.hasNext()) {
				String key = iterator.next();
				// Values are stored as org.json returns them, so nested objects and arrays stay
				// JSONObject and JSONArray rather than becoming maps and lists.
				map.put(key, jsonobject.get(key));
			}
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
		return map;
	}

	// ]]]

	/**
	 * 解析json数据
	 * 
	 * @param strResult 传递过来的json数据
	 * 
	 * @param strKey 需要的key值内容（忽略大小写）
	 * 
	 * @return 对应的值，不存在或解析失败时返回null
	 */
	public static String getValue(String strResult, String strKey) {
		// The brace check rejects non-object text before parsing, and text with surrounding
		// whitespace fails it too. The first key matching case-insensitively wins, and its value
		// comes back through toString, so nested values return as JSON text.
		if (strResult == null || strKey == null || !strResult.startsWith("{") || !strResult.endsWith("}")) {
			return null;
		}
		try {
			JSONObject object = new JSONObject( strResult);
			Iterator<?> iterator = object.keys();
			while (iterator.hasNext()) {
				String strKeyTmp = iterator.next().toString();
				if( strKeyTmp.equalsIgnoreCase( strKey)) {
					return object.get(strKeyTmp).toString();
				}
			} 
		} catch (JSONException e) {
			Log.exception(e.getMessage());
		}
		return null;
	}
	
	
	
	/**
	 * 外部验证Sdk返回给接入Sdk的json数据做转换处理
	 * @param strJson 验证返回的json数据
	 * 
	 * @return ret非0时返回ret值，否则返回包装在tyData中的json，解析失败返回空串
	 * 
	 */
	public static String handleCaptureRes(String strJson) {
		// Example: {"ret":0,"appid":"a","randstr":"r","ticket":"t"} becomes a tyData object
		// holding ticket "t" and randStr "r", while {"ret":5} returns "5"; a missing ret counts as
		// success, and a ret that is not a number or unparsable JSON ends in the empty string.
		try {
			JSONObject jsonRes = new JSONObject(strJson);
			
			if (jsonRes.has("ret")) {
				int ret = jsonRes.getInt("ret");
				if (ret != 0) {
					return String.valueOf(ret);
				}
			}
			
			jsonRes.remove("appid");
			jsonRes.remove("ret");
			// 将randstr改为randStr
			if (jsonRes.has("randstr")) {
				jsonRes.put("randStr", jsonRes.getString("randstr"));
			}
			jsonRes.remove("randstr");

			JSONObject jsonObject = new JSONObject();
			jsonObject.put("tyData", jsonRes);
			return jsonObject.toString();
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return "";
	}

}
