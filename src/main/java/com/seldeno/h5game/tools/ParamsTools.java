/*
 * Converts between game data and the SDK's beans. getParams builds an unencoded key=value query
 * string with the platform, the channel number and, when a user token is given, its ids and token;
 * pair order follows HashMap iteration, so it is not fixed. The two parsers fill a user extra-data
 * bean and a payment bean from JSON text. The extra-data parser reads almost every field as
 * required, while the payment parser treats every field as optional.
 */
package com.seldeno.h5game.tools;

import android.content.Context;

import com.valtevik.sdk.bean.STSSPayParams;
import com.valtevik.sdk.bean.STSSUserExtraData;
import com.valtevik.sdk.verify.STSSUToken;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ParamsTools {
    //拼接数据
    public static String getParams(Context context, STSSUToken user) {
        HashMap<String, String> map = new HashMap<>();
        map.put("isAppType", "Android");
        // The channel comes from the APK's META-INF marker entry for key sid and defaults to 1.
        map.put("cid", AggH5Tools.getLogicChannel(context, "sid"));
        if (user != null) {
            // uid and game_uid both carry the game uid.
            map.put("uid", user.getGame_uid());
            map.put("game_uid", user.getGame_uid());
            map.put("channel_uid", user.getChannel_uid());
            map.put("token", user.getToken());
        }
        return mapToQueryString(map);
    }

    public static String mapToQueryString(HashMap<String, String> params) {
        StringBuilder sb = new StringBuilder();

        for (Map.Entry<String, String> entry : params.entrySet()) {
            // An ampersand goes only between pairs, so {a=1, b=2} gives a=1&b=2 or b=2&a=1, and an
            // empty map gives an empty string; keys and values are not URL-encoded.
            if (sb.length() > 0) {
                sb.append("&");
            }
            sb.append(entry.getKey());
            sb.append("=");
            sb.append(entry.getValue());
        }

        return sb.toString();
    }


    public static STSSUserExtraData jsonToSTSSUserExtraData(String data) {
        STSSUserExtraData extraData = new STSSUserExtraData();
        try {
            // Malformed JSON, or a missing required key, throws; fields set before that point stay
            // set, later ones stay unset, and the partly filled bean is still returned.
            JSONObject jsonObject = new JSONObject(data);
            extraData.setDataType(jsonObject.getString("data_type"));
            extraData.setServerID(jsonObject.getString("server_id"));
            extraData.setServerName(jsonObject.getString("server_name"));
            extraData.setRoleID(jsonObject.getString("role_id"));
            extraData.setRoleName(jsonObject.getString("role_name"));
            extraData.setRoleLevel(jsonObject.getString("role_level"));
            // role_create_time and role_vip must parse as numbers and are stored back as strings.
            extraData.setCreateTime(String.valueOf(jsonObject.getLong("role_create_time")));
            extraData.setVipLv(String.valueOf(jsonObject.getInt("role_vip")));
            extraData.setBalance(jsonObject.getString("role_balance"));
            extraData.setGender(jsonObject.getString("role_gender"));
            extraData.setOccupationId(jsonObject.getString("role_occupation_id"));
            extraData.setOccupationName(jsonObject.getString("role_occupation_name"));
            extraData.setPower(jsonObject.getString("role_power"));
            extraData.setPartyId(jsonObject.getString("party_id"));
            extraData.setPartyName(jsonObject.getString("party_name"));
            extraData.setPartyMasterId(jsonObject.getString("party_master_id"));
            extraData.setPartyMasterName(jsonObject.getString("party_master_name"));
            // add_time is the one optional field here, and a missing one gives 0.
            extraData.setUpdateTime(String.valueOf(jsonObject.optLong("add_time")));
            extraData.setExtension(jsonObject.getString("extension"));

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return extraData;
    }

    public static STSSPayParams jsonToSTSSPayParams(String data) {
        AggH5Log.d("STSSAggSdk", data);
        STSSPayParams payParams = new STSSPayParams();
        try {
            JSONObject jsonObject = new JSONObject(data);
            // Every field is optional: a missing string gives an empty string and a missing number
            // gives 0, so only malformed JSON reaches the catch.
            payParams.setCpOrderId(jsonObject.optString("out_trade_no"));
            // product_id and product_count are read as ints, so a non-numeric value such as abc is
            // stored as 0.
            payParams.setProductId(String.valueOf(jsonObject.optInt("product_id")));
            payParams.setProductName(jsonObject.optString("product_name"));
            payParams.setProductDesc(jsonObject.optString("product_desc"));
            payParams.setPrice(jsonObject.optString("product_price"));
            payParams.setRatio(jsonObject.optString("exchange_rate"));
            payParams.setBuyNum(String.valueOf(jsonObject.optInt("product_count")));
            payParams.setCurrencyName(jsonObject.optString("currency_name"));

            payParams.setServerId(jsonObject.optString("server_id"));
            payParams.setServerName(jsonObject.optString("server_name"));
            payParams.setRoleId(jsonObject.optString("role_id"));
            payParams.setRoleName(jsonObject.optString("role_name"));
            payParams.setRoleLevel(jsonObject.optString("role_level"));
            // role_balance is truncated toward zero, e.g. "12.9" gives "12"; a missing or
            // non-numeric value gives "0".
            payParams.setCoinNum(String.valueOf((int) jsonObject.optDouble("role_balance", 0)));
            payParams.setVip(String.valueOf(jsonObject.optInt("role_vip")));

            payParams.setAddTime(String.valueOf(jsonObject.optLong("add_time")));
            payParams.setCallBack(jsonObject.optString("call_back"));
            payParams.setPayNotifyUrl(jsonObject.optString("notify_url"));
            payParams.setExtension(jsonObject.optString("extension"));


        } catch (JSONException e) {
            e.printStackTrace();
        }
        return payParams;
    }
}
