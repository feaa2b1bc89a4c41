/*
 * Holds the app's package name in a mutable public static field.
 */
package com.belrero.cst.common;

public class AppConstants {
    public static String packageName = "com.belrero.cst";
}
