package com.galmera.android.utils.environment;

import java.util.HashMap;
import java.util.Map;

/**
 * 运行环境类
 */
public class Environment {
	/**
	 * Each value type has its own map, so one name can hold a string, an int and a boolean at the
	 * same time without overwriting each other.
	 */
	private static Map<String, String> mapStrng = new HashMap<String, String>();
	private static Map<String, Integer> mapInt = new HashMap<String, Integer>();
	private static Map<String, Boolean> mapBoolean = new HashMap<String, Boolean>();
	
    /**
     * 设置字符串参数值，值为null时忽略
     * @param name 参数名
     * @param value 参数值
     */
    public static void setValue( String name, String value) {
    	// A null string is dropped, so any value already stored under the name is kept.
    	if( value == null)
    		return;

    	mapStrng.put( name, value);    	
    }

    /**
     * 设置整型参数值
     * @param name 参数名
     * @param value 参数值
     */
    public static void setValue(String name, int value) {
    	mapInt.put(name, value);
    }
    
    /**
     * 设置布尔型参数值
     * @param name 参数名
     * @param value 参数值
     */
    public static void setValue(String name, boolean value) {
    	mapBoolean.put(name, value);
    }
    
    /**
     * 获取字符串参数值
     * @param name 参数名
     * @param defaultValue 未设置时返回的默认值
     * @return 参数值
     */
    public static String getValue(String name, String defaultValue) {
    	// A null string is never stored, so a null lookup means the name was never set.
    	if (mapStrng.get(name) == null) {
			return defaultValue;
		}
    	
    	return mapStrng.get(name);
    }

    /**
     * 获取整型参数值
     * @param name 参数名
     * @param defaultValue 未设置时返回的默认值
     * @return 参数值
     */
    public static int getValue(String name, int defaultValue) {
       	// The null check must come before the return, because unboxing a missing Integer would
       	// throw NullPointerException.
       	if (mapInt.get(name) == null) {
			return defaultValue;
		}
    	return mapInt.get(name);
    }
    
    /**
     * 获取布尔型参数值
     * @param name 参数名
     * @param defaultValue 未设置时返回的默认值
     * @return 参数值
     */
    public static boolean getValue(String name, boolean defaultValue) {
       	if (mapBoolean.get(name) == null) {
			return defaultValue;
		}
    	return mapBoolean.get(name);
    }
    
    /**
     * 是否为调试模式
     * @return 始终为false
     */
    public static boolean isDebug( ) {
    	return false;
    }

    /**
     * 返回日志级别
     * @return 日志级别
     */
    public static String getLogLevel(){
    	return "warn";
    }
}
