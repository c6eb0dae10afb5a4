/*
 * Callback through which requestAttribution delivers the current attribution as a map.
 */
package com.galmera.google.purchase;

import java.util.Map;

/*
* 请求回调
* */
public interface PurchaseQuantityRequestCurrentCallback {

    void currentAttribution(Map<String, String> currentAttribution);
}
