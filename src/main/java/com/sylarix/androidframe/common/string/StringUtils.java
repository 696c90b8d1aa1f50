/*
 * Only re-exposes the text package's StringUtils under this package, adding nothing.
 */
package com.sylarix.androidframe.common.string;

public class StringUtils extends com.sylarix.androidframe.common.text.StringUtils {
}
