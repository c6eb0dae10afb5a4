/*
 * Holds a list of PurchaseQuantityInfo entries and a trace id string, with plain getters, setters
 * and toString. The entry list is the type that PurchaseQuantityHelper.trackEventWithParameters
 * passes to each implementation as adConfigList.
 */
package com.galmera.google.purchase;

import java.util.List;

public class PurchaseQuantityResponse {

    /**
     * Package-private and unset by default, so getAdConfigList and getAdTraceId return null until
     * their setters are called.
     */
    List<PurchaseQuantityInfo> adConfigList;

    String adTraceId;

    public List<PurchaseQuantityInfo> getAdConfigList() {
        return adConfigList;
    }

    public String getAdTraceId() {
        return adTraceId;
    }


    public void setAdConfigList(List<PurchaseQuantityInfo> adConfigList) {
        this.adConfigList = adConfigList;
    }

    public void setAdTraceId(String adTraceId) {
        this.adTraceId = adTraceId;
    }

    @Override
    public String toString() {
        return "PurchaseQuantityResponse{" +
                "adConfigList=" + adConfigList +
                ", adTraceId='" + adTraceId + '\'' +
                '}';
    }

    /**
     * An inner class, not a static one, so each entry needs an enclosing PurchaseQuantityResponse
     * to be created, for example response.new PurchaseQuantityInfo().
     */
    public class PurchaseQuantityInfo{
        String ad_media;
        String ad_report_status;
        String ad_media_info;

        public String getAd_media() {
            return ad_media;
        }

        public String getAd_media_info() {
            return ad_media_info;
        }

        public String getAd_report_status() {
            return ad_report_status;
        }

        public void setAd_media(String ad_media) {
            this.ad_media = ad_media;
        }

        public void setAd_media_info(String ad_media_info) {
            this.ad_media_info = ad_media_info;
        }

        public void setAd_report_status(String ad_report_status) {
            this.ad_report_status = ad_report_status;
        }

        @Override
        public String toString() {
            // ad_media_info is printed without the quotes that the other two fields get.
            return "PurchaseQuantityInfo{" +
                    "ad_media='" + ad_media + '\'' +
                    ", ad_report_status='" + ad_report_status + '\'' +
                    ", ad_media_info=" + ad_media_info +
                    '}';
        }
    }
}
