/*
 * Its value is written after a non-null member value and all formatting; null values print as
 * plain null without it.
 */
package com.mivaro.aiheadset.tostring;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 将该注解加在字段或方法上方，使用该注解的值在该变量或方法的输出结果后加后缀
 */
@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target({ ElementType.FIELD, ElementType.METHOD })
public @interface WithSuffix {
	String value() default "";
}
