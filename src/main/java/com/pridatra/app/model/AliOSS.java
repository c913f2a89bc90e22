/*
 * Holds a storage key and secret, two bucket names and a URL for the first bucket, as plain fields
 * with getters and setters. Being Serializable, it is written out whole by Java serialization, the
 * secret included.
 */
package com.pridatra.app.model;

import java.io.Serializable;

/**
 * OSS credentials and bucket names handed out with the login.
 */
public class AliOSS implements Serializable {

    private String key;
    /**
     * Kept as plain text and serialized with the other fields, so every serialized copy carries
     * it.
     */
    private String secret;
    private String bucketOne;
    /**
     * Only the first bucket has a URL field; the second bucket name has none.
     */
    private String bucketOneUrl;
    private String bucketTwo;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getSecret() {
        return secret;
    }

    public void setSecret(String secret) {
        this.secret = secret;
    }

    public String getBucketOne() {
        return bucketOne;
    }

    public void setBucketOne(String bucketOne) {
        this.bucketOne = bucketOne;
    }

    public String getBucketOneUrl() {
        return bucketOneUrl;
    }

    public void setBucketOneUrl(String bucketOneUrl) {
        this.bucketOneUrl = bucketOneUrl;
    }

    public String getBucketTwo() {
        return bucketTwo;
    }

    public void setBucketTwo(String bucketTwo) {
        this.bucketTwo = bucketTwo;
    }
}
