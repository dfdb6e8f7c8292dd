/*
 * Declares an empty class with no members or behavior.
 */
package com.mivaro.base.login.utils;

public class PermissionManagerUtils {
}
