/*
 * List response of UserBean entries, adding the user list to the fields inherited from
 * BaseListBean.
 */
package com.valtemex.melody.api.restapi.model.notification;

import com.valtemex.melody.api.restapi.model.BaseListBean;
import com.valtemex.melody.api.restapi.model.UserBean;

import java.util.List;

public class LivingFollowsBean extends BaseListBean {

    public List<UserBean> list;
}
