/*
 * Update-check data: version code and name, change text, download address, package size and MD5
 * digest. code defaults to 0.
 */
package com.valtemex.melody.api.restapi.model;

public class UpdateBean {

    public Integer updateStatus;

    public Integer versionCode;
    public String versionName;
    public String modifyContent;
    public String downloadUrl;
    public Integer apkSize;
    public String apkMd5;
    public int code = 0;
}
