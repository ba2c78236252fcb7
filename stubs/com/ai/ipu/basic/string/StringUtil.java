// Stand-in for the com.ai.ipu.basic library's string helpers, which cannot be had.
package com.ai.ipu.basic.string;

/**
 * String checks used by the exception handler.
 */
public final class StringUtil {

    private StringUtil() {
    }

    /** True for null and "". */
    public static boolean isEmpty(String value) {
        return value == null || value.isEmpty();
    }

    /** True for an optional sign followed by digits only. */
    public static boolean isInteger(String value) {
        return value != null && value.matches("[+-]?\\d+");
    }
}
