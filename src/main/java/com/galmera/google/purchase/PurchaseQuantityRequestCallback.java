/*
 * Single-method callback that delivers one string value from the request methods.
 */
package com.galmera.google.purchase;

/*
* 请求回调
* */
public interface PurchaseQuantityRequestCallback {
    void callback(String value);

}
