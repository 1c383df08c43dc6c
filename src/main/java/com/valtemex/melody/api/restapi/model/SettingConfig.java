/*
 * Flags are boxed, so each can be null, distinct from false.
 */
package com.valtemex.melody.api.restapi.model;

public class SettingConfig {
    public Integer userId;
    public Boolean filterMale;
    public Boolean showSzone;
    public Boolean showVoice;
}
