/*
 * Holds an access key pair, a security token, an expiration and a file name, exposed both as
 * public fields and through getters and chaining setters.
 */
package com.valtemex.melody.api.restapi.model;

public class OSSToken {
    public String accessKeyId;
    public String securityToken;
    public String accessKeySecret;
    /**
     * Kept as the raw string; nothing here parses it or compares it with the clock.
     */
    public String expiration;
    public String fileName;
    /** The object key the upload is stored under, issued with the credentials. */
    public String user_id;


    /**
     * The fields are public, so these accessors are optional; user_id has no getter or setter.
     */
    public String getAccessKeyId() {
        return accessKeyId;
    }

    public String getAccessKeySecret() {
        return accessKeySecret;
    }

    public String getExpiration() {
        return expiration;
    }

    public String getFileName() {
        return fileName;
    }

    public String getSecurityToken() {
        return securityToken;
    }

    /**
     * Each setter returns this so calls can chain, e.g. new
     * OSSToken().setAccessKeyId(id).setFileName(name).
     */
    public OSSToken setAccessKeyId(String id) {
        this.accessKeyId = id;
        return this;
    }

    public OSSToken setAccessKeySecret(String key) {
        this.accessKeySecret = key;
        return this;
    }

    public OSSToken setExpiration(String expiration) {
        this.expiration = expiration;
        return this;
    }

    public OSSToken setFileName(String fileName) {
        this.fileName = fileName;
        return this;
    }

    public OSSToken setSecurityToken(String token) {
        this.securityToken = token;
        return this;
    }
}
