/*
 * Reads and writes fields by reflection, turning off access checks with setAccessible. The
 * receiver-only overloads use the receiver's runtime class, and getDeclaredField and
 * getDeclaredFields see only fields declared on that exact class, not inherited ones. A superclass
 * field therefore needs the Class overload. Failures are caught and printed, so setField returns
 * false and getField returns null.
 */
package com.mivaro.aiheadset.utils;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

public class ReflectUtils {
    /**
     * A null receiver throws NullPointerException from getClass before any lookup.
     */
    public static boolean setField(Object receiver, String fieldName, Object value) {
        return setField(receiver.getClass(), receiver, fieldName, value);
    }

    /**
     * A missing field or a value of the wrong type is caught here and reported as false. For a
     * static field, Field.set ignores the receiver.
     */
    public static boolean setField(Class targetClass, Object receiver, String fieldName, Object value) {
        try {
            Field field = targetClass.getDeclaredField(fieldName);
            field.setAccessible(true);
            field.set(receiver, value);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public static Object getField(Object receiver, String fieldName) {
        return getField(receiver.getClass(), receiver, fieldName);
    }

    public static Object getField(Class targetClass, Object receiver, String fieldName) {
        try {
            Field field = targetClass.getDeclaredField(fieldName);
            field.setAccessible(true);
            // Null is returned both on failure and when the field holds null, and callers cannot
            // tell which.
            return field.get(receiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }



    public static int getIntField(Object receiver, String fieldName) {
        return getIntField(receiver.getClass(),receiver,fieldName);
    }

    public static int getIntField(Class targetClass, Object receiver, String fieldName) {
        Object ret = getField(targetClass,receiver,fieldName);
        if(ret != null) {
            // Primitive int fields come back boxed as Integer. A null result maps to -1.
            return (Integer) ret;
        }else{
            return -1;
        }
    }

    /**
     * 获取对象中某个类型为tClass属性的值
     *
     * @param receiver  类的实例.
     * @param tClass    属性值得类型.
     * @return 每个属性的值，没有找到时返回null
     * @throws IllegalAccessException
     */
    public static <T> T getNonStaticFieldValueByType(Object receiver, Class<T> tClass) throws
            IllegalAccessException {
        return getNonStaticFieldValueByType(receiver.getClass(), receiver, tClass);
    }

    /**
     * 获取Class实例的某个类型为tClass属性的值
     *
     * @param targetClass Class的实例.
     * @param receiver    类的实例.
     * @param tClass      属性类型.
     * @return 每个属性的值，当属性的值为null时，返回null
     * @throws IllegalAccessException
     */
    public static <T> T getNonStaticFieldValueByType(Class targetClass, Object receiver, Class<T> tClass)
            throws IllegalAccessException {

        // getDeclaredFields returns fields in no particular order. The first non-static field
        // whose declared type name equals tClass's name is used, so a field typed as a subclass or
        // an interface does not match.
        Field[] allFields = targetClass.getDeclaredFields();
        for (Field field : allFields) {
            // 非静态域
            if (!Modifier.isStatic(field.getModifiers())) {
                if (field.getType().getName().equals(tClass.getName())) {
                    field.setAccessible(true);
                    return (T) field.get(receiver);
                }
            }
        }
        return null;
    }

    /**
     * 获取Class实例的某个类型为tClass的静态属性的值
     *
     * @param targetClass Class的实例.
     * @param tClass      属性类型.
     * @return 每个属性的值，当属性的值为null时，返回null
     * @throws IllegalAccessException
     */
    public static <T> T getStaticFieldValueByType(Class targetClass, Class<T> tClass)
            throws IllegalAccessException {

        Field[] allFields = targetClass.getDeclaredFields();
        for (Field field : allFields) {
            // 静态域
            if (Modifier.isStatic(field.getModifiers())) {
                if (field.getType().getName().equals(tClass.getName())) {
                    field.setAccessible(true);
                    // Field.get ignores its argument for static fields, so passing targetClass
                    // works.
                    return (T) field.get(targetClass);
                }
            }
        }
        return null;
    }

    /**
     * Returns the name of the first declared field that passes the filter and holds intValue, or
     * the text "null" if none does. For example, PrivacyUtils.class with 3 and no filter gives
     * "PrivacyEbuyFlag".
     */
    public static String getStaticIntFieldName(Class targetClass, int intValue,FieldNameFilter filter) {
        try {
            Field[] allFields = targetClass.getDeclaredFields();
            for (Field field : allFields) {
                field.setAccessible(true);
                if(filter!=null) {
                    if(!filter.accept(field,field.getName())) {
                        continue;
                    }
                }
                // A field that is non-static or not an int throws here and is skipped.
                int valTest;
                try {
                    valTest = (Integer) field.get(targetClass);
                } catch (Exception e) {
                    continue;
                }
                if (valTest == intValue) {
                    return field.getName();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "null";
    }


    /**
     * Return false to skip a field. The field is already made accessible when the filter is
     * called.
     */
    public interface FieldNameFilter{
        boolean accept(Field f,String fieldName );
    }
}
