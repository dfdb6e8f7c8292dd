/*
 * On a class (the nearest annotated class upward) or on a member, withSuper tells ToStringProcess
 * whether to walk superclasses for fields, methods or both; NONE reflects only the runtime class's
 * own fields and PrintResult methods.
 */
package com.mivaro.aiheadset.tostring;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 将该注解加在类、字段或方法的上方，且输出结果时会输出其内部的字段的内容
 */
@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target({ ElementType.TYPE, ElementType.FIELD, ElementType.METHOD })
public @interface AutoToString {
	// 输出结果时是否输出父类的字段或方法内容
	enum WithSuperOperation {
		NONE, 
		WITH_SUPER_FIELDS, 
		WITH_SUPER_METHODS, 
		WITH_SUPER_ALL
	}
	
	public WithSuperOperation withSuper() default WithSuperOperation.NONE;
}
