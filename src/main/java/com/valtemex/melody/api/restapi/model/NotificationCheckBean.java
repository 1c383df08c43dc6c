/*
 * Carries one flag, hasNew, parsed from a notification check.
 */
package com.valtemex.melody.api.restapi.model;

public class NotificationCheckBean {

    public boolean hasNew;
}
