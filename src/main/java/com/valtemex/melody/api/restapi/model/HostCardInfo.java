package com.valtemex.melody.api.restapi.model;

/**
 * Host card text and position order.
 */
public class HostCardInfo {

    public String nickname; //&lt;TV节目&gt; 固定文本，TV节目 为名字
    public int pos;//	2  //第几顺位，连读接着顺位数字
}
