// Stand-in for the com.ailk.common.data library's IData, which cannot be had.
package com.ailk.common.data;

import java.util.Map;

/**
 * A map of named values.
 */
public interface IData extends Map<String, Object> {
}
