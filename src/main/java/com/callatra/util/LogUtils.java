package com.callatra.util;

/**
 * The same log helpers as com.callatra.utils.LogUtils, under the singular package that half the
 * callers import.
 */
public class LogUtils extends com.callatra.utils.LogUtils {
}
