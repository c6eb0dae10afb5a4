/*
 * Holds the fields of the server's pay-prepare answer; GModePayImpl passes it to the POST and then
 * reads its result code, order id and payment URL.
 */
package com.galmera.ghomecore.pay;

public class PayPrepareResponse {
	
	String resultMsg = null;
	/**
	 * Defaults to 0, so a response that never had its code set does not match
	 * ERROR_HAVE_PAYPREPARE.
	 */
	int resultCode = 0;
	String orderId = null;
	/**
	 * Sent in place of orderId when Config.SDK_ENGINE is "mycard".
	 */
	String paymentUrl = null;
	String supplementOrderList = null;
	
	public String getOrderId() {
		return orderId;
	}
	public String getPaymentUrl() {
		return paymentUrl;
	}
	public int getResultCode() {
		return resultCode;
	}
	public String getResultMsg() {
		return resultMsg;
	}
	public String getSupplementOrderList() {
		return supplementOrderList;
	}
	public void setOrderId(String payParam_orderId) {
		this.orderId = payParam_orderId;
	}
	public void setPaymentUrl(String payParam_paymentUrl) {
		this.paymentUrl = payParam_paymentUrl;
	}
	public void setResultCode(int payParam_resultCode) {
		this.resultCode = payParam_resultCode;
	}
	public void setResultMsg(String payParam_resultMsg) {
		this.resultMsg = payParam_resultMsg;
	}
	public void setSupplementOrderList(String payParam_supplementOrderList) {
		this.supplementOrderList = payParam_supplementOrderList;		
	}
	
	

}
