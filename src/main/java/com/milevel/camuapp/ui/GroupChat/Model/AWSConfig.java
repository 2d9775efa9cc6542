/*
 * Holds five string settings named bucketName, bucketRegion, bucketRegionCode, identityPoolId and
 * url, each with a plain getter and setter. Nothing is validated or defaulted, so any field that
 * is never set stays null.
 */
package com.milevel.camuapp.ui.GroupChat.Model;

public class AWSConfig {

    private String bucketName;
    private String bucketRegion;
    private String bucketRegionCode;
    private String identityPoolId;
    private String url;

    public String getBucketName() {
        return bucketName;
    }

    public String getBucketRegion() {
        return bucketRegion;
    }

    public String getBucketRegionCode() {
        return bucketRegionCode;
    }

    public String getIdentityPoolId() {
        return identityPoolId;
    }

    public String getUrl() {
        return url;
    }

    public void setBucketName(String bucketName) {
        this.bucketName = bucketName;
    }

    public void setBucketRegion(String bucketRegion) {
        this.bucketRegion = bucketRegion;
    }

    public void setBucketRegionCode(String bucketRegionCode) {
        this.bucketRegionCode = bucketRegionCode;
    }

    public void setIdentityPoolId(String identityPoolId) {
        this.identityPoolId = identityPoolId;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
