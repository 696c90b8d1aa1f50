/*
 * Adds no members; each instance made of it gets its own two-thread pool rather than the shared
 * one.
 */
package com.sylarix.androidframe.Component.imageLoader;

public class ImageLoaderManager extends ImageLoaderHelper {
}
