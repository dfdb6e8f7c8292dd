/*
 * Only no-argument methods are printed; asFeild names the entry like a property, so getName shows
 * as name instead of getName().
 */
package com.mivaro.aiheadset.tostring;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 将该注解加在方法上方，则该方法的输出结果也会显示在结果中
 */
@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target({ ElementType.METHOD })
public @interface PrintResult {
	boolean asFeild() default false;
}
