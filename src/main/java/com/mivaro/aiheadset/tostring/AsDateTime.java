/*
 * Runtime annotation that ToStringProcess reads for Date members and non-negative long members: a
 * non-empty format wins, then the date and time flags; setting neither flag prints both date and
 * time.
 */
package com.mivaro.aiheadset.tostring;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 将该注解加在long型或Date型变量或方法的上方，输出结果时，
 * 会按年月日时分秒的格式输出，不再将其直接输出为数值
 */
@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target({ ElementType.FIELD, ElementType.METHOD })
public @interface AsDateTime {
	boolean date() default false;
	
	boolean time() default false;
	
	String format() default "";
}
