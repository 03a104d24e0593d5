/*
 * Holds the fields of one payment order. Caller-supplied values go through setters that validate
 * each value and append a Chinese message to the inherited errorMsg rather than throwing, while
 * still storing the value; isRight() then reports the collected errors. Values filled in later
 * (extension, order ID, union, pay way) are stored without checks. toMap() renders the order as a
 * string map under snake_case keys.
 */
package com.valtevik.sdk.bean;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * 支付参数
 */
public class STSSPayParams extends STSSAggBase implements Serializable {

    /*主动赋值*/
    // 商品ID
    private String productId;
    // 商品名称
    private String productName;
    // 商品描述
    private String productDesc;
    // 价格（单位：元, 保留两位小数）
    private String price;
    // 游戏币比例
    private String ratio;
    // 购买数量
    private String buyNum;
    // 游戏币数量
    private String coinNum;
    // 服务器ID(须为数字型)
    private String serverId;
    // 服务器名称
    private String serverName;
    // 角色ID
    private String roleId;
    // 角色名称
    private String roleName;
    // 角色等级
    private String roleLevel;
    // 厂商支付回调地址
    private String payNotifyUrl;
    // 角色vip等级
    private String vip;
    // cp订单号
    private String cpOrderId;
    // 游戏币名称
    private String currencyName;
    // 下单时间，精确到秒
    private String addTime;

    /**
     * Must be non-empty and must not start with "http" to pass setCallBack; sent as call_back in
     * toMap.
     */
    private String callBack;

    /*获取赋值*/
    // 渠道拓展参数
    private String extension;
    // 聚合SDK订单号
    private String orderID;
    /**
     * union and payWay appear in toString but are not written by toMap.
     */
    private String union;
    private String payWay;

    public void setCpOrderId(String cpOrderId) {
        // isEmpty() is called directly, so a null argument throws NullPointerException here and in
        // the other setters using the same check; errorMsg is never reset, so each failed call
        // adds another line.
        if (cpOrderId.isEmpty()) {
            errorMsg += "\ncpOrderId不能为空！";
        }
        this.cpOrderId = cpOrderId;
    }

    public String getCpOrderId() {
        return cpOrderId;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        if (productId.isEmpty()) {
            errorMsg += "\nproductId不能为空！";
        }
        this.productId = productId;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        if (productName.isEmpty()) {
            errorMsg += "\nproductName不能为空";
        }
        this.productName = productName;
    }

    public String getProductDesc() {
        return productDesc;
    }

    public void setProductDesc(String productDesc) {
        if (productDesc.isEmpty()) {
            errorMsg += "\nproductDesc不能为空";
        }
        this.productDesc = productDesc;
    }

    public String getPrice() {
        return price;
    }


    public void setPrice(String price) {
        // The pattern needs digits, a dot and exactly two more digits: "6.00" and "30.50" pass,
        // while "6", "6.0" and ".99" fail.
        if (!isValidate(price, "^\\d+(\\.)\\d\\d$")) {
            errorMsg += "\nprice字段单位为元，必须保留两位小数，当前内容" + price;
        }
        this.price = price;
    }

    public String getBuyNum() {
        return buyNum;
    }

    public void setBuyNum(String buyNum) {
        // matches() covers the whole string, so this pattern without a trailing $ still rejects
        // "2a"; null or empty fails through isValidate.
        if (!isValidate(buyNum, "^\\d+")) {
            errorMsg += "\nbuyNum必须为纯数字的字符串，当前内容" + buyNum;
        }
        this.buyNum = buyNum;
    }

    public String getCoinNum() {
        return coinNum;
    }

    public void setCoinNum(String coinNum) {
        // coinNum alone uses an explicit $ anchor, which gives the same result as the other digit
        // patterns under matches().
        if (!isValidate(coinNum, "^\\d+$")) {
            errorMsg += "\ncoinNum字段必须为纯数字的字符串，当前内容" + coinNum;
        }
        this.coinNum = coinNum;
    }

    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
        // Digits only, so "1001" passes and "s1" fails.
        if (!isValidate(serverId, "^\\d+")) {
            errorMsg += "\nserverId字段必须为纯数字的字符串，当前内容" + serverId;
        }
        this.serverId = serverId;
    }

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        if (roleId.isEmpty()) {
            errorMsg += "\nroleId字段不能为空";
        }
        this.roleId = roleId;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        if (roleName.isEmpty()) {
            errorMsg += "\nroleName字段不能为空";
        }
        this.roleName = roleName;
    }

    public String getRoleLevel() {
        return roleLevel;
    }

    public void setRoleLevel(String roleLevel) {
        if (!isValidate(roleLevel, "^\\d+")) {
            errorMsg += "\nroleLevel字段必须纯数字的字符串，当前内容" + roleLevel;
        }
        this.roleLevel = roleLevel;
    }

    public String getExtension() {
        return extension;
    }

    public void setExtension(String extension) {
        // Extension and the other later-filled fields are assigned without validation and do not
        // affect errorMsg.
        this.extension = extension;
    }

    public String getRatio() {
        return ratio;
    }

    public void setRatio(String ratio) {
        // ratio is validated as an integer, so a value like "0.5" is reported.
        if (!isValidate(ratio, "^\\d+")) {
            errorMsg += "\nratio字段必须为纯数字的字符串，当前内容" + ratio;
        }
        this.ratio = ratio;
    }

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        if (serverName.isEmpty()) {
            errorMsg += "\nserverName字段不能为空";
        }
        this.serverName = serverName;
    }

    public String getVip() {
        return vip;
    }

    public void setVip(String vip) {
        if (!isValidate(vip, "^\\d+")) {
            errorMsg += "\nvip字段必须为纯数字的字符串，当前内容" + vip;
        }
        this.vip = vip;
    }

    public String getPayNotifyUrl() {
        return payNotifyUrl;
    }

    public void setPayNotifyUrl(String payNotifyUrl) {

        // An empty value is accepted; a non-empty one only needs to start with "http", so an https
        // address also passes.
        if (!payNotifyUrl.isEmpty() && !payNotifyUrl.startsWith("http")) {
            errorMsg += "\npayNotifyUrl字段不正确";
        }
        this.payNotifyUrl = payNotifyUrl;
    }

    public String getOrderID() {
        return orderID;
    }

    /**
     * orderID has no validation and is not included in toMap.
     */
    public void setOrderID(String orderID) {
        this.orderID = orderID;
    }

    public String getUnion() {
        return union;
    }

    public void setUnion(String union) {
        this.union = union;
    }

    public String getPayWay() {
        return payWay;
    }

    public void setPayWay(String payWay) {
        this.payWay = payWay;
    }

    public void setCurrencyName(String currencyName) {
        if (currencyName.isEmpty()) {
            errorMsg += "\n currencyName不能为空";
        }
        this.currencyName = currencyName;
    }

    public String getCurrencyName() {
        return currencyName;
    }

    public void setAddTime(String addTime) {
        // Exactly ten digits, i.e. a second-level timestamp; a 13-digit millisecond value is
        // rejected here rather than converted as the role data time setters do.
        if (!isValidate(addTime, "^\\d{9}\\d$")) {
            errorMsg += "\naddTime必须为秒级的时间戳";
        }
        this.addTime = addTime;
    }

    public String getAddTime() {
        return addTime;
    }

    public void setCallBack(String callBack) {
        if (callBack.isEmpty() || callBack.startsWith("http")) {
            errorMsg += "\ncallBack字段设置非法";
        }
        this.callBack = callBack;
    }

    public String getCallBack() {
        return callBack;
    }
    /**
     * Delegates to check(), so a false result also triggers the toast listing every accumulated
     * message.
     */
    public boolean isRight() {
        return this.check();
    }

    @Override
    public String toString() {
        // Omits cpOrderId, currencyName, addTime and callBack.
        return "PayParams" + "{" +
                "productId='" + productId + '\'' +
                ", productName='" + productName + '\'' +
                ", productDesc='" + productDesc + '\'' +
                ", price=" + price +
                ", ratio=" + ratio +
                ", buyNum=" + buyNum +
                ", coinNum=" + coinNum +
                ", serverId='" + serverId + '\'' +
                ", serverName='" + serverName + '\'' +
                ", roleId='" + roleId + '\'' +
                ", roleName='" + roleName + '\'' +
                ", roleLevel=" + roleLevel +
                ", payNotifyUrl='" + payNotifyUrl + '\'' +
                ", vip='" + vip + '\'' +
                ", orderID='" + orderID + '\'' +
                ", extension='" + extension + '\'' +
                ", union='" + union + '\'' +
                ", payWay=" + payWay +
                '}';
    }

    public Map<String, String> toMap() {
        // A HashMap accepts null values, so any field whose setter was never called is written as
        // a null entry rather than left out.
        Map<String, String> orderMap = new HashMap<>();
        // cpOrderId goes out as out_trade_no; below, coinNum is mapped to role_balance and ratio
        // to exchange_rate.
        orderMap.put("out_trade_no", cpOrderId);
        orderMap.put("product_id", productId);
        orderMap.put("product_name", productName);
        orderMap.put("product_desc", productDesc);
        orderMap.put("product_price", price);
        orderMap.put("product_count", buyNum);
        orderMap.put("exchange_rate", ratio);
        orderMap.put("currency_name", currencyName);
        orderMap.put("server_id", serverId);
        orderMap.put("server_name", serverName);
        orderMap.put("role_id", roleId);
        orderMap.put("role_name", roleName);
        orderMap.put("role_level", roleLevel);
        orderMap.put("role_vip", vip);
        orderMap.put("role_balance", coinNum);
        orderMap.put("add_time", addTime);
        orderMap.put("call_back", callBack);
        orderMap.put("extension", extension);
        orderMap.put("notify_url", payNotifyUrl);
        return orderMap;
    }
}
