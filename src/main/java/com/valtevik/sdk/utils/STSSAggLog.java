/*
 * Logging wrapper over LogUtils. log, dLog and wLog print only while logcat is true, while eLog
 * always prints. Each method drops a null or empty message and prefixes any tag that lacks
 * "STSSAggSdk": "Domain Result" becomes "STSSAggSdk_Domain Result  >>>>>".
 */
package com.valtevik.sdk.utils;

import android.text.TextUtils;

/** 
 * @ClassName: STSSAggLog 
 * @Description: 日志打印类
 */
public class STSSAggLog {
	/**
	 * Public switch for non-error output; it starts off.
	 */
	public static boolean logcat = false;
	private static String TAG = "STSSAggSdk";
	public static void log(String tag, String msg) {
		if (!logcat) {
			return;
		}
		if (!tag.contains("STSSAggSdk")) {
			tag = "STSSAggSdk_" + tag + "  >>>>>";
		}
		if (!TextUtils.isEmpty(msg)) {
			LogUtils.i(tag, msg);
		}
	}

	public static void dLog(String tag, String msg) {
		if (!logcat) {
			return;
		}
		if (!tag.contains("STSSAggSdk")) {
			tag = "STSSAggSdk_" + tag + "  >>>>>";
		}
		if (!TextUtils.isEmpty(msg)) {
			LogUtils.d(tag, msg);
		}
	}
	
	public static void wLog(String tag, String msg) {
		if (!logcat) {
			return;
		}
		if (!tag.contains("STSSAggSdk")) {
			tag = "STSSAggSdk_" + tag + "  >>>>>";
		}
		if (!TextUtils.isEmpty(msg)) {
			LogUtils.w(tag, msg);
		}
	}

	/**
	 * Uses the bare "STSSAggSdk" tag, which contains the marker and is therefore left unchanged.
	 */
	public static void eLog(String msg) {
		eLog(TAG, msg);
	}

	public static void eLog(String tag, String msg) {
			if (!tag.contains("STSSAggSdk")) {
				tag = "STSSAggSdk_" + tag + "  >>>>>";
			}
			if (!TextUtils.isEmpty(msg)) {
				LogUtils.e(tag, msg);
			}
	}
}
