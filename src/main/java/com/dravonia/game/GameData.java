/*
 * Plain data holder that Gson fills from the payment JSON in GameUtil.doPay; the JSON keys must
 * match these field names.
 */
package com.dravonia.game;

public class GameData {
	/**
	 * Passed as the total fee of the payment request.
	 */
	private int amount;
	private String balance;
	/**
	 * Joined with a timestamp and cut to at most 32 characters to form the trade number.
	 */
	private String cpOrderId;
	private String cpUserInfo;
	/**
	 * Sent in the extras map under the key "extraData".
	 */
	private String extraData;
	private String lv;
	private String partName;
	/**
	 * 0 selects Alipay; any other value selects WeChat.
	 */
	private int payType;
	/**
	 * Used as the bill title.
	 */
	private String productName;
	private String roleId;
	private String roleName;
	private String serverName;
	private String tradeInfo;
	private String vipLevel;
	public int getAmount() {
		return amount;
	}
	public String getBalance() {
		return balance;
	}
	public String getCpOrderId() {
		return cpOrderId;
	}
	public String getCpUserInfo() {
		return cpUserInfo;
	}
	public String getExtraData() {
		return extraData;
	}
	public String getLv() {
		return lv;
	}
	public String getPartName() {
		return partName;
	}
	public int getPayType() {
		return payType;
	}
	public String getProductName() {
		return productName;
	}
	public String getRoleId() {
		return roleId;
	}
	public String getRoleName() {
		return roleName;
	}
	public String getServerName() {
		return serverName;
	}
	public String getTradeInfo() {
		return tradeInfo;
	}
	public String getVipLevel() {
		return vipLevel;
	}
	public void setAmount(int amount) {
		this.amount = amount;
	}
	public void setBalance(String balance) {
		this.balance = balance;
	}
	public void setCpOrderId(String cpOrderId) {
		this.cpOrderId = cpOrderId;
	}
	public void setCpUserInfo(String cpUserInfo) {
		this.cpUserInfo = cpUserInfo;
	}
	public void setExtraData(String extraData) {
		this.extraData = extraData;
	}
	public void setLv(String lv) {
		this.lv = lv;
	}
	public void setPartName(String partName) {
		this.partName = partName;
	}
	public void setPayType(int payType) {
		this.payType = payType;
	}
	public void setProductName(String productName) {
		this.productName = productName;
	}
	public void setRoleId(String roleId) {
		this.roleId = roleId;
	}
	public void setRoleName(String roleName) {
		this.roleName = roleName;
	}
	public void setServerName(String serverName) {
		this.serverName = serverName;
	}
	public void setTradeInfo(String tradeInfo) {
		this.tradeInfo = tradeInfo;
	}
	public void setVipLevel(String vipLevel) {
		this.vipLevel = vipLevel;
	}
	

}
