/*
 * Builds the common fields and the MD5 signature that SDK HTTP requests carry. Static fields cache
 * game, channel, version and device values. initParams fills them from SDKParams, and both public
 * methods call it lazily whenever gameId is still empty. Device identifiers are read only inside
 * getCommonParams, so getRequestSign sends an empty imei until getCommonParams has run at least
 * once.
 */
package com.valtevik.sdk.utils.http;

import android.content.Context;
import android.text.TextUtils;

import com.valtevik.sdk.SDKParams;
import com.valtevik.sdk.STSSAggSdk;
import com.valtevik.sdk.constant.STSSConstants;
import com.valtevik.sdk.utils.SDKTools;
import com.valtevik.sdk.utils.STSSAggJsonUtils;
import com.valtevik.sdk.utils.STSSAggLog;
import com.valtevik.sdk.utils.oaid.DeviceIdentifier;
import com.valtevik.sdk.verify.STSSUToken;

import java.util.HashMap;
import java.util.Map;

public class HttpParamsUtils {

	
	/**
	 * Guards the one-time read of imei, android ID and OAID in getCommonParams; once true, those
	 * values are never refreshed for the life of the process.
	 */
	private static boolean isGetImei = false;
	private static String gameId = "";
	private static String channelId = "";
	private static String clientId = "";
	private static String adId = "";
	private static String imei = "";
	private static String androidId = "";
	private static String sdkVersionCode = "";
	private static String sdkVersionName = "";
	private static String versionCode = "";
	private static String packetVersion = "";
	private static String subId = "";
	private static String device = "";
	private static String oaid = "";
	private static String os = "";

	public static void initParams(Context ctx, SDKParams sdkParams) {

		// Concatenating with "" turns each returned value into its text form so every cached field
		// is a String.
		gameId = sdkParams.getGame_id() + "";
		channelId = sdkParams.getCurrChannel();
		clientId = sdkParams.getLogicChannel(ctx) + "";
		adId = sdkParams.getADChannel(ctx) + "";
		sdkVersionCode = sdkParams.getSDKVersionCode();
		sdkVersionName = sdkParams.getSDKVersionName();
		
		versionCode = SDKTools.getGameVersionCode(ctx) + "";
		
		packetVersion = sdkParams.getPacketVersion();
		
		subId = STSSAggSdk.getInstance().getSubId() + "";
		device = SDKTools.getDeviceInfo();
		os = "1";
	}
	
	
	/**
	 * Merges game_id, channel_id, imei and, when logged in, channel_uid with the caller's params,
	 * then sorts the map and hashes it via STSSAggJsonUtils. Caller entries are added last, so
	 * they replace common keys with the same name.
	 */
	public static String getRequestSign(Map<String, String> reqParams) {
		
		if(TextUtils.isEmpty(gameId)) {
			initParams(STSSAggSdk.getInstance().getContext(), STSSConstants.sdkParams);
		}

		Map<String, String> params = new HashMap<String, String>();

		params.put("game_id", gameId);
		params.put("channel_id", channelId);
		params.put("imei", imei);
		STSSUToken uToken = STSSAggSdk.getInstance().getUToken();
		// A token object whose token string is null is treated as logged out, so channel_uid is
		// left out of the signature.
		if (uToken != null && uToken.getToken() != null) {
			params.put("channel_uid", uToken.getChannel_uid());
		}
		
		params.putAll(reqParams);
		String sign = STSSAggJsonUtils.reqDataMD5(STSSAggJsonUtils.sortMap(params));
		return sign;
	}
	
	
	/**
	 * Returns a new map on every call, so callers can add their own keys without touching the
	 * cached fields.
	 */
	public static HashMap<String, String> getCommonParams() {
		
		if(TextUtils.isEmpty(gameId)) {
			initParams(STSSAggSdk.getInstance().getContext(), STSSConstants.sdkParams);
		}
		
		HashMap<String, String> params = new HashMap<String, String>();
		if(!isGetImei) {
			STSSAggLog.dLog("get imei", "get imei");
			imei = SDKTools.getIMEI(STSSAggSdk.getInstance().getContext());
			androidId = SDKTools.getAndroidId(STSSAggSdk.getInstance().getContext());
			// A failed OAID lookup only prints the stack trace; oaid stays as it was and isGetImei
			// is still set, so the lookup is not retried.
			try {
				oaid = DeviceIdentifier.getOAID(STSSAggSdk.getInstance().getContext());
			} catch (Exception e) {
				e.printStackTrace();
			}
			isGetImei = true;
		}

		params.put("game_id", gameId);
		params.put("channel_id", channelId);
		params.put("client_id", clientId);
		params.put("ad_id", adId);
		params.put("imei", imei);
		params.put("android_id", androidId);
		params.put("sdkVersionCode", sdkVersionCode);
		params.put("sdkVersionName", sdkVersionName);
		params.put("versionCode", versionCode);
		params.put("packetVersion", packetVersion);
		params.put("subId", subId);
		params.put("device", device);
		params.put("os", os);
		params.put("oaid", oaid);

		// Login fields are added only when a token string exists, matching the check in
		// getRequestSign.
		STSSUToken uToken = STSSAggSdk.getInstance().getUToken();
		if (uToken != null && uToken.getToken() != null) {
			params.put("game_uid", uToken.getGame_uid());
			params.put("channel_uid", uToken.getChannel_uid());
			params.put("token", uToken.getToken());
		}

		return params;
	}
	
	
}
