/*
 * A list of PayHisBean records plus a pageInfo string.
 */
package com.valtemex.melody.api.restapi.model;

import java.util.List;

public class PayHisListBean {

    public String pageInfo;
    public List<PayHisBean> list;
}
