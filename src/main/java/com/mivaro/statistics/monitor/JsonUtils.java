/*
 * Turns any Java value into a JSON string with org.json's JSONStringer. It recurses through
 * arrays, collections and maps, and reads plain objects through their get accessors. toJson owns
 * one stringer, and writeValue picks a writer by runtime type; each writer calls back into
 * writeValue for nested values. Errors are printed with their stack trace, not thrown to the
 * caller.
 */
package com.mivaro.statistics.monitor;

import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONStringer;

/**
 * JSON 工具类。
 */
public final class JsonUtils {

	private static String TAG = "JSONUtils";

	/**
	 * JSON工具类，将Java对象转换为JSON字符串
	 * @param obj 要转换的Java对象
	 * @return JSON字符串
	 */
	public static String toJson(Object obj){
		JSONStringer jsonStringer = new JSONStringer();
		writeValue(jsonStringer, obj);
		return jsonStringer.toString();
	}

	private static void writeValue(JSONStringer jsonStringer, Object obj) {
		// Java null and JSONObject.NULL both become JSON null. The bean test runs first and is
		// true for anything that is not a boolean, number, string, character, array, collection or
		// map. So the last branch only sees those scalar types, and objects such as a Date go to
		// writeBean.
		if(isNullValue(obj)){
			try {
				jsonStringer.value(null);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}else if(isBeanType(obj.getClass())){
			writeBean(jsonStringer, obj);
		}else if(isArrayType(obj.getClass())){
			writeArray(jsonStringer, obj);
		}else if(isCollectionType(obj.getClass())){
			writeCollection(jsonStringer, (Collection<?>)obj);
		}else if(isMapType(obj.getClass())){
			writeMap(jsonStringer, (Map<?, ?>)obj);
		}else{
			try {
				jsonStringer.value(obj);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	private static void writeArray(JSONStringer jsonStringer, Object obj) {
		try {
			jsonStringer.array();
			// Array.getLength and Array.get read primitive and object arrays alike, boxing
			// primitive elements before they are written.
			int length = Array.getLength(obj);
			for(int i=0;i<length;i++){
				Object value = Array.get(obj, i);
				writeValue(jsonStringer, value);
			}
			jsonStringer.endArray();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private static void writeCollection(JSONStringer jsonStringer,Collection<?> collection){
		try {
			jsonStringer.array();
			Iterator<?> iter = collection.iterator();
			while(iter.hasNext()){
				Object element = iter.next();
				writeValue(jsonStringer, element);
			}
			jsonStringer.endArray();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private static void writeMap(JSONStringer jsonStringer,Map<?,?> map){
		try {
			jsonStringer.object();
			Set<?> keys = map.entrySet();
			Iterator<?> iter = keys.iterator();
			while(iter.hasNext()){
				Entry<?,?> entry = (Entry<?,?>)iter.next();
				// Keys must be Strings. Any other key type fails this cast, the catch below prints
				// it, and the rest of the map is not written.
				jsonStringer.key((String)entry.getKey());
				writeValue(jsonStringer, entry.getValue());
			}
			jsonStringer.endObject();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private static void writeBean(JSONStringer jsonStringer,Object bean){
		try {

			jsonStringer.object();
			Class<?> clazz = bean.getClass();
			Method[] methods = clazz.getDeclaredMethods();
			Field[] fields = clazz.getDeclaredFields();
			// Only fields declared on the bean's own class are visited, in reflection order. A
			// field is written only when a public no-argument method named get plus its
			// capitalised name exists; otherwise getMethod or invoke throws and the empty catch
			// skips the field.
			for(Field f : fields){
				try{
					String fieldTypeName = f.getType().getSimpleName();
					String getMethodName = buildAccessorName(f.getName(), "get");
					if(hasMethod(methods, getMethodName)){
						Method m = clazz.getMethod( getMethodName );
						Object retObj = m.invoke(bean);
						Object beanValue = null;
						// Date fields are formatted as yyyy-MM-dd HH:mm:ss. Every other non-null
						// value becomes its String form, so an int field age of 5 is written as
						// "age":"5" and a nested object as its toString text.
						if("Date".equals(fieldTypeName)){
							beanValue = new SimpleDateFormat(
									"yyyy-MM-dd HH:mm:ss", Locale.US).format((Date)retObj);
						}else{
							beanValue = (retObj != null) ? String.valueOf(retObj) : null;
						}

						jsonStringer.key(f.getName());
						writeValue(jsonStringer, beanValue);
					}
				}catch(Exception e){}
			}
			jsonStringer.endObject();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private static boolean hasMethod(Method[] methods, String mName) {
		for(Method m : methods){
			String methodName = m.getName();
			if(mName.equals(methodName)){
				return true;
			}
		}
		return false;
	}

	private static String buildAccessorName(String fieldName, String prefix){
		// A null or empty name yields null. Otherwise the first character is upper-cased and the
		// prefix added, so name with get gives getName.
		if (fieldName == null || ""
				.equals(fieldName)) {
			return null;
		}
		return prefix + fieldName.substring(0, 1).toUpperCase() + fieldName.substring(1);
	}

	private static boolean isNullValue(Object obj){
		if(obj != null){
			return JSONObject.NULL.equals(obj);
		}else{
			return obj == null;
		}
	}

	private static boolean isBeanType(Class<?> beanClass){
		return !(beanClass == null ||
				isPrimitiveType(beanClass) ||
				isArrayType(beanClass) ||
				isCollectionType(beanClass) ||
				isMapType(beanClass));
	}

	private static boolean isArrayType(Class<?> arrayClass){
		return ( arrayClass != null ) && arrayClass.isArray();
	}

	private static boolean isCollectionType(Class<?> cls){
		return ( cls != null ) && Collection.class.isAssignableFrom(cls);
	}

	private static boolean isMapType(Class<?> cls){
		return ( cls != null ) && Map.class.isAssignableFrom(cls);
	}

	private static boolean isPrimitiveType(Class<?> cls){
		boolean cond;
        if (cls == null) {
            cond = false;
        } else {
            // The three groups are joined with OR: boolean and Boolean; the primitive number types
            // and any Number subclass; then String, char and Character. A null class gives false.
            cond = boolean.class.isAssignableFrom(cls)
                   || Boolean.class.isAssignableFrom(cls);
        }
        if (cls == null) {
            cond = false;
        } else {
            cond = cond
                    || byte.class.isAssignableFrom(cls)
                    || short.class.isAssignableFrom(cls)
                        || int.class.isAssignableFrom(cls)
                            || long.class.isAssignableFrom(cls)
                               || float.class.isAssignableFrom(cls)
                                || double.class.isAssignableFrom(cls)
                                  || Number.class.isAssignableFrom(cls);
        }
        if (cls == null) {
            cond = false;
        } else {
            cond = cond
                    || String.class.isAssignableFrom(cls)
                    || char.class.isAssignableFrom(cls)
                        || Character.class.isAssignableFrom(cls);
        }
		return  cond;
	}



}
