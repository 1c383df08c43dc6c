/*
 * Mutable data holder: two public strings and a boolean flag, no behavior.
 */
package com.valtemex.melody.api.restapi.model;

public class AiGlobalSettingBean {
    public String myGraphJumpIcon;
    public String myGraphJumpScheme;
    public boolean imitateEnabled;
}
