/*
 * Pairs a gift account, reusing GiftResult's AccountBean, with a list of id-and-name categories.
 */
package com.valtemex.melody.api.restapi.model.gift;

import java.util.List;

public class GiftCategory {

    public GiftResult.AccountBean account;
    public List<CategoriesBean> categories;

    public static class CategoriesBean {

        public Integer id;
        public String name;
    }

}
