/*
 * Carries one role report: a report type from the TYPE_ constants plus server, role, timing and
 * guild fields. Setters for required fields validate their input and append messages to the
 * inherited errorMsg, timestamps are normalised to seconds, and the optional guild, occupation and
 * power fields fall back to "0" when given null or empty. toMap() flattens the result into a
 * snake_case string map.
 */
package com.valtevik.sdk.bean;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 角色上报数据
 */

public class STSSUserExtraData extends STSSAggBase {

    /**
     * 本次角色登录到游戏区服
     */
    public static final String TYPE_SELECT_SERVER = "0";
    /**
     * 创建角色时调用
     */
    public static final String TYPE_ROLE_CREATE = "1";
    /**
     * 本次角色进入游戏时调用
     */
    public static final String TYPE_ROLE_ENTER_GAME = "2";
    /**
     * 当角色升级或者获得新道具等一些让用户感受到角色变化时调用
     */
    public static final String TYPE_ROLE_UPDATE = "3";
    /**
     * 当角色因为某些原因下线时进行游戏数据上报，例如游戏内整体退出，返回登录界面等
     */
    public static final String TYPE_ROLE_EXIT_GAME = "5";
    // 上报类型
    private String dataType;
    // 服务器ID(须为数字型)
    private String serverID;
    // 服务器名称
    private String serverName;
    // 角色ID
    private String roleID;
    // 角色名称
    private String roleName;
    // 角色等级
    private String roleLevel;
    /**
     * 角色创建时间
     * 秒级时间戳，毫秒时间戳会被转换为秒
     */
    private String createTime;
    /**
     * 角色升级或等级变化时间
     * 秒级时间戳，毫秒时间戳会被转换为秒
     */
    private String updateTime;
    // VIP等级
    private String vipLv;
    // 用户余额
    private String balance;
    /**
     * 性别
     */
    private String gender;
    /**
     * 工会ID
     */
    private String partyId = "0";
    /**
     * 工会名称
     */
    private String partyName = "0";
    /**
     * 工会会长ID
     */
    private String partyMasterId = "0";
    /**
     * 工会会长名称
     */
    private String partyMasterName = "0";
    /**
     * 职业 ID
     */
    private String occupationId = "0";
    /**
     * 职业名称
     */
    private String occupationName = "0";
    /**
     * 角色战力
     */
    private String power = "0";

    /**
     * 可拓展字段
     */
    private String extension;

    /**
     * The TYPE_ constants cover the codes "0", "1", "2", "3" and "5".
     */
    public String getDataType() {
        return dataType;
    }

    public void setDataType(String dataType) {
        // Stored without validation, so any string, including one outside the TYPE_ constants, is
        // accepted.
        this.dataType = dataType;
    }

    public String getServerID() {
        return serverID;
    }

    public void setServerID(String serverID) {
        // Whole-string digit match via matches(), so "12" passes and "s12" or an empty value
        // fails; unlike the isEmpty() checks, null is handled by isValidate.
        if (!isValidate(serverID, "^\\d+")) {
            errorMsg += "\nserverID必须为纯数字的字符串";
        }
        this.serverID = serverID;
    }

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        // Calls isEmpty() directly, so a null name throws NullPointerException instead of
        // recording a message.
        if (serverName.isEmpty()) {
            errorMsg += "\nserverName不能为空";
        }
        this.serverName = serverName;
    }

    public String getRoleID() {
        return roleID;
    }

    public void setRoleID(String roleID) {
        // roleID and roleName only need to be non-empty; any characters are accepted.
        if (roleID.isEmpty()) {
            errorMsg += "\nroleID不能为空";
        }
        this.roleID = roleID;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        if (roleName.isEmpty()) {
            errorMsg += "\nroleName不能为空";
        }
        this.roleName = roleName;
    }

    public String getRoleLevel() {
        return roleLevel;
    }

    public void setRoleLevel(String roleLevel) {
        // roleLevel, vipLv and balance share the digits-only rule, so a balance like "10.5" is
        // reported.
        if (!isValidate(roleLevel, "^\\d+")) {
            errorMsg += "\nroleLevel必须为纯数字的字符串";
        }
        this.roleLevel = roleLevel;
    }

    public String getVipLv() {
        return vipLv;
    }

    public void setVipLv(String vipLv) {
        if (!isValidate(vipLv, "^\\d+")) {
            errorMsg += "\nvipLv必须为纯数字的字符串";
        }
        this.vipLv = vipLv;
    }

    public String getBalance() {
        return balance;
    }

    public void setBalance(String balance) {
        if (!isValidate(balance, "^\\d+")) {
            errorMsg += "\nbalance必须为纯数字的字符串";
        }
        this.balance = balance;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        // Accepts exactly 10 or 13 digits and only then calls formatTime, so "1700000000123" is
        // stored as "1700000000" while "1700000000" is kept as is; other input is stored unchanged
        // with a message, so Long.parseLong never sees non-numeric text.
        boolean valid = isValidate(createTime, "^\\d{10}$|^\\d{13}$");
        if (!valid) {
            errorMsg += "\ncreateTime必须为秒级时间戳的字符串";
        }
        this.createTime = valid ? formatTime(createTime) : createTime;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(String updateTime) {
        // Same 10-or-13-digit rule as createTime; the stored value is later sent under add_time.
        boolean valid = isValidate(updateTime, "^\\d{10}$|^\\d{13}$");
        if (!valid) {
            errorMsg += "\nupdateTime必须为秒级时间戳的字符串";
        }
        // only a valid timestamp can be converted safely
        this.updateTime = valid ? formatTime(updateTime) : updateTime;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        // matches() makes this a whole-string test, so only the single characters "0" and "1"
        // pass; "10" or "m" fails.
        if (!isValidate(gender, "[01]")) {
            errorMsg += "\ngender只能是“0”或“1”";
        }
        this.gender = gender;
    }

    public String getOccupationId() {
        return occupationId;
    }

    public void setOccupationId(String occupationId) {
        // Null or empty becomes "0", the same default the field starts with, so these optional
        // fields never reach toMap as null.
        this.occupationId = TextUtils.isEmpty(occupationId) ? "0" : occupationId;
    }

    public String getOccupationName() {
        return occupationName;
    }

    public void setOccupationName(String occupationName) {
        this.occupationName = TextUtils.isEmpty(occupationName) ? "0" : occupationName;
    }

    public String getPower() {
        return power;
    }

    public void setPower(String power) {
        // Any non-empty text is kept, so a power like "abc" is stored without a message.
        this.power = TextUtils.isEmpty(power) ? "0" : power;
    }

    public String getPartyId() {
        return partyId;
    }

    public void setPartyId(String partyId) {
        // A guild ID given as "" is stored as "0", the same as never setting it.
        this.partyId = TextUtils.isEmpty(partyId) ? "0" : partyId;
    }

    public String getPartyName() {
        return partyName;
    }

    public void setPartyName(String partyName) {
        this.partyName = TextUtils.isEmpty(partyName) ? "0" : partyName;
    }

    public String getPartyMasterId() {
        return partyMasterId;
    }

    public void setPartyMasterId(String partyMasterId) {
        this.partyMasterId = TextUtils.isEmpty(partyMasterId) ? "0" : partyMasterId;
    }

    public String getPartyMasterName() {
        return partyMasterName;
    }

    public void setPartyMasterName(String partyMasterName) {
        this.partyMasterName = TextUtils.isEmpty(partyMasterName) ? "0" : partyMasterName;
    }

    public String getExtension() {
        return extension;
    }

    public void setExtension(
            String extension) {
        // No validation; left null unless set, in which case toMap writes a null extension entry.
        this.extension = extension;
    }

    @Override
    public String toString() {
        // Prints all nineteen fields as stored by the setters, so timestamps appear in seconds
        // when they passed validation.
        return "UserExtraData" + "{" +
                "dataType=" + dataType +
                ", serverID=" + serverID +
                ", serverName='" + serverName +
                ", roleID='" + roleID +
                ", roleName='" + roleName +
                ", roleLevel='" + roleLevel +
                ", balance=" + balance +
                ", vipLv=" + vipLv +
                ", updateTime='" + updateTime +
                ", createTime=" + createTime +
                ", power=" + power +
                ", gender=" + gender +
                ", occupationId='" + occupationId +
                ", occupationName=" + occupationName +
                ", partyId=" + partyId +
                ", partyName=" + partyName +
                ", partyMasterId='" + partyMasterId +
                ", partyMasterName=" + partyMasterName +
                ", extension=" + extension +
                '}';
    }

    public Map<String, String> toMap() {
        // Values are copied as stored, including ones that failed validation; unset required
        // fields become null entries.
        Map<String, String> roleMap = new HashMap<>();
        roleMap.put("data_type", dataType);
        roleMap.put("server_id", serverID);
        roleMap.put("server_name", serverName);
        roleMap.put("role_id", roleID);
        roleMap.put("role_name", roleName);
        roleMap.put("role_level", roleLevel);
        roleMap.put("role_create_time", createTime);
        roleMap.put("role_vip", vipLv);
        roleMap.put("role_gender", gender);
        roleMap.put("role_balance", balance);
        roleMap.put("role_occupation_id", occupationId);
        roleMap.put("role_occupation_name", occupationName);
        roleMap.put("role_power", power);
        roleMap.put("party_id", partyId);
        roleMap.put("party_name", partyName);
        roleMap.put("party_master_id", partyMasterId);
        roleMap.put("party_master_name", partyMasterName);
        roleMap.put("extension", extension);
        // updateTime is sent under add_time; there is no separate update time key.
        roleMap.put("add_time", updateTime);
        return roleMap;
    }
}
