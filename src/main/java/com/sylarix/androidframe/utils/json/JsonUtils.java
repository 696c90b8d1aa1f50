/*
 * Another name for JsonHelper; it adds no members of its own.
 */
package com.sylarix.androidframe.utils.json;

public class JsonUtils extends JsonHelper {
}
