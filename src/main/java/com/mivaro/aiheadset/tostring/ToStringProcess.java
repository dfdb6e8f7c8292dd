/*
 * Builds readable strings for objects by reflection, steered by this package's annotations.
 * toString(Object) finds the nearest AutoToString on the class chain, turns withSuper into field
 * and method flags, and sends maps and lists to bracketed listings and other objects to
 * objectToString or objectToStringWithSuper. Both write "SimpleName@[name = value, ...]" via
 * appendFields and appendMethods, whose entries each end in ", " for the caller to trim;
 * appendValue formats one value using the member's annotations, recursing for AutoToString.
 */
package com.mivaro.aiheadset.tostring;

import android.text.TextUtils;

import java.lang.reflect.AccessibleObject;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Member;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class ToStringProcess {
	/**
	 * Shared formatters; SimpleDateFormat holds mutable state, so each use goes through
	 * formatDate, which locks on the instance.
	 */
	private static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd");
	private static final SimpleDateFormat TIME_FORMAT = new SimpleDateFormat("HH:mm:ss");
	private static final SimpleDateFormat DATE_TIME_FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	
	/**
	 * 使用注解的方式来输出toString的结果
	 */
	public static String toString(Object obj) {
		// 查看类上面是否有注解，且返回注解
		AutoToString autoToString = null;
		// obj must be non-null. The first class upward that itself carries AutoToString decides,
		// so a subclass's own annotation overrides an ancestor's; an unannotated subclass of
		// AutoToStringObject gets WITH_SUPER_FIELDS from its parent.
		Class<?> x = obj.getClass();
		while (x != null) {
			if (Object.class.getName().equals(x.getName())) {
				// 如果是Object类，则不进行后面判断
				break;
			}
			if (x.isAnnotationPresent(AutoToString.class)) {
				autoToString = x.getAnnotation(AutoToString.class);
				break;
			}
			x = x.getSuperclass();
		}
		
		if (autoToString != null) {
			// 根据注解的设置来决定是否输出父类的字段
			switch (autoToString.withSuper()) {
				case WITH_SUPER_FIELDS:
					return toString(obj, true, false);
			
				case WITH_SUPER_METHODS:
					return toString(obj, false, true);
					
				case WITH_SUPER_ALL:
					return toString(obj, true, true);

				case NONE:
				default:
					return toString(obj, false, false);
			}
		} else {
			return toString(obj, false, false);
		}
	}
	
	/**
	 * Map and List are checked first, so their fields are never reflected, whatever the flags.
	 */
	private static String toString(Object obj, boolean aboutFields, boolean aboutMethods) {
		if (obj instanceof Map<?, ?>) {
			return mapToString((Map<?, ?>) obj);
		} else if (obj instanceof List<?>) {
			return listToString((List<?>) obj);
		} else {
			if (aboutFields || aboutMethods) {
				return objectToStringWithSuper(obj, aboutFields, aboutMethods);
			} else {
				return objectToString(obj);
			}
		}
	}
	
	public static String mapToString(Map<?, ?> map) {
		return mapToString(map, ", ");
	}
	
	/**
	 * Each entry becomes "[key: value]" plus spliter in keySet order, using each object's own
	 * toString; the last spliter is cut, so a=1, b=2 gives "{ [a: 1], [b: 2] }".
	 */
	public static String mapToString(Map<?, ?> map, String spliter) {
		if (map == null) {
			return "null";
		}

		StringBuilder sb = new StringBuilder();
		sb.append("{ ");
		for (Object key : map.keySet()) {
			sb.append("[");
			sb.append(key);
			sb.append(": ");
			sb.append(map.get(key));
			sb.append("]");
			sb.append(spliter);
		}
		if (map.size() > 0) {
			sb.delete(sb.length() - spliter.length(), sb.length());
		}
		sb.append(" }");
		
		return sb.toString();
	}
	
	public static String listToString(List<?> list) {
		return listToString(list, ", ");
	}
	
	/**
	 * Same layout without keys: [1, 2] gives "{ 1, 2 }".
	 */
	public static String listToString(List<?> list, String spliter) {
		if (list == null) {
			return "null";
		}

		StringBuilder sb = new StringBuilder();
		sb.append("{ ");
		for (Object obj : list) {
			sb.append(obj);
			sb.append(spliter);
		}
		if (list.size() > 0) {
			sb.delete(sb.length() - spliter.length(), sb.length());
		}
		sb.append(" }");
		
		return sb.toString();
	}
	
	/**
	 * Uppercase hex with no separator: 0 to 15 are padded to two digits, larger values keep all
	 * their digits, so {5, 255, 4096} gives "05FF1000".
	 */
	public static String intArrayToHexString(int[] intArray) {
		if (intArray == null || intArray.length == 0) {
			return "";
		}
		
		StringBuilder sb = new StringBuilder();
		for (int i : intArray) {
			if (i == 0) {
				sb.append("00");
			} else if (i < 16) {
				sb.append("0");
				sb.append(Integer.toHexString(i).toUpperCase());
			} else {
				sb.append(Integer.toHexString(i).toUpperCase());
			}
		}

		return sb.toString();
	}
	
	public static String byteArrayToHexString(byte[] byteArray) {
		return byteArrayToHexString(byteArray, byteArray == null ? 0 : byteArray.length);
	}
	
	/**
	 * Writes the first size bytes, capped at the array length, after "(Nbytes)" giving the count
	 * written; {0x01, 0xAB, 0x10} with size 2 gives "(2bytes)0x01AB".
	 */
	public static String byteArrayToHexString(byte[] byteArray, int size) {
		if (byteArray == null || byteArray.length == 0 || size == 0) {
			return "(0bytes)";
		}
		
		StringBuilder sb = new StringBuilder();
		sb.append("0x");

		int i = 0;
		for (; i < byteArray.length && i < size; i++) {
			// Masking makes a byte such as -85 read as 171, so it prints as AB.
			int v = byteArray[i] & 0xFF;
			if (v == 0) {
				sb.append("00");
			} else if (v < 16) {
				sb.append("0");
				sb.append(Integer.toHexString(v).toUpperCase());
			} else {
				sb.append(Integer.toHexString(v).toUpperCase());
			}
		}
		sb.insert(0, "(" + i + "bytes)");

		return sb.toString();
	}
	
	/**
	 * Reflects only the members the runtime class itself declares. A List gets "list = " and a
	 * byte[] gets bare hex, both without the wrapper.
	 */
	public static String objectToString(Object obj) {
		if (obj == null) {
			return "null";
		}
		
		StringBuilder sb = new StringBuilder();
		if (obj instanceof List<?>) {
			sb.append("list = ");
			return sb.append(listToString((List<?>) obj)).toString();
		} else if (obj instanceof byte[]) {
			byte[] value = (byte[]) obj;
			return sb.append(byteArrayToHexString(value)).toString();
		} else {
			Class<?> x = obj.getClass();
			sb.append(x.getSimpleName());
			sb.append("@[");
			appendFields(sb, x.getDeclaredFields(), obj);
			appendMethods(sb, x.getDeclaredMethods(), obj);
		}
		// Drops the ", " after the last entry; with no entries the result is "Name@[]".
		if (sb.toString().endsWith(", ")) {
			sb.delete(sb.length() - 2, sb.length());
		}
		sb.append("]");
		
		return sb.toString();
	}
	
	/**
	 * Appends members from the runtime class upward, stopping before Object, so a field name
	 * declared at two levels appears twice, subclass first.
	 */
	public static String objectToStringWithSuper(Object obj, boolean aboutFields, boolean aboutMethods) {
		if (obj == null) {
			return "null";
		}
		
		StringBuilder sb = new StringBuilder();
		Class<?> x = obj.getClass();
		sb.append(x.getSimpleName());
		sb.append("@[");
		while (x != null) {
			if (Object.class.getName().equals(x.getName())) {
				// 如果是Object类，则不进行后面判断
				break;
			}
			if (aboutFields) {
				appendFields(sb, x.getDeclaredFields(), obj);
			}
			if (aboutMethods) {
				appendMethods(sb, x.getDeclaredMethods(), obj);
			}
			x = x.getSuperclass();
		}
		if (sb.toString().endsWith(", ")) {
			sb.delete(sb.length() - 2, sb.length());
		}
		sb.append("]");
		
		return sb.toString();
	}
	
	private static void appendMethods(StringBuilder sbParam, Method[] methods, Object obj) {
		// 将方法的返回结果用于输出
		for (Method m : methods) {
			// Made accessible before the filter so private annotated methods can be invoked.
			m.setAccessible(true);
			// 仅当无参数且带有PrintResult注解时才显示该方法的结果
			if (m.getParameterTypes().length != 0 || !m.isAnnotationPresent(PrintResult.class)) {
				continue;
			}
			
			// If invoke throws, invoked stays false and this placeholder is appended without going
			// through appendValue.
			Object result = "INVOKE_ERROR";
			boolean invoked = false;
			try {
				result = m.invoke(obj);
				invoked = true;
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (InvocationTargetException e) {
				e.printStackTrace();
			}
			
		
			boolean asFeild = m.getAnnotation(PrintResult.class).asFeild();
			if (asFeild) {
				// 以字段形式输出时，将getter方法名转化为字段名
				String name = m.getName();
				// getUserName gives userName and isReady gives ready; get, getx and isok stay
				// unchanged.
				if (name.length() > 3 && name.startsWith("get") && isUpperCase(name.charAt(3))) {
					name = name.substring(3, 4).toLowerCase() + name.substring(4);
				} else if (name.length() > 2 && name.startsWith("is") && isUpperCase(name.charAt(2))) {
					name = name.substring(2, 3).toLowerCase() + name.substring(3);
				}
				sbParam.append(name);
				sbParam.append(" = ");
			} else {
				// 否则使用原方法名
				sbParam.append(m.getName());
				sbParam.append("() = ");
			}
			if (invoked) {
				// A long-returning method named date, time or datetime prints as a date, as a
				// field of that name would.
				appendValue(sbParam, m.getReturnType(), result, m, m);
			} else {
				sbParam.append(result);
			}
			sbParam.append(", ");
		}
	}
	
	private static void appendFields(StringBuilder sbParam, Field[] fields, Object obj) {
		// 将字段的值用于输出
		for (Field f : fields) {
			if (f.isAnnotationPresent(Ignore.class)) {
				continue;
			}
			f.setAccessible(true);
			if (Modifier.isStatic(f.getModifiers())) {
				continue;
			}
			sbParam.append(f.getName());
			sbParam.append(" = ");
			try {
				appendValue(sbParam, f.getType(), f.get(obj), f, f);
			} catch (IllegalAccessException e) {
				// A failed read still yields an entry, with UNREADABLE as its value.
				sbParam.append("UNREADABLE");
				e.printStackTrace();
			}
			sbParam.append(", ");
		}
	}

	/**
	 * Null prints a bare "null" without prefix or suffix. Type branches use the declared type, not
	 * the value's class, so an Object field holding a String prints unquoted.
	 */
	private static void appendValue(StringBuilder sbParam, Class<?> type, Object value, AccessibleObject accessibleObject, Member member) {
		if (value == null) {
			sbParam.append("null");
		} else {
			if (accessibleObject.isAnnotationPresent(WithPrefix.class)) {
				sbParam.append(accessibleObject.getAnnotation(WithPrefix.class).value());
			}
			// WithFormat bypasses every type rule below; for example "%.2f" on 3.14159 gives 3.14.
			if (accessibleObject.isAnnotationPresent(WithFormat.class)) {
				// 使用注解进行格式化，输出格式化的结果
				sbParam.append(String.format(accessibleObject.getAnnotation(WithFormat.class).value(), value));
			} else {
				if (type.equals(String.class)) {
					sbParam.append("\"");
					sbParam.append(value);
					sbParam.append("\"");
				} else if (type.equals(char.class) || type.equals(Character.class)) {
					sbParam.append("'");
					sbParam.append(value);
					sbParam.append("'");
				} else if (type.equals(Date.class)) {
					// 将Date变量转换成字符串
					SimpleDateFormat format = DATE_TIME_FORMAT;
					// Default is date and time; a non-empty format beats the flags; date alone
					// gives yyyy-MM-dd and time alone gives HH:mm:ss.
					if (accessibleObject.isAnnotationPresent(AsDateTime.class)) {
						AsDateTime asDateTime = accessibleObject.getAnnotation(AsDateTime.class);
						if (!TextUtils.isEmpty(asDateTime.format())) {
							format = new SimpleDateFormat(asDateTime.format());
						} else if (asDateTime.date() && asDateTime.time()) {
							format = DATE_TIME_FORMAT;
						} else if (asDateTime.date()) {
							format = DATE_FORMAT;
						} else if (asDateTime.time()) {
							format = TIME_FORMAT;
						}
					}
					sbParam.append(formatDate(format, (Date) value));
				} else if (type.equals(long.class) || type.equals(Long.class)) {
					Long v = (Long) value;
					// Negative longs print as numbers. A non-negative long is treated as epoch
					// milliseconds when the member is named datetime, date or time in any case;
					// that name check comes first, so AsDateTime on such a member is ignored.
					// Other names need AsDateTime, resolved as for Date.
					if (v < 0) {
						sbParam.append(value);
					} else {
						// 将时间长整型变量转换成字符串
						if ("datetime".equalsIgnoreCase(member.getName())) {
							sbParam.append(formatDate(DATE_TIME_FORMAT, new Date(v)));
						} else if ("date".equalsIgnoreCase(member.getName())) {
							sbParam.append(formatDate(DATE_FORMAT, new Date(v)));
						} else if ("time".equalsIgnoreCase(member.getName())) {
							sbParam.append(formatDate(TIME_FORMAT, new Date(v)));
						} else {
							if (accessibleObject.isAnnotationPresent(AsDateTime.class)) {
								AsDateTime asDateTime = accessibleObject.getAnnotation(AsDateTime.class);
								SimpleDateFormat format = DATE_TIME_FORMAT;
								if (!TextUtils.isEmpty(asDateTime.format())) {
									format = new SimpleDateFormat(asDateTime.format());
								} else if (asDateTime.date() && asDateTime.time()) {
									format = DATE_TIME_FORMAT;
								} else if (asDateTime.date()) {
									format = DATE_FORMAT;
								} else if (asDateTime.time()) {
									format = TIME_FORMAT;
								}
								sbParam.append(formatDate(format, new Date(v)));
							} else {
								sbParam.append(value);
							}
						}
					}
				} else if (type.equals(byte[].class)) {
					// 将字节数组转换成字符串
					byte[] v = (byte[]) value;
					sbParam.append(byteArrayToHexString(v));
				} else {
					// The member's own AutoToString picks the flags; Map and List values still go
					// to their listings.
					if (accessibleObject.isAnnotationPresent(AutoToString.class)) {
						AutoToString autoToString = accessibleObject.getAnnotation(AutoToString.class);
						switch (autoToString.withSuper()) {
							case WITH_SUPER_ALL:
								sbParam.append(toString(value, true, true));
								break;
								
							case WITH_SUPER_FIELDS:
								sbParam.append(toString(value, true, false));
								break;
								
							case WITH_SUPER_METHODS:
								sbParam.append(toString(value, false, true));
								break;
								
							case NONE:
							default:
								sbParam.append(toString(value, false, false));
								break;
						}
					} else {
						sbParam.append(value);
					}
				}
			}
			// The suffix follows all formatting, nested output included.
			if (accessibleObject.isAnnotationPresent(WithSuffix.class)) {
				sbParam.append(accessibleObject.getAnnotation(WithSuffix.class).value());
			}
		}
	}
	
	
	/**
	 * ASCII only, so get or is followed by a non-Latin capital leaves the name unchanged.
	 */
	private static boolean isUpperCase(char c) {
		return c >= 'A' && c <= 'Z';
	}

	private static String formatDate(SimpleDateFormat format, Date date) {
		// Locks because SimpleDateFormat is not thread-safe and the static instances are shared.
		synchronized (format) {
			return format.format(date);
		}
	}
}
