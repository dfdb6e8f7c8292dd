/*
 * Its value is a String.format pattern taking the non-null member value as its sole argument; it
 * replaces type-based formatting, while prefix and suffix still apply.
 */
package com.mivaro.aiheadset.tostring;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 将该注解加在字段或方法的上方，使用该注解的值对该变量或方法的输出结果进行格式化
 */
@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target({ ElementType.FIELD, ElementType.METHOD })
public @interface WithFormat {
	String value() default "";
}
