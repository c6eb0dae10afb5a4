/*
 * Holds twelve public String fields that describe a prepared or paid order, with a plain getter
 * and setter for each. Because the fields are public, direct access and the accessors read and
 * write the same values.
 */
package com.galmera.ghomecore.pay;

/**
 * Amounts, locales and times are all kept as Strings, with no parsing or range checks.
 */
public class PayPrepareInfo {
	
	public String appMid;
	public String areaId;
	public String gameOrderId;
	public String gameOrderNo;
	public String payChannelCode;
	public String payOrderNo;
	public String payTime;
	/**
	 * The amount stays as the text it was given, so formatting or converting to a number is left
	 * to whoever reads it.
	 */
	public String priceAmount;
	public String priceLocale;
	public String productId;
	public String productName;
	/**
	 * Like every field here it starts null and stays null until its setter or a direct write sets
	 * it.
	 */
	public String refundTime;
	
	
	public String getAppMid() {
		return appMid;
	}
	public String getAreaId() {
		return areaId;
	}
	public String getGameOrderId() {
		return gameOrderId;
	}
	public String getGameOrderNo() {
		return gameOrderNo;
	}
	public String getPayChannelCode() {
		return payChannelCode;
	}
	public String getPayOrderNo() {
		return payOrderNo;
	}
	public String getPayTime() {
		return payTime;
	}
	public String getPriceAmount() {
		return priceAmount;
	}
	public String getPriceLocale() {
		return priceLocale;
	}
	public String getProductId() {
		return productId;
	}
	public String getProductName() {
		return productName;
	}
	public String getRefundTime() {
		return refundTime;
	}
	/**
	 * Setters assign the given value as it is, null included, with no validation.
	 */
	public void setAppMid(String payParam_appMid) {
		this.appMid = payParam_appMid;
	}
	public void setAreaId(String payParam_areaId) {
		this.areaId = payParam_areaId;
	}
	public void setGameOrderId(String payParam_gameOrderId) {
		this.gameOrderId = payParam_gameOrderId;
	}
	public void setGameOrderNo(String payParam_gameOrderNo) {
		this.gameOrderNo = payParam_gameOrderNo;
	}
	public void setPayChannelCode(String payParam_payChannelCode) {
		this.payChannelCode = payParam_payChannelCode;
	}
	public void setPayOrderNo(String payParam_payOrderNo) {
		this.payOrderNo = payParam_payOrderNo;
	}
	public void setPayTime(String payParam_payTime) {
		this.payTime = payParam_payTime;
	}
	public void setPriceAmount(String payParam_priceAmount) {
		this.priceAmount = payParam_priceAmount;
	}
	public void setPriceLocale(String payParam_priceLocale) {
		this.priceLocale = payParam_priceLocale;
	}
	public void setProductId(String payParam_productId) {
		this.productId = payParam_productId;
	}
	public void setProductName(String payParam_productName) {
		this.productName = payParam_productName;
	}
	public void setRefundTime(String payParam_refundTime) {
		this.refundTime = payParam_refundTime;
	}
	
	

}
