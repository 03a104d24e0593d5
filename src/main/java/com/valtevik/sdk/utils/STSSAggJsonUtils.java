/*
 * Helpers for request JSON and signing. map2string turns a string map into JSON object text,
 * nesting values that parse as arrays or objects. sortMap copies a map into ascending key order,
 * and reqDataMD5 signs a map's pairs in its iteration order together with the app key. Passing
 * sortMap's result to reqDataMD5 is what puts the signed pairs in ascending key order. getSign
 * reads one field back out of JSON text.
 */
package com.valtevik.sdk.utils;

import com.valtevik.sdk.constant.STSSConstants;

import java.util.Comparator;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class STSSAggJsonUtils {


	public static String map2string(Map<String, String> dataMaps) {
		JSONObject json = new JSONObject();
		String key = "";
		String value = "";
		for (Map.Entry<String, String> entry : dataMaps.entrySet()) {
			key = entry.getKey();
			value = entry.getValue();
			if (value == null) {
				continue;
			}
			try {
				// A value containing both brackets is parsed as an array, otherwise one containing
				// both braces as an object. For example, "[1,2]" becomes an array, while "a[b]"
				// fails to parse, is logged, and its key is left out. Null values are skipped.
				if (value.contains("[") && value.contains("]")) {
					json.put(key, new JSONArray(value));
				} else if (value.contains("{") && value.contains("}")) {
					json.put(key, new JSONObject(value));
				} else {
					json.put(key, value);
				}
			} catch (Exception e) {
				STSSAggLog.eLog(e.getMessage());
			}
		}
		return json.toString();
	}

	/**
	 * 根据参数名的ASCII码表的顺序排序
	 * 
	 * @param map
	 * @return
	 */
	public static Map<String, String> sortMap(Map<String, String> map) {
		// Null or empty input returns null, not an empty map.
		if (map == null || map.isEmpty()) {
			return null;
		}
		// compareTo orders by UTF-16 code unit, which matches ASCII order for ASCII keys; for
		// example, "Zone" sorts before "amount".
		Map<String, String> sortMap = new TreeMap<String, String>(
				new Comparator<String>() {
					@Override
					public int compare(String str1, String str2) {
						return str1.compareTo(str2);
					}
				});
		sortMap.putAll(map);
		return sortMap;
	}

	public static String reqDataMD5(Map<String, String> data) {
		Set<String> keys = data.keySet();
		StringBuilder signString = new StringBuilder();
		// Each pair is appended as key=value&, then "key=" plus the app key, so {a=1,b=2} signs
		// "a=1&b=2&key=" followed by the app key. The result is lowercase MD5 hex, and the log
		// line above leaves out the key part.
		for (String string : keys) {
			signString.append(string);
			signString.append("=");
			signString.append(data.get(string));
			signString.append("&");
		}
		STSSAggLog.dLog(STSSAggJsonUtils.class.toString(), "签名原串：" + signString.toString());
		signString.append("key=");
		signString.append(STSSConstants.sdkParams.getAppKey());
		return EncryptUtils.md5(signString.toString()).toLowerCase();
	}

	/**
	 * @param key 键名
	 * @param json json字符串
	 * @return 返回json中key对应的value
	 */
	public static String getSign(String key, String json) {
		JSONObject jsonObject = null;
		String sign = "";
		try {
			// A missing key returns "". Malformed JSON is rethrown wrapped in a RuntimeException.
			jsonObject = new JSONObject(json);
			if (jsonObject.has(key)) {
				sign = jsonObject.getString(key);
			}
			return sign;
		} catch (JSONException e) {
			throw new RuntimeException(e);
		}
	}

}
