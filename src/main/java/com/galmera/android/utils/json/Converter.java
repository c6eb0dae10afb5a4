/*
 * Copies data between plain objects, maps and org.json objects by reflection, pairing each field
 * with a setter or getter whose name is built from the field name. Reading (JSON or map into an
 * object) walks the target's fields, asks readObjectFromJson or readObjectFromMap for the value
 * stored under the field name, and calls the setter only when that value is non-null; nested
 * objects and arrays recurse back into the same pair of methods. Writing (object into map) turns
 * nested objects into maps and arrays into lists, the shape the map reader casts to. copyObject
 * chains the two through a temporary map.
 */
package com.galmera.android.utils.json;

import com.galmera.android.utils.log.Log;

import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 对象JSON转换工具类
 */
public class Converter {
	private static final String TAG = Converter.class.getName();

	/**
	 * 复制对象
	 * 
	 * @param oSrc 来源
	 * @param oDst 目标
	 */
	public static void copyObject(Object oSrc, Object oDst) {
		// Properties whose getter returns null are left out of the temporary map, so the matching
		// properties of oDst keep their current values.
		Map<String, Object> mCopy = new HashMap<String, Object>();
		objectToMap( oSrc, mCopy);
		mapToObject( mCopy, oDst);
	}
	
	/**
	 * Only the first character is capitalised and the rest kept, so "userId" gives "getUserId".
	 */
	private static String getGetterName(String strName) {
		return "get" + strName.substring(0, 1).toUpperCase() + strName.substring(1);
	}
	
	/**
	 * Same rule as getGetterName: "userId" gives "setUserId"; the setter is then looked up with
	 * exactly the field's type as its parameter.
	 */
	private static String getSetterName(String strName) {
		return "set" + strName.substring(0, 1).toUpperCase() + strName.substring(1);
	}

	private static boolean isArrayObject( Class<?> classProperty ) {
		return classProperty.isArray();
	}
	
	/**
	 * Atoms are values copied as they are rather than recursed into: primitives and any class in
	 * String's package, such as Integer or Boolean; everything else counts as an array or a nested
	 * object.
	 */
	private static boolean isAtomObject(Class<?> classProperty) {
        if (classProperty.isPrimitive())
        	return true;

        Package pack = classProperty.getPackage();
        // A class with no package is treated as a nested object, not an atom.
        if (pack == null) {
        	return false;
        }
        
        // 条件：与String同包（java.lang）
        Package packStr = String.class.getPackage();
        if (pack.equals(packStr)) {
        	return true;
        }
        
        return false;
	}

	public static void jsonToObject(String strJson, Object oObject) {
		try {
			// A parse error is printed before any setter runs, so oObject is left unchanged.
			readObjectPropertyFromJson( new JSONObject(strJson), oObject);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public static void jsonToObject(String strJson, String strKey, Object oObject) {
		try {
			// Reads the object found under strKey at top level; a missing key throws
			// JSONException, which is printed, and oObject is left as it was.
			readObjectPropertyFromJson( (JSONObject) new JSONObject(strJson).get( strKey), oObject);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public static void mapToObject( Map<String, Object> mData, Object oObject) {
		readObjectPropertyFromMap( mData, oObject);
	}
	public static void objectToMap(Object oObject, Map<String, Object> mData) {
		writeObjectPropertyToMap( oObject, mData, true);
	}

	/**
	 * Copies list items into the pre-sized array by index; Array.set unwraps boxed values, so a
	 * list [1, 2] fills an int[2], and an element of the wrong type throws
	 * IllegalArgumentException, which readObjectFromMap turns into a null result.
	 */
	private static void readArrayFromArrayList(ArrayList<?> listProperty, Object oProperty, Class<?> classProperty) {
		for( int i = 0; i < listProperty.size(); i ++) {
			Array.set(oProperty, i, listProperty.get( i));
		}
	}

	/**
	 * An element that cannot be read is printed and its slot keeps the array's default value.
	 */
	private static void readArrayFromJsonArray(JSONArray aryProperty, Object oProperty, Class<?> classProperty) {
		for( int i = 0; i < aryProperty.length(); i ++) {
			try {
				Array.set(oProperty, i, aryProperty.get( i));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Each list item is taken as a map and rebuilt as a new component-type instance through
	 * readObjectFromMap with a null property name.
	 */
	@SuppressWarnings("unchecked")
	private static void readArrayPropertyFromArrayList(ArrayList<Map<String, Object>> listProperty, Object oProperty, Class<?> classProperty) {
		for( int i = 0; i < listProperty.size(); i ++) {
			Array.set(oProperty, i, readObjectFromMap( (Map<String, Object>) listProperty.get( i), classProperty, null));
		}
	}

	private static void readArrayPropertyFromJsonArray(JSONArray aryProperty, Object oProperty, Class<?> classProperty) {
		for( int i = 0; i < aryProperty.length(); i ++) {
			try {
				Array.set(oProperty, i, readObjectFromJson( (JSONObject) aryProperty.get( i), classProperty, null));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * With strProperty null, jsonData itself is read into a new classProperty instance; otherwise
	 * the value under strProperty is returned. Any failure, such as a missing key for a nested
	 * object or a class without an accessible no-argument constructor, is printed and gives null,
	 * which the caller reads as leave the field unset.
	 */
	private static Object readObjectFromJson( JSONObject jsonData, Class<?> classProperty, String strProperty) {
		try {
			if (strProperty == null) {
				// the data itself is the object
				Object oRet = classProperty.newInstance();

				// read object data from data
				readObjectPropertyFromJson( jsonData, oRet);
				
				return oRet;
			}
			
			// atom obejct;
			if (isAtomObject(classProperty)) {
				// opt returns null for a missing key, so absent atoms skip the setter; present
				// values are passed as org.json gives them.
				return jsonData.opt(strProperty);
			}
			
			// array or object
			if (isArrayObject(classProperty)) {
				Object oProperty = jsonData.opt(strProperty);
				if (oProperty == null) {
					return null;
				}
				
				JSONArray aryProperty = (JSONArray) oProperty;
				
				// create array
				Object oRet = java.lang.reflect.Array.newInstance(classProperty.getComponentType(), aryProperty.length());

				// read data from array
				if (aryProperty.length() > 0 && JSONObject.class.isInstance(aryProperty.get(0))) {
					// The first element decides for the whole array: a JSONObject means every
					// element is built into a component-type object, otherwise elements are stored
					// raw; an empty JSON array gives a zero-length array.
					readArrayPropertyFromJsonArray(aryProperty, oRet, classProperty.getComponentType());
				} else {
					readArrayFromJsonArray(aryProperty, oRet, classProperty.getComponentType());
				}
				
				return oRet;
			} else {
				// jsonData.get throws JSONException when the key is missing, which ends in the
				// null return below.
				Object oRet = classProperty.newInstance();
				
				// read object data from property
				readObjectPropertyFromJson( (JSONObject) jsonData.get(strProperty), oRet);

				return oRet;
			}
		} catch ( InstantiationException | IllegalAccessException | IllegalArgumentException | JSONException e) {
			e.printStackTrace();
			return null;
		}
	}

	@SuppressWarnings("unchecked")
	private static Object readObjectFromMap(Map<String, Object> mData, Class<?> classProperty, String strProperty) {
		try {
			if (strProperty == null) {
				// the data itself is the object
				Object oRet = classProperty.newInstance();

				// read object data from data
				readObjectPropertyFromMap( mData, oRet);
				
				return oRet;
			}
			
			// atom obejct;
			if (isAtomObject(classProperty)) {
				// The raw map value is returned; if it does not fit the setter's parameter type,
				// invoke throws IllegalArgumentException in readObjectPropertyFromMap, where it is
				// printed.
				return mData.get( strProperty);
			}
			
			// array or object
			if (isArrayObject(classProperty)) {
				Object oProperty = mData.get( strProperty);
				if (oProperty == null) {
					return null;
				}
				
				ArrayList<?> aryProperty = (ArrayList<?>) oProperty;
				
				// create array
				Object oRet = Array.newInstance(classProperty.getComponentType(), aryProperty.size());

				// read data from array
				if (!aryProperty.isEmpty() && Map.class.isInstance(aryProperty.get(0))) {
					// As in the JSON reader, the first element decides: a Map means every element
					// is rebuilt as an object of the component type.
					readArrayPropertyFromArrayList((ArrayList<Map<String, Object>>) aryProperty, oRet, classProperty.getComponentType());
				} else {
					readArrayFromArrayList( aryProperty, oRet, classProperty.getComponentType());
				}
				
				return oRet;
			} else {
				Object oProperty = mData.get( strProperty);
				// A missing key returns null so the field keeps its value; an empty map, as
				// written for a null nested object, yields a fresh instance with nothing set.
				if (oProperty == null) {
					return null;
				}

				Object oRet = classProperty.newInstance();

				// read object data from property
				readObjectPropertyFromMap((Map<String, Object>) oProperty, oRet);

				return oRet;
			}
		} catch ( InstantiationException | IllegalAccessException | IllegalArgumentException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Walks the fields declared on the object's own class, private ones included but not inherited
	 * ones; a field with no setter taking its exact type throws NoSuchMethodException, which is
	 * printed, and the loop goes on to the next field.
	 */
	private static boolean readObjectPropertyFromJson(JSONObject jsonData, Object oObject) {
		Class<?> c = oObject.getClass();
		Field[] listFields = c.getDeclaredFields();
		if( listFields == null) {
			return false;
		}

		for( Field field: listFields) {
			try {
		        Method oSetter = c.getDeclaredMethod(getSetterName( field.getName()), field.getType());
		        if( oSetter == null) {
		        	continue;
		        }
		        
		        Object oProperty = readObjectFromJson(jsonData, field.getType(), field.getName());
		        if (oProperty != null) {
		        	oSetter.invoke(oObject, oProperty);
				}
			} catch( IllegalAccessException | IllegalArgumentException | InvocationTargetException | NoSuchMethodException e) {
				e.printStackTrace();
			}
		}
		
		return true;
	}
	
	private static boolean readObjectPropertyFromMap( Map<String, Object> mData, Object oObject) {
		Class<?> c = oObject.getClass();
		// Unlike the JSON reader, only public fields are walked, inherited ones included, while
		// the setter is still looked up on the class itself; fields without one are skipped
		// silently.
		Field[] listFields = c.getFields();
		if( listFields == null) {
			return false;
		}

		for( Field field: listFields) {
			Method oSetter = null;
			
			try {
		        oSetter = c.getDeclaredMethod(getSetterName( field.getName()), field.getType());
			} catch( NoSuchMethodException e) {
			}
			
			if( oSetter == null) {
				continue;
			}
			
			try {
		        Object oProperty = readObjectFromMap(mData, field.getType(), field.getName());
		        if (oProperty != null) {
		        	oSetter.invoke(oObject, oProperty);
				}
			} catch( IllegalAccessException | IllegalArgumentException | InvocationTargetException e) {
				e.printStackTrace();
			}
		}
		
		return true;
	}
	
	/**
	 * bWithNull true, used by the top-level call, drops properties whose getter returns null;
	 * nested calls pass false, so there a null String becomes "", another null atom is stored as
	 * null with a warning, a null array becomes an empty list and a null object an empty map.
	 */
	@SuppressWarnings("unchecked")
	private static void writeObjectPropertyToMap(Object oObject, Map<String, Object> mData, boolean bWithNull ) {
		Class<?> c = oObject.getClass();
		Field[] listFields = c.getFields();
		if( listFields == null) {
			return;
		}

		for( Field field: listFields) {
			Method oGetter = null;
			
			try {
		        // Getters are looked up by name with no parameters on the class itself; fields
		        // without one are skipped silently.
		        oGetter = c.getDeclaredMethod(getGetterName( field.getName()));
			} catch( NoSuchMethodException e) {
			}
			
			if( oGetter == null) {
				continue;
			}
			
			try {
				Class<?> classProperty = field.getType();
		        Object  oProperty = oGetter.invoke(oObject);
		        if( oProperty == null && bWithNull) {
		        	continue;
		        }
		        
				if (isAtomObject(classProperty)) {
					if (oProperty != null) {
						mData.put(field.getName(), oProperty);
					} else {
						if (classProperty == String.class) {
							mData.put(field.getName(), "");
						} else {
							Log.warn(TAG, "null value is not support for property " + field.getName());
							mData.put(field.getName(), null);
						}
					}
				} else {
					Object oMapProperty;
					
					if (isArrayObject(classProperty)) {
						oMapProperty = new ArrayList<Map<String, Object>>();
						if (oProperty != null) {
							// Atom elements are kept as they are; any other element becomes its own
							// map under the same rules, which is what the map reader casts to.
							for (int i = 0; i < Array.getLength(oProperty); i++) {
								if (isAtomObject(classProperty.getComponentType())) {
									((ArrayList<Object>) oMapProperty).add(Array.get(oProperty, i));
									continue;
								}
								Map<String, Object> mapprop = new HashMap<String, Object>();
								writeObjectPropertyToMap(Array.get(oProperty, i), mapprop, false);
								((ArrayList<Map<String, Object>>) oMapProperty).add(mapprop);
							}
						}
					} else {
						oMapProperty = new HashMap<String, Object>();
						if (oProperty != null) {
							writeObjectPropertyToMap(oProperty, (Map<String, Object>) oMapProperty, false);
						}
					}
					
					mData.put(field.getName(), oMapProperty);
				}
			} catch( IllegalAccessException | IllegalArgumentException | InvocationTargetException e) {
				e.printStackTrace();
			}
		}
	}
}
