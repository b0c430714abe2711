package com.callatra.utils;

/**
 * The same helpers as com.callatra.util.ScreenUtil, under the plural package that half the
 * callers import.
 */
public class ScreenUtil extends com.callatra.util.ScreenUtil {
}
