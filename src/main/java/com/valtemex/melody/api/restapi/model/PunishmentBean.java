/*
 * Holds a single content string, which is null until it is set.
 */
package com.valtemex.melody.api.restapi.model;

/**
 * 惩罚类
 */
public class PunishmentBean {
public String content; //	标题
}
