/*
 * Subclasses inherit a toString that prints non-static, non-Ignore fields from every class level,
 * unless they carry their own AutoToString.
 */
package com.mivaro.aiheadset.tostring;

/**
 * 该类可以作为其他类的父类，获取父类字段的同时，也获取自己的字段，
 * 以达到子类中不需要重写 toString方法也可以输出其中全部内容的目标
 */
@AutoToString(withSuper = AutoToString.WithSuperOperation.WITH_SUPER_FIELDS)
public class AutoToStringObject {
	@Override
	public String toString() {
		return ToStringProcess.toString(this);
	}
}
